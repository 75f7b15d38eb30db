/*
 * Renders a PNG icon, on an AsyncTask background thread, for each drawing file under the main
 * drawings folder that has no icon yet. The container made at construction is initiated in
 * doInBackground. computeIcons then walks the folders depth-first, and computeIcon loads each file
 * as the board and draws it into an image-backed view before writing the bitmap. Failures are
 * logged per file so the walk continues, and the task always returns "Done".
 */
package se.privafen.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.PrivafenApplication;
import se.privafen.io.StorageFile;
import se.privafen.what.Board;

public class ComputeFileIcons extends AsyncTask<Void, Void, String> {
	
	private Container container;

	public ComputeFileIcons(PrivafenApplication app) {
		container = app.createNewContainer();
		container.setUserEventLogger(null);
	}

	@Override
	protected String doInBackground(Void... voids) {
		try {
			Log.d("Privafen","Icon: Starting computation");
			container.initiate(-1, -1);
			StorageFile storage = container.getStorage();
			File drawingsFolder = storage.getMainDrawingsFolder();
			final File mainDrawingsFolder = drawingsFolder;
			computeIcons(mainDrawingsFolder);
		} catch (Exception e) {
			Log.e("Privafen","Failed to create icons.",e);
		}
		return "Done";
	}

	/**
	 * Each subfolder is walked as soon as it is met, before the later entries of the same folder.
	 */
	private void computeIcons(File folder) {
		Log.d("Privafen","Icon: Computing folder: "+folder.getAbsolutePath());
		File[] iList = folder.listFiles();
		for (File i : iList) {
			if (i.isDirectory()) {
				computeIcons(i);
			} else {
				try {
					computeIcon(i);
				} catch (Exception e) {
					Log.e("Privafen","Failed to create icon for file "+i.getAbsolutePath(),e);
				}
			}
		}
	}

	@SuppressLint("WrongCall")
	private void computeIcon(File privafenFile) {
		Log.d("Privafen","Create icon for file "+privafenFile.getAbsolutePath());
		File outfile = this.container.getStorage().getIconFile(privafenFile);
		// Files that already have an icon, or have no icon path, are skipped, so only missing
		// icons are rendered.
		if (outfile == null || outfile.exists()) return;
		// Missing parent folders of the icon path are created before the stream is opened.
		outfile.getParentFile().mkdirs();
		ViewAndWindowImagePng viewAndWindow = new ViewAndWindowImagePng(this.container, null)
				.initiateSurroundingSquareImage(container.getInteractionDraw().getBoard(), 0.1, true, false);
		// The loaded drawing replaces the board, and onDraw then paints it into viewAndWindow,
		// whose bitmap is written below.
		Board board = this.container.getStorage().loadDrawing(privafenFile, viewAndWindow, false);
		container.getInteractionDraw().setBoard(board);
		container.getInteractionDraw().getTouchDrawController().onDraw(viewAndWindow);

		OutputStream fOut = null;
		try {			
			fOut = new FileOutputStream(outfile);

			// 100 means no compression, the lower you go, the stronger the compression
			viewAndWindow.getBitmap().compress(Bitmap.CompressFormat.PNG, 90, fOut);
			fOut.flush();
			fOut.close();

		} catch (Exception e) {
			// Any write failure is rethrown wrapped; computeIcons logs it and moves on to the next
			// file.
			throw new PrivafenException("Failed create icon image for file "+privafenFile.getAbsolutePath(),e);
		} finally {
			try {
				fOut.close();
			} catch (Exception e) {
			}
		}
	}
}
