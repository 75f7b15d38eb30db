/*
 * Writes user events to the storage's event file, one line each, and empties the file when the
 * logger is constructed. Each line holds the event id, the milliseconds since the previous event
 * (or since construction), and the argument values, separated by semicolons.
 */
package se.privafen.ctrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import se.privafen.PrivafenException;

public class UserEventLogger {
	private long userEventsLastTime = 0;
	private Container container;
	private Writer userEvents;

	public UserEventLogger(Container container) throws IOException {
		this.container = container;
		this.userEventsLastTime = container.getCurrentTimeMillis();

		File eventFile = this.container.getStorage().getUserEventFile();
		// Deleting and recreating the file means each logger starts from an empty file.
		eventFile.delete();
		eventFile.createNewFile();
		// UTF-8, as UploadException reads the crash copy of this file.
		this.userEvents = new OutputStreamWriter(new FileOutputStream(eventFile), StandardCharsets.UTF_8);
	}

	public Writer getWriter() {
		return this.userEvents;
	}

	/**
	 * Arguments come as key/value pairs, and only the values are written. For example,
	 * ("interactionDrawTap", "k", "v") 120 ms after the last event writes "iDTap;120;v". An odd
	 * count throws, and the exception is wrapped in a PrivafenException.
	 */
	public void logEvent(String eventId, String... keyValueArgument) {
		try {
			String s = eventId.indexOf("interactionDraw") >= 0 ? eventId.replace("interactionDraw", "iD") : eventId;
			this.userEvents.append(s);
			long time = this.container.getCurrentTimeMillis();
			this.userEvents.append(";");
			this.userEvents.append(Long.toString(time - this.userEventsLastTime));
			this.userEventsLastTime = time;
			if(keyValueArgument != null) {
				for(int i=0; i < keyValueArgument.length; i+=2){
					this.userEvents.append(";");
					this.userEvents.append(keyValueArgument[i+1]);
				}
			}
			this.userEvents.append("\n");
		}catch(Exception e) {
			throw new PrivafenException("Failed to write user user event log.", e);
		}
	}
}
