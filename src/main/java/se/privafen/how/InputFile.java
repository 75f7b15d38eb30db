/*
 * File-picking prompt with a single "Add" action; it keeps the root and current folder to browse,
 * the chosen file and a list or grid layout. Its log string is the action index followed by the
 * chosen file's absolute path.
 */
package se.privafen.how;

import java.io.File;

import se.privafen.ctrl.Container;

public class InputFile extends Input {

	private File rootFolder;
	private File currentFolder;
	private File file;
	private Layout inputLayout;

	public InputFile(File rootFolder, File currentFolder, Layout inputLayout) {
		super("Select file", "Add");
		this.rootFolder = rootFolder;
		this.currentFolder = currentFolder;
		this.inputLayout = inputLayout;
	}

	public File getRootFolder() {
		return rootFolder;
	}

	public void setRootFolder(File rootFolder) {
		this.rootFolder = rootFolder;
	}

	public File getCurrentFolder() {
		return currentFolder;
	}

	public File getFile() {
		return file;
	}

	public Layout getInputLayout() {
		return inputLayout;
	}

	public void setFile(File file) {
		this.file = file;
	}

	@Override
	public String[] getInputAsKeyValuePairs() {
		// Four slots as two key/value pairs; a value stays null when its folder is null.
		String[] keyValues = new String[4];
		keyValues[0] = "rootFolder";
		if (this.rootFolder != null)
			keyValues[1] = this.rootFolder.getAbsolutePath();
		keyValues[2] = "currentFolder";
		if (this.currentFolder != null)
			keyValues[3] = this.currentFolder.getAbsolutePath();

		return keyValues;
	}

	@Override
	public String toUserLogString() {
		// Requires file to be set; a null file throws NullPointerException.
		return super.toUserLogString() + "#" + this.file.getAbsolutePath();
	}

	@Override
	public String setValuesFromUserLog(Container container, String userLogArgs) {
		// s is everything after the action index, e.g. "0#/a/b.txt" gives "/a/b.txt".
		String s = super.setValuesFromUserLog(container, userLogArgs);

		// If the logged path no longer exists, try to recover a complete path.
		this.file = new File(s);

		// A missing file is looked up again through the container's storage, using the same logged
		// path.
		if (!this.file.exists()) {
			this.file = container.getStorage().recoverFromUnknownMainFolder(s);
		}

		return getPartRest(s);
	}

	public static enum Layout {
		LIST,
		GRID
	}
}
