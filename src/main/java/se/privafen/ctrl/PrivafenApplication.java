/*
 * Android application base that sets up the app at startup. It installs an uncaught-exception
 * handler, builds the Container sized to the display, increments the startup counter and starts
 * background tasks for exception upload and file icons. Subclasses choose the menu resource,
 * analytics key and Container. The crash handler tries to save the drawing and copy the user event
 * log to its upload file, then passes the exception to the handler that was installed before. The
 * class also holds app-wide state: whether autoload of the last drawing began and the current
 * DrawActivity.
 */
package se.privafen.ctrl;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.PrintWriter;

import se.privafen.io.StorageFile;
import se.privafen.ui.ComputeFileIcons;
import se.privafen.ui.DrawActivity;
import se.privafen.ui.UploadException;

public abstract class PrivafenApplication extends Application {

	public static final int MENU_FILE = 3;
	public static final int MENU_HELP = 2;
	public static final int MENU_SHARE = 1;
	public static final int MENU_LAYER = 4;
	public static final int MENU_SETTINGS = 5;
	public static final int MENU_CALIBRATE_CAMERA_HEIGHT = 6;
	protected Container container;
	public static final int LOAD_DRAWING = 1;
	/**
	 * Set once through setAutoloadOfLastDrawingStarted and never cleared here.
	 */
	private boolean autoloadOfLastDrawingStarted = false;
	private DrawActivity privafenDrawActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("Privafen", "Entered PrivafenApplication.onCreate");
		try {
			Log.d("Privafen", "Setting a new default exception handler.");
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

				// The handler that was the default before this one, captured through
				// setSupperExceptionHandler at creation.
				private Thread.UncaughtExceptionHandler superHandler;

				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					try {
						// Each step has its own try, so a failed save does not stop the log copy
						// or the hand-off to the earlier handler; failures are reported to
						// analytics.
						getInteractionDraw().trySaveAndIgnoreSubErrors();
						getStorageFile().setLastEdited(new File(""));
					} catch (Exception e) {
						FlurryAgent.onError("FailedSaveDrawingOnUnCaughtException", e.getMessage(),
								e);
					}
					try {
						// The stack trace is written after an event marker and flushed, so the
						// event file holds it before it is copied.
						if ((getContainer().getUserEventLogger() != null)) {
							getContainer().logEvent("/exceptionStackTrace");
							ex.printStackTrace(new PrintWriter(getContainer()
									.getUserEventLogger().getWriter()));
							getContainer().getUserEventLogger().getWriter().flush();
							File eventFile = getStorageFile().getUserEventFile();
							File ulEventFile = getStorageFile().getUserEventFileUpload();
							// Removes any earlier upload copy before copying the current event
							// file into its place.
							ulEventFile.delete();
							StorageFile.copy(eventFile, ulEventFile);
						}
					} catch (Exception e) {
						FlurryAgent.onError("FailedRenameUserEventsLogForUpload", e.getMessage(), e);
					}
					// Hands the exception to the earlier handler so the platform's usual crash
					// handling still runs.
					superHandler.uncaughtException(thread, ex);
				}

				public Thread.UncaughtExceptionHandler setSupperExceptionHandler(
						Thread.UncaughtExceptionHandler sup) {
					this.superHandler = sup;
					return this;
				}

			}
					.setSupperExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));

			Log.d("Privafen", "Initializing container ...");
			// container stays null until this line, and every getter that goes through
			// getContainer depends on it.
			container = createNewContainer();

			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();

			@SuppressWarnings("deprecation")
			Display display = wm.getDefaultDisplay();
			display.getMetrics(metrics);

			// The Container is given the display's pixel width and height.
			container.initiate(metrics.widthPixels, metrics.heightPixels);
			Log.d("Privafen", "Done initializing container");
			Log.d("Privafen", "Increase the startup counter");
			container.increaseUserStartupCount();
			Log.d("Privafen", "Starting error upload thread");
			UploadException uploadException = new UploadException(container);
			uploadException.execute();
			Log.d("Privafen", "Starting create icon thread");
			ComputeFileIcons computeFileIcons = new ComputeFileIcons(this);
			computeFileIcons.execute();
		} catch (RuntimeException e) {
			// Logged and rethrown, so a failed setup still stops application startup.
			Log.e("Privafen", "Failed to initiate application.", e);
			throw e;
		}
		Log.d("Privafen", "Leaving PrivafenApplication.onCreate");
	}

	public void setAutoloadOfLastDrawingStarted() {
		this.autoloadOfLastDrawingStarted = true;
	}

	public boolean hasAutoloadOfLastDrawingStarted() {
		return autoloadOfLastDrawingStarted;
	}

	/**
	 * Does nothing by default; subclasses may override it.
	 */
	public void setStartupImage(ImageView iv) {}

	public abstract int getMenuId();

	public abstract String getFlurryKey();

	protected StorageFile getStorageFile() {
		return getContainer().getStorage();
	}

	public InteractionDraw getInteractionDraw() {
		return getContainer().getInteractionDraw();
	}

	public abstract Container createNewContainer();

	public Container getContainer() {
		return container;
	}

	public void setPrivafenDrawActivity(DrawActivity privafenDrawActivity) {
		this.privafenDrawActivity = privafenDrawActivity;
	}

	public DrawActivity getPrivafenDrawActivity() {
		return this.privafenDrawActivity;
	}
}
