package se.privafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.PrivafenApplication;
import se.privafen.what.Line;
import se.privafen.what.Point;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawActivityTest {

	private static int countLines(DrawActivity activity) {
		int n = 0;
		for (Object item : activity.getContainer().getInteractionDraw().getBoard().getBoardItems().getItems()) {
			if (item instanceof Line) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void startShowsTheDrawingScreenWithGridAndButtons() {
		DrawActivity activity = AppRunner.start().get();
		Container container = activity.getContainer();
		assertTrue(container.isSetupIsDone());
		assertEquals("se.privafen.pui.PrivafenApplicationCadPro", RuntimeEnvironment.getApplication().getClass().getName());
		Bitmap frame = activity.getDrawView().getFrame();
		int background = frame.getPixel(1, frame.getHeight() / 2 + 1);
		int different = 0;
		for (int x = 0; x < frame.getWidth(); x += 3) {
			if (frame.getPixel(x, frame.getHeight() / 3) != background) {
				different++;
			}
		}
		assertTrue("grid lines and buttons are drawn", different > 3);
	}

	@Test
	public void lineDrawnWithTouchesEndsUpOnBoardAndScreenAndReopensAfterPause() {
		ActivityController<DrawActivity> controller = AppRunner.start();
		DrawActivity activity = controller.get();
		float w = activity.getDrawView().getWidth();
		float h = activity.getDrawView().getHeight();
		AppRunner.tap(activity, w * 0.3f, h * 0.3f);
		AppRunner.tap(activity, w * 0.7f, h * 0.6f);
		Bitmap before = activity.getDrawView().getFrame().copy(Bitmap.Config.ARGB_8888, false);
		AppRunner.tapButton(activity, "Line");

		assertTrue(countLines(activity) >= 1);
		Line line = (Line) activity.getContainer().getInteractionDraw().getBoard().getBoardItems().getItems().get(0);
		Point tapped = line.getP1();
		Bitmap after = activity.getDrawView().getFrame();
		int changed = 0;
		for (int y = 0; y < h; y++) {
			for (int x = (int) (w * 0.3f); x < w * 0.7f; x++) {
				changed += before.getPixel(x, y) != after.getPixel(x, y) ? 1 : 0;
			}
		}
		assertTrue("the line shows on screen", changed > 50);

		controller.pause().stop().destroy();
		File saved = activity.getContainer().getInteractionDraw().getBoard().getFile();
		assertTrue(saved.isFile());

		// The next start of the application reopens the drawing it saved.
		PrivafenApplication app = (PrivafenApplication) RuntimeEnvironment.getApplication();
		app.onCreate();
		DrawActivity next = AppRunner.start().get();
		AppRunner.waitForFrame(next);
		assertEquals(saved.getAbsolutePath(), next.getContainer().getInteractionDraw().getBoard().getFile().getAbsolutePath());
		assertEquals(countLines(activity), countLines(next));
		Line reopened = (Line) next.getContainer().getInteractionDraw().getBoard().getBoardItems().getItems().get(0);
		assertTrue(tapped.same(reopened.getP1()));
	}

	@Test
	public void crashCopyPresentAtStartIsReportedAndRemoved() throws Exception {
		PrivafenApplication app = (PrivafenApplication) RuntimeEnvironment.getApplication();
		File upload = app.getContainer().getStorage().getUserEventFileUpload();
		upload.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(upload);
		writer.write("java.lang.IllegalStateException: crashed here");
		writer.close();

		app.onCreate();
		long until = System.currentTimeMillis() + 10000;
		while (upload.exists() && System.currentTimeMillis() < until) {
			AppRunner.sleep(20);
		}
		assertFalse(upload.exists());
		boolean reported = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			reported |= item.msg.contains("PreviousCrash") && item.msg.contains("crashed here");
		}
		assertTrue(reported);
	}
}
