/*
 * Runs the drawing screen under Robolectric with native graphics and checks what a user sees. The
 * tests cover the first frame, drawing a line with taps, reopening that drawing after a restart,
 * crash saving and reporting, background icon files, and pan and zoom gestures. Each test gets its
 * activity from AppRunner.start, which also stops the draw worker left from the previous test.
 * Several tests call the application's onCreate again to act like a new launch of the same
 * process.
 */
package se.privafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;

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

	/**
	 * Counts only Line items, so the action buttons and other item types on the board do not
	 * change the number.
	 */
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
		// The default test application has to be the CadPro variant, which tells this test apart
		// from tests that set another application in Config.
		assertEquals("se.privafen.pui.PrivafenApplicationCadPro", RuntimeEnvironment.getApplication().getClass().getName());
		Bitmap frame = AppRunner.frame(activity);
		// The background is sampled one pixel in from the left edge, just below mid-height. Every
		// third pixel along the row at one third of the height is then compared with it.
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
		// Two taps at 30% and 70% across the view set the points, and the Line button then turns
		// them into a line.
		AppRunner.tap(activity, w * 0.3f, h * 0.3f);
		AppRunner.tap(activity, w * 0.7f, h * 0.6f);
		Bitmap before = AppRunner.frame(activity);
		AppRunner.tapButton(activity, "Line");

		assertTrue(countLines(activity) >= 1);
		Line line = (Line) activity.getContainer().getInteractionDraw().getBoard().getBoardItems().getItems().get(0);
		Point tapped = line.getP1();
		Bitmap after = AppRunner.frame(activity);
		int changed = 0;
		for (int y = 0; y < h; y++) {
			// Only columns between the two taps are compared, over the full height, since the new
			// line has to cross that band. More than 50 changed pixels count as the line being
			// visible.
			for (int x = (int) (w * 0.3f); x < w * 0.7f; x++) {
				changed += before.getPixel(x, y) != after.getPixel(x, y) ? 1 : 0;
			}
		}
		assertTrue("the line shows on screen", changed > 50);

		// Pausing, stopping and destroying the activity must save the board to a file.
		controller.pause().stop().destroy();
		File saved = activity.getContainer().getInteractionDraw().getBoard().getFile();
		assertTrue(saved.isFile());

		// The next start of the application reopens the drawing it saved.
		PrivafenApplication app = (PrivafenApplication) RuntimeEnvironment.getApplication();
		// Calling onCreate again acts like a new launch, which the test expects to reopen the last
		// saved drawing rather than an empty board.
		app.onCreate();
		DrawActivity next = AppRunner.start().get();
		AppRunner.waitForFrame(next);
		assertEquals(saved.getAbsolutePath(), next.getContainer().getInteractionDraw().getBoard().getFile().getAbsolutePath());
		assertEquals(countLines(activity), countLines(next));
		Line reopened = (Line) next.getContainer().getInteractionDraw().getBoard().getBoardItems().getItems().get(0);
		// The first point must come back the same after the save and load, not only the same
		// number of lines.
		assertTrue(tapped.same(reopened.getP1()));
	}

	@Test
	public void crashSavesTheDrawingAndItsLogIsReportedAndRemovedAtTheNextStart() throws Exception {
		PrivafenApplication app = (PrivafenApplication) RuntimeEnvironment.getApplication();
		// On a device the runtime's own handler comes last; here a quiet one stands in for it.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {}
		});
		app.onCreate();
		DrawActivity activity = AppRunner.start().get();
		AppRunner.tap(activity, 100, 100);
		AppRunner.tap(activity, 200, 200);
		AppRunner.tapButton(activity, "Line");
		File drawing = app.getContainer().getInteractionDraw().getBoard().getFile();

		// Calling the current default handler directly simulates an uncaught crash. The test
		// expects a copy named after the drawing plus " crashed at " and an upload file holding
		// the event log.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crashed here"));

		File[] saved = drawing.getParentFile().listFiles((dir, name) -> name.startsWith(drawing.getName() + " crashed at "));
		assertEquals(1, saved.length);
		File upload = app.getContainer().getStorage().getUserEventFileUpload();
		assertTrue(upload.isFile());

		// The next launch should report the saved crash and delete the upload file. That work runs
		// in the background, so the test polls for up to 10 seconds.
		app.onCreate();
		long until = System.currentTimeMillis() + 10000;
		while (upload.exists() && System.currentTimeMillis() < until) {
			AppRunner.sleep(20);
		}
		assertFalse(upload.exists());
		boolean reported = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			// The report must carry both the PreviousCrash marker and the crash's own message.
			reported |= item.msg.contains("PreviousCrash") && item.msg.contains("crashed here");
		}
		assertTrue(reported);
	}

	@Test
	public void savedDrawingsGetIconsInTheBackground() {
		DrawActivity activity = AppRunner.start().get();
		AppRunner.tap(activity, 100, 100);
		AppRunner.tap(activity, 200, 200);
		AppRunner.tapButton(activity, "Line");
		Container container = activity.getContainer();
		// The icon is written in the background after the save, so the loop keeps the main looper
		// and draw worker running until the file appears, for at most 10 seconds.
		container.getStorage().saveDrawing(container.getInteractionDraw().getBoard());
		File icon = container.getStorage().getIconFile(container.getInteractionDraw().getBoard().getFile());
		long until = System.currentTimeMillis() + 10000;
		while (!icon.isFile() && System.currentTimeMillis() < until) {
			AppRunner.waitForFrame(activity);
		}
		assertTrue(icon.isFile());
		Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(icon.getAbsolutePath());
		// The decoded bitmap must be as wide as ViewAndWindowImagePng.ICON_SIZE.
		assertEquals(ViewAndWindowImagePng.ICON_SIZE, bitmap.getWidth());
	}
	private static android.view.MotionEvent event(int action, float... xy) {
		// Values come in x, y pairs, one per pointer, with ids 0, 1 and so on. An odd last value
		// is dropped.
		int n = xy.length / 2;
		android.view.MotionEvent.PointerProperties[] props = new android.view.MotionEvent.PointerProperties[n];
		android.view.MotionEvent.PointerCoords[] coords = new android.view.MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new android.view.MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new android.view.MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = android.os.SystemClock.uptimeMillis();
		// The fields after the pointer coordinates are metaState, buttonState, x and y precision
		// of 1, deviceId, edgeFlags, source and flags, all zero apart from the precisions.
		return android.view.MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void oneFingerPansAndTwoFingersZoom() {
		DrawActivity activity = AppRunner.start().get();
		se.privafen.ctrl.ViewAndWindow view = activity.getContainer().getInteractionDraw().getViewAndWindow();
		double left = view.getBoardWindowDimension().getLeftDownX();
		double width = view.getBoardWindowDimension().getWidth();
		DrawActivity.DrawView canvas = activity.getDrawView();

		canvas.dispatchTouchEvent(event(android.view.MotionEvent.ACTION_DOWN, 150, 200));
		canvas.dispatchTouchEvent(event(android.view.MotionEvent.ACTION_MOVE, 250, 200));
		canvas.dispatchTouchEvent(event(android.view.MotionEvent.ACTION_UP, 250, 200));
		// Dragging right by 100 px moves the window's left edge to a smaller board x, so the
		// content follows the finger, and the width stays the same.
		assertTrue(view.getBoardWindowDimension().getLeftDownX() < left);
		assertEquals(width, view.getBoardWindowDimension().getWidth(), 1e-9);

		// The pointer index 1 is shifted into the action, so this is the second finger going down
		// or up.
		int pointerDown = android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		int pointerUp = android.view.MotionEvent.ACTION_POINTER_UP | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		canvas.dispatchTouchEvent(event(android.view.MotionEvent.ACTION_DOWN, 150, 200));
		canvas.dispatchTouchEvent(event(pointerDown, 150, 200, 170, 200));
		canvas.dispatchTouchEvent(event(android.view.MotionEvent.ACTION_MOVE, 100, 200, 220, 200));
		canvas.dispatchTouchEvent(event(pointerUp, 100, 200, 220, 200));
		canvas.dispatchTouchEvent(event(android.view.MotionEvent.ACTION_UP, 100, 200));
		// The fingers start 20 px apart (150 to 170) and end 120 px apart (100 to 220). That is 6
		// times wider, so the visible width should shrink to a sixth, within 1%.
		assertEquals(width / 6, view.getBoardWindowDimension().getWidth(), width / 100);
	}
}
