/*
 * Test helpers that start DrawActivity under Robolectric, drive it with touches and dialog input,
 * and wait until the drawing view settles. start stops the draw worker of the activity it last
 * created before building a new one, so only one worker draws at a time. Every input helper ends
 * by idling the main looper or by calling waitForFrame, so callers can assert right after it
 * returns. frame and screenshot render the drawing view or the whole window into bitmaps, and
 * savePng writes those bitmaps to disk.
 */
package se.privafen.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: starts the drawing screen as the launcher would, and waits for the draw worker.
 */
public class AppRunner {

	/**
	 * The activity made by the latest start call, kept so the next call can stop its draw worker.
	 */
	private static DrawActivity last;

	public static ActivityController<DrawActivity> start() {
		// The previous test's draw worker would otherwise go on drawing into this test.
		if (last != null) {
			last.getContainer().getInteractionDraw().stopDrawWorker();
		}
		// setup runs the activity through create, start and resume, so its views exist before the
		// first frame is awaited.
		ActivityController<DrawActivity> controller = Robolectric.buildActivity(DrawActivity.class).setup();
		last = controller.get();
		waitForFrame(last);
		return controller;
	}

	/** What the drawing view shows now. */
	public static Bitmap frame(DrawActivity activity) {
		View view = activity.getDrawView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Lets the main thread and the draw worker run until a frame shows and stops changing. */
	public static void waitForFrame(DrawActivity activity) {
		// The wait is capped at 10 seconds. If the frame never settles, the method simply returns
		// after that time.
		long until = System.currentTimeMillis() + 10000;
		long stableSince = System.currentTimeMillis();
		// This local last holds only the previous frame and hides the static field of the same
		// name.
		Bitmap last = null;
		while (System.currentTimeMillis() < until) {
			shadowOf(Looper.getMainLooper()).idle();
			Bitmap now = frame(activity);
			// A drawn frame fills the whole view with the opaque background first.
			boolean drawn = (now.getPixel(0, 0) >>> 24) == 0xff;
			if (last == null || !now.sameAs(last)) {
				last = now;
				stableSince = System.currentTimeMillis();
			} else if (drawn && System.currentTimeMillis() - stableSince > 300) {
				break;
			}
			sleep(20);
		}
		// One last idle runs whatever the final frame left posted on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A one-finger tap on the drawing at view coordinates. */
	public static void tap(DrawActivity activity, float x, float y) {
		View view = activity.getDrawView();
		long now = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up fall at the same point 50 ms apart with no move between them, so the view
		// reads them as a tap, not a drag.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		waitForFrame(activity);
	}

	/** Taps the on-canvas action button with the given title. */
	public static void tapButton(DrawActivity activity, String title) {
		se.privafen.ctrl.InteractionDraw draw = activity.getContainer().getInteractionDraw();
		// The button layout gives the on-screen position of the button with this title for the
		// current board and view. It returns null when no such button is shown.
		se.privafen.what.ViewAndWindowPoint p = draw.getTouchDrawController().getButtonLayoutEdgeAndHelp()
				.getViewAndWindowPoint(draw.getBoard(), draw.getViewAndWindow(), title);
		if (p == null) {
			throw new AssertionError("No action button " + title);
		}
		tap(activity, p.x(), p.y());
	}

	/** The views of the type in and below the view, in layout order. */
	public static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		// The search is depth first with a parent before its children, so found lists views in
		// layout order. Matches are appended to the list the caller passes in, and that same list
		// is returned.
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	public static <T extends View> List<T> find(Dialog dialog, Class<T> type) {
		return find(dialog.getWindow().getDecorView(), type, new ArrayList<T>());
	}

	/** Types the texts into the dialog's fields in order, then presses the button. */
	public static void answer(AlertDialog dialog, int button, String... texts) {
		List<EditText> fields = find(dialog, EditText.class);
		// Texts go to the EditText fields in layout order. More texts than fields fail in get.
		for (int i = 0; i < texts.length; i++) {
			fields.get(i).setText(texts[i]);
		}
		// The idle after the click runs the dialog's listener and whatever it posts to the main
		// thread.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again so code further up the thread can still see the
			// interruption.
			Thread.currentThread().interrupt();
		}
	}

	/** What the screen shows, drawn into a bitmap. */
	public static Bitmap screenshot(DrawActivity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static File savePng(Bitmap bitmap, String name) throws Exception {
		// The path is relative to the working directory, and an existing file of the same name is
		// overwritten.
		File file = new File("target", name).getAbsoluteFile();
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
