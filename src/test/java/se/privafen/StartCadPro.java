/*
 * Runs under Robolectric with native graphics, so the screen holds real pixels: AppRunner starts
 * the launcher activity, screenshot captures it, savePng writes it, and the returned path is
 * printed.
 */
package se.privafen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import se.privafen.ui.AppRunner;
import se.privafen.ui.DrawActivity;

/**
 * Starts Privafen CAD Pro from its manifest and saves its first screen as target/cad-pro.png. Not a
 * test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCadPro {

	@Test
	public void start() throws Exception {
		DrawActivity activity = AppRunner.start().get();
		System.out.println("Screen saved to " + AppRunner.savePng(AppRunner.screenshot(activity), "cad-pro.png"));
	}
}
