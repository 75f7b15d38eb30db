/*
 * Connects the drawing, settings and layers controllers to Android by drawing frames into the
 * current DrawActivity's view, showing dialogs on it and starting other screens. Callers may be on
 * any thread. Dialogs and screen starts are posted to the main looper through mainHandler. The
 * drawing screen is looked up again from the application on every call, so no screen is kept past
 * one call. Each frame needs its calls in this order: lockScreenCanvas, setViewAndCanvas, the
 * drawing itself, then postScreenCanvas.
 */
package se.privafen.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewConfiguration;

import java.io.File;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.ContainerPlatform;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.InteractionLayers;
import se.privafen.ctrl.InteractionSettings;
import se.privafen.ctrl.PrivafenApplication;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Action;
import se.privafen.what.Board;
import se.privafen.what.Rectangle;

/**
 * The platform of the drawing, the settings and the layers. It outlives the activities and reaches
 * the current drawing screen through the application; what touches views runs on the main thread.
 */
public class AndroidPlatform implements InteractionDraw.Platform, InteractionSettings.Platform, InteractionLayers.Platform {

	/**
	 * Source of the application, the controllers, the store package ids and the toast; the only
	 * state besides the handler.
	 */
	private final ContainerPlatform container;
	/**
	 * Bound to the main looper when the object is built, so work posted from any thread runs in
	 * order on the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public AndroidPlatform(ContainerPlatform container) {
		this.container = container;
	}

	private PrivafenApplication app() {
		return container.getPrivafenApplication();
	}

	/**
	 * Null when no drawing screen is registered with the application; every caller checks for it.
	 */
	private DrawActivity activity() {
		return app().getPrivafenDrawActivity();
	}

	/**
	 * Runs the task on the main thread with the current drawing screen, if there is one.
	 */
	private void onActivity(final ActivityTask task) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The screen is looked up when the post runs, not when it is queued. A screen that
				// finished in between is skipped and the task is dropped without notice.
				DrawActivity activity = activity();
				if (activity != null && !activity.isFinishing()) {
					task.run(activity);
				}
			}
		});
	}

	private interface ActivityTask {
		void run(DrawActivity activity);
	}

	@Override
	public Rectangle lockScreenCanvas() {
		DrawActivity activity = activity();
		// Runs on the caller's thread. Null means either no screen or a view not yet laid out,
		// because DrawView.lockCanvas returns null at zero size.
		return activity == null ? null : activity.getDrawView().lockCanvas();
	}

	@Override
	public void setViewAndCanvas() {
		DrawActivity activity = activity();
		if (activity != null) {
			((ViewAndWindowAndriod) container.getInteractionDraw().getViewAndWindow()).setCanvas(activity.getDrawView().getLockedCanvas());
			activity.getDrawView().getLockedCanvas().drawColor(
					ColorPickerDialog.getAndroidIntRepresentation(container.getInteractionSettings().getBackgroundColorBrush()));
		}
	}

	@Override
	public void postScreenCanvas() {
		DrawActivity activity = activity();
		if (activity != null) {
			// Swaps the view's buffers and asks for a redraw; without this call the drawn frame
			// stays in the back bitmap and is never seen.
			activity.getDrawView().unlockCanvasAndPost();
		}
	}

	@Override
	public ViewAndWindow newViewAndWindow(float width, float height, Board board) {
		return new ViewAndWindowAndriod(container, width, height);
	}

	@Override
	public void showActionDialog(final Action action) {
		onActivity(new ActivityTask() {
			@Override
			public void run(DrawActivity activity) {
				activity.showActionDialog(action);
			}
		});
	}

	@Override
	public void showUserMsgDialog(final String msg) {
		onActivity(new ActivityTask() {
			@Override
			public void run(DrawActivity activity) {
				// The builder needs an activity as its context, which is why this goes through
				// onActivity and not through the application.
				new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("OK", null).show();
			}
		});
	}

	@Override
	public void showMenuInListView() {
		onActivity(new ActivityTask() {
			@Override
			public void run(DrawActivity activity) {
				activity.showMenuInListView();
			}
		});
	}

	@Override
	public boolean hasHardwareMenuButton() {
		// Asked through the application context, so it works with no drawing screen open.
		return ViewConfiguration.get(app()).hasPermanentMenuKey();
	}

	@Override
	public boolean hasSystemCamera() {
		return app().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	@Override
	public void showUserMsg(String msg) {
		// Unlike showUserMsgDialog, this needs no screen and is not posted here.
		container.toast(msg);
	}

	@Override
	public void showCaptureActiviy() {
		startActivity(new Intent(app(), CaptureActivity.class));
	}

	@Override
	public void playYouTubeVideo(String movieLink) {
		// movieLink is appended as the video id. Any app that handles ACTION_VIEW for that address
		// may open it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + movieLink)));
	}

	@Override
	public void showBuyPrivafenDialog(final String msg) {
		onActivity(new ActivityTask() {
			@Override
			public void run(final DrawActivity activity) {
				new AlertDialog.Builder(activity).setTitle("Privafen Pro").setMessage(msg)
						.setPositiveButton("Buy", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Opens the store page of the professional package, not of the
								// running app.
								openStorePage(container.getProfessionalPackageId());
							}
						}).setNegativeButton("Cancel", null).show();
			}
		});
	}

	@Override
	public void goToShareDrawing(File file) {
		String name = file.getName();
		// The MIME type comes from the name's ending, for example "plan.pdf" gives application/pdf
		// and "plan.txt" gives application/octet-stream. The check is case sensitive, so
		// "PLAN.PDF" also falls to octet-stream.
		String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".dxf") ? "application/dxf" : "application/octet-stream";
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType(type);
		// The file is passed as a file URI; its name is both the subject and part of the chooser
		// title.
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		send.putExtra(Intent.EXTRA_SUBJECT, name);
		startActivity(Intent.createChooser(send, "Share " + name));
	}

	@Override
	public void goToInteractionLayer() {
		startActivity(new Intent(app(), LayersActivity.class));
	}

	@Override
	public void showRatePrivafenDialog(final Container.UserVotedCallBack votedCallBack) {
		onActivity(new ActivityTask() {
			@Override
			public void run(DrawActivity activity) {
				new AlertDialog.Builder(activity).setTitle("Rate " + container.getAppTitle())
						.setMessage("Do you like " + container.getAppTitle() + "? Please rate it.")
						.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								openStorePage(container.getPackageId());
								// The vote is reported as soon as the store page is requested.
								// "Later" closes the dialog without calling the callback.
								votedCallBack.userVoted();
							}
						}).setNegativeButton("Later", null).show();
			}
		});
	}

	@Override
	public void createIconFiles() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// ComputeFileIcons is created and started on the main thread.
				new ComputeFileIcons(app()).execute();
			}
		});
	}

	private void openStorePage(String packageId) {
		// Opens the store's details page for packageId through a market URI.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
	}

	/**
	 * Started from the drawing screen when it is there, else as a new task of the application.
	 */
	private void startActivity(final Intent intent) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked when the post runs. Unlike onActivity, a finishing screen is still used
				// here.
				DrawActivity activity = activity();
				if (activity != null) {
					activity.startActivity(intent);
				} else {
					// The application context is not an activity, so Android needs
					// FLAG_ACTIVITY_NEW_TASK to start a screen from it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					app().startActivity(intent);
				}
			}
		});
	}
}
