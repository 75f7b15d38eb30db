/*
 * Runs off the main thread: reads the storage's upload copy of the event log as UTF-8 text, sends
 * it to the error reporting as one "PreviousCrash" error, then deletes the file.
 */
package se.privafen.ui;

import android.os.AsyncTask;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import se.privafen.ctrl.Container;

/**
 * Reports the event log that the crash handler copied at the last crash through the app's error
 * reporting, then deletes the copy.
 */
public class UploadException extends AsyncTask<Void, Void, Void> {

	private final Container container;

	public UploadException(Container container) {
		this.container = container;
	}

	@Override
	protected Void doInBackground(Void... voids) {
		try {
			File upload = container.getStorage().getUserEventFileUpload();
			// With no copy left by a crash, nothing is sent and nothing is deleted.
			if (upload.isFile()) {
				String log = new String(Files.readAllBytes(upload.toPath()), StandardCharsets.UTF_8);
				FlurryAgent.onError("PreviousCrash", log, null);
				upload.delete();
			}
		} catch (Exception e) {
			// Failures are logged, not thrown, so the task always returns null; a failure before
			// the delete leaves the file in place.
			container.log("Failed to report the previous crash.", e);
		}
		return null;
	}
}
