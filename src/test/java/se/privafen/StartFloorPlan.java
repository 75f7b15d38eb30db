/*
 * Follows the same steps as the CAD start, but the Config annotation sets
 * PrivafenApplicationFloorPlanFree as the application class, so the same DrawActivity comes up
 * with the floor planner's setup. Native graphics mode lets the saved screenshot hold real pixels.
 */
package se.privafen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import se.privafen.pui.PrivafenApplicationFloorPlanFree;
import se.privafen.ui.AppRunner;
import se.privafen.ui.DrawActivity;

/**
 * Starts the floor planner (the same launcher activity, its own application) and saves its first
 * screen as target/floor-plan.png. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PrivafenApplicationFloorPlanFree.class)
public class StartFloorPlan {

	@Test
	public void start() throws Exception {
		DrawActivity activity = AppRunner.start().get();
		System.out.println("Screen saved to " + AppRunner.savePng(AppRunner.screenshot(activity), "floor-plan.png"));
	}
}
