package se.privafen.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: starts the drawing screen as the launcher would, and waits for the draw worker.
 */
public class AppRunner {

	public static ActivityController<DrawActivity> start() {
		ActivityController<DrawActivity> controller = Robolectric.buildActivity(DrawActivity.class).setup();
		waitForFrame(controller.get());
		return controller;
	}

	/** Lets the main thread and the draw worker run until a frame newer than the last shows. */
	public static void waitForFrame(DrawActivity activity) {
		Bitmap before = activity.getDrawView().getFrame();
		long until = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < until) {
			shadowOf(Looper.getMainLooper()).idle();
			Bitmap now = activity.getDrawView().getFrame();
			if (now != null && now != before) {
				break;
			}
			sleep(20);
		}
		sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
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
		File file = new File("target", name).getAbsoluteFile();
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
