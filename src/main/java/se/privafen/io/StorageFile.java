/*
 * Keeps the on-disk layout for drawings under the platform's main folder and moves drawings
 * between files and Board objects. Saving always encodes through the newest converter, while
 * loading reads the root tag's version attribute and picks the matching converter, so older files
 * still open. The folder getters create any missing directory on each call, and subclasses
 * override them to relocate drawings, templates and icons; every base method that builds paths
 * calls these getters, so overrides take effect throughout. The last saved or loaded path is kept
 * in the container's usage properties for loadLastEditedDrawing.
 */
package se.privafen.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ctrl.ViewAndWindowImageAbstract;
import se.privafen.how.ActionImportLayers;
import se.privafen.ui.BrushText;
import se.privafen.ui.ContextDraw;
import se.privafen.what.Board;

public class StorageFile {

	public static final String PREFS_NAME = "Preferences";
	public static final String LAST_EDITED_DRAWING = "last_edited_drawing";
	public static final String FOLDER_TEMP = "temp";
	public static final String FOLDER_MAIN_DRAWINGS = "drawings";
	public static final String NEXT_FILE_COUNT_KEY = "next_file_count";
	public static final String DEFAULT_TEMPLATE_FILE_NAME_KEY = "default_template_file_name";
	public static final String FOLDER_MAIN = "Privafen";
	public static final String FOLDER_MAIN_ICONS = "icons";

	protected final Platform platform;
	protected final Container container;
	/**
	 * Keyed by each converter's own getVersion string, filled once in the constructor.
	 */
	private Map<String, BoardTagConverter> versionToBoardTagConverter;
	private BoardTagConverter currentBoardTagConverter;
	
	
	/**
	 * Host hooks: bundled resource streams and listings, the base path for the main folder, and
	 * messages shown to the user.
	 */
	public interface Platform {
		public InputStream getFileInputStream(String fileName);
		public  String[] getFilePaths(String folder);
		public  String getMainFolderPath();
		public void notifyUser(String msg);
	}
	
	
	public StorageFile(Platform platform, Container container) {
		this.platform = platform;
		this.container = container;
		
		this.versionToBoardTagConverter = new HashMap<String, BoardTagConverter>();
		BoardTagConverter btc = new BoardTagConverterV1(container);
		this.versionToBoardTagConverter.put(btc.getVersion(), btc);
		btc = new BoardTagConverterV2(container);
		this.versionToBoardTagConverter.put(btc.getVersion(), btc);
		btc = new BoardTagConverterV3(container);
		this.versionToBoardTagConverter.put(btc.getVersion(), btc);
		
		// btc holds the V3 converter here, so saveDrawing writes version 3.0 files while older
		// versions stay readable through the map.
		this.currentBoardTagConverter = btc;
	}


	public BoardTagConverter getBoardTagConverter() {
		return this.currentBoardTagConverter;
	}

	
	
	/**
	 * Takes the highest numeric suffix after the 8-character "Unnamed-" prefix and adds one; a
	 * suffix that does not parse counts as 0. With Unnamed-2, Unnamed-10 and Unnamed-x present the
	 * result is Unnamed-11, and an empty or missing folder gives Unnamed-1.
	 */
	public File getNextUnnamedDrawingFile(File inDir) {
		int index = 0;
		for (String drawing : getExistingDrawings(inDir)) {
			if (drawing.indexOf("Unnamed-") == 0) {
				int iIndex = 0;
				try {
					iIndex = Integer.parseInt(drawing.substring(8));
				} catch (Exception ex) {}
				if (iIndex > index) {
					index = iIndex;
				}
			}
		}
		
		return new File(inDir, "Unnamed-" + (index + 1));
	}
	
	
	
	public File getMainFolder() {
		String path = platform.getMainFolderPath();
        // File.mkdir creates only this last level, so the platform path must already exist.
        File privafen = new File(path, "/" + FOLDER_MAIN + "/");
        if (!privafen.exists()) {
            privafen.mkdir();
        }
        return privafen;
	};

	
	public File getTempFolder() {
		File temp = new File(getMainFolder(), FOLDER_TEMP);
        if (!temp.exists()) {
            temp.mkdir();
        }
        return temp;
	};

	
	public File getUserEventFile() {
		return new File(getTempFolder(), "user_events.txt");
	}
	

	public File getUserEventFileUpload() {
		return new File(getTempFolder(), "lu_user_events.txt");
	}


	public File getMainDrawingsFolder() {
		File temp = new File(getMainFolder(), FOLDER_MAIN_DRAWINGS);
        if (!temp.exists()) {
            temp.mkdir();
        }
        return temp;
	};

	
	/**
	 * The base class works directly in the drawings folder; the floor planner override uses a
	 * subfolder.
	 */
	public File getWorkingDrawingsFolder() {
		return getMainDrawingsFolder();
	};

	
	public File getDefaultTemplateFolder() {
		return getMainDrawingsFolder();
	};	

	
	/**
	 * Fallback when usage properties hold no template name; newBoard skips the template when no
	 * file of this name exists.
	 */
	public String getDefaultTemplateFileName() {
		return "Unknown";
	};

	
	

	public File getMainIconFolder() {
		File temp = new File(getMainFolder(), FOLDER_MAIN_ICONS);
        if (!temp.exists()) {
            temp.mkdir();
        }
        return temp;
	};


	/**
	 * Mirrors the drawing's path relative to the drawings folder under the icon folder:
	 * <main>/drawings/sub/a maps to <main>/icons/sub/a. For a drawing outside the drawings folder
	 * the walk reaches the root and every parent name is prepended.
	 */
	public File getIconFile(File privafenFile) {
		File drawingFolder = getMainDrawingsFolder();

		String topPath = privafenFile.getName();
		File path = privafenFile.getParentFile();
		while (path != null && !path.equals(drawingFolder)) {
			topPath = path.getName() + "/" + topPath;
			path = path.getParentFile();
		}

		return new File(getMainIconFolder(), topPath);
	};

	
	
	public void recreateIconForDrawing(File drawing) {
		File iconFile = getIconFile(drawing);
		iconFile.delete();
		// Update drawing icon 
        container.getInteractionDraw().getPlatform().createIconFiles();
	}

	
	/**
	 * A folder that is missing or cannot be listed yields an empty array; names are sorted
	 * alphabetically.
	 */
	private String[] getExistingDrawings(File inDir) {
		List<String> names = new ArrayList<String>();
		
		File[] files = inDir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				names.add(files[i].getName());
			}
			Collections.sort(names);
		}
		
		return names.toArray(new String[names.size()]);
	}

	
	public int getDrawingsCountInMainDrawingFolder() {
		return getExistingDrawings(getWorkingDrawingsFolder()).length;
	}

	
	
	/**
	 * Removes the icon and the drawing file, then returns a fresh board in the same folder with
	 * template layers loaded, so the caller always has a board to continue with.
	 */
	public Board deleteDrawing(Board toDelete, ViewAndWindow window) {
		File drawing = toDelete.getFile();
		File iconFile = getIconFile(drawing);
		iconFile.delete();
		drawing.delete();

		// The deleted board's file still names the old path; only its parent folder is used here.
		Board board = newBoard(this.getNextUnnamedDrawingFile(toDelete.getFile().getParentFile()), true);
		
		board.resetStartPoint();
		container.getInteractionDraw().getTouchDrawController().resetActiveActions();
		return board;
	}

	
	public boolean renameDrawing(String newId, Board board) {
		boolean renamed = false;

		// Refuse names that already exist in the folder
		for (String name : getExistingDrawings(board.getFile().getParentFile())) {
			if (name.equalsIgnoreCase(newId)) {
				platform.notifyUser("The name '" + newId + "' already exists. Drawing not renamed.");
				return renamed;
			}
		}

		File from = board.getFile();
		File to = new File(board.getFile().getParentFile(), newId);
		if (from.renameTo(to)) {
			board.setFile(to);
			// Passes the old file, so the icon stored under the previous name is the one removed.
			recreateIconForDrawing(from);
			renamed = true;
		} else {
			platform.notifyUser("Failed to rename file to '" + newId + "'. Reason unknown.");
		}
		
		return renamed;
	}
	
	
	
	
	public void saveDrawing(Board board)  {
		saveDrawing(board, board.getFile());
	}
	
	
	public void saveDrawing(Board board, File toFile)  {
		// A board with no items is neither written nor recorded as last edited.
		if (board.getBoardItems().getTotalItemCount() > 0) {
			setLastEdited(toFile);
			
			Tag root = currentBoardTagConverter.convertBoardToTag(board);
			
			// Encoding into memory first means an encoding failure happens before the target file
			// is opened and truncated.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			TagFactory.encodeToStream(root, baos);
			
			FileOutputStream os = null;
			try {
				try {
					os = new FileOutputStream(toFile);
					os.write(baos.toByteArray());
					os.flush();
				} catch (Exception ex) {
					throw new PrivafenException("Failed to save file " + toFile.getName(), ex);
				}
			} finally {
				try {
					os.close();
				} catch (Exception ex) {/* Ignore */ }
			}
		
			// The icon is refreshed only after the file has been written.
			recreateIconForDrawing(toFile);
		}
	}


	public void setLastEdited(File file) {
		container.getUsageProperties().setString(LAST_EDITED_DRAWING, file.getAbsolutePath());			
	}
	
	
	/**
	 * Returns null when nothing was recorded or the recorded path is no longer a regular file.
	 */
	public Board loadLastEditedDrawing() {
		if (container.getUsageProperties().containsValue(LAST_EDITED_DRAWING)) {
			File lastLoadedDrawing = new File(container.getUsageProperties().getString(LAST_EDITED_DRAWING, ""));
			if (lastLoadedDrawing.isFile()) {
				return loadDrawing(lastLoadedDrawing, container.getInteractionDraw().getViewAndWindow());
			}
		}
		return null;
	}
	
	public Board loadDrawing(File drawingFile, ViewAndWindow view) {
		return loadDrawing(drawingFile, view, true);
	}
	
	
	public Board loadDrawing(File drawingFile, ViewAndWindow view, boolean setToLastEdited) {
		// The path is recorded before reading, so it stays recorded even when the load then fails.
		if (setToLastEdited) {
			setLastEdited(drawingFile);
		}
		
		String name = drawingFile.getName();
		FileInputStream is = null;
		try {
			Board board = null;
			try {
				is = new FileInputStream(drawingFile);
				Tag root = TagFactory.decodeStream(is, name);				
				
				// Convert tag into Board 
				board = newBoard(drawingFile, false);
				
				String version = root.getAttributes().get("version");
				// Files that carry no version attribute are read as version 1.0.
				if (version == null) {
					version = "1.0";
				}
				versionToBoardTagConverter.get(version).loadBoardWithTag(board, view, root);
				
				// Zooming needs both a view and a finished container setup; otherwise the board is
				// returned as loaded.
				if (view != null) {
					if (container.isSetupIsDone()) {
						board.getTouchDrawController().resetActiveActions();
						view.zoomAll(board);
					}
				}
			} catch (Exception ex) {
				// PrivafenExceptions pass through unchanged to keep their message; anything else is
				// wrapped with the file name.
				if (ex instanceof PrivafenException) {
					throw (PrivafenException)ex;
				} else {
					throw new PrivafenException("Failed to open file '" + name + "'", ex);
				}
			}
			return board;
		} finally {
			try {
				is.close();
			} catch (Exception ex) {/* Ignore */ }
		}
	}
	
	
	
	
	/**
	 * Names the board after the next free Unnamed file in the working folder; nothing is written
	 * to disk here.
	 */
	public Board newBoard(boolean loadLayersFromTemplateIfExists) {
		return newBoard(getNextUnnamedDrawingFile(getWorkingDrawingsFolder()), loadLayersFromTemplateIfExists);
	}
	
	
	public Board newBoard(File file, boolean loadLayersFromTemplateIfExists) {
		
		if (container.getInteractionDraw() != null && 
			container.getInteractionDraw().getViewAndWindow() != null) {
			
			container.getInteractionDraw().getViewAndWindow().logEventBoardDimension(container);
		}
		
		Board board = new Board(file, container.getDefaultActionMode(), container);
		
		if (loadLayersFromTemplateIfExists) {
			// A template name stored in usage properties takes precedence over the class default.
			String layerFileName = container.getUsageProperties().getString(DEFAULT_TEMPLATE_FILE_NAME_KEY, getDefaultTemplateFileName());
			File layerFile = new File(getDefaultTemplateFolder(), layerFileName);
			if (layerFile.exists()) {
				
				// A fixed 300 by 300 view with 1 dot per millimetre that measures every text as 1
				// wide and draws no buttons, used only for importing the template's layers.
				ViewAndWindow viewAndWindowTemp = new ViewAndWindowImageAbstract (container, 1, 1) {
					@Override public double measureTextWidthDraw(ContextDraw context, BrushText brushText, String data) {
						return 1;
					}
					@Override public boolean shouldButtonsBeDrawn() { return false; }
					
					@Override public float getDotsForOneMmOnScreen() {return 1;}
					@Override public float getViewWidth() {return 300;}
					@Override public float getViewHeight() {return 300;}
				};
				
				ActionImportLayers.importLayers(this, viewAndWindowTemp, layerFile, board.getLayerHandler());
			}
		}
		return board;
	}
	
	
	
	/**
	 * Does nothing here; StorageFileFloorPlanner overrides it to copy bundled drawings.
	 */
	public void unpackResourceFiles(Container container) {}
	
	
	
	/**
	 * Walks up the path to the component named like the main folder and re-roots the rest onto the
	 * current main folder: /old/Privafen/drawings/a becomes <main>/drawings/a.
	 */
	public File recoverFromUnknownMainFolder(String path) {
		File file = new File(path);
		String mainFolderName = getMainFolder().getName();
		
		File main = file;
		String part = main.getName();
		String relPath = null;
		while (main != null && !part.equals(mainFolderName)) {
			// The first name collected is the last path component and needs no separator in front
			// of it.
			if (relPath == null) {
				relPath = part;
			} else {
				relPath = part + "/" + relPath;
			}
			main = main.getParentFile();
			// Past the root no component is left, and the whole path is re-rooted.
			if (main != null) {
				part = main.getName();
			}
		}
		
		return new File(getMainFolder(), relPath);
	}

	
	/**
	 * Copies in 1024-byte chunks, wraps any failure in a PrivafenException naming both files, and
	 * closes both streams while ignoring close errors.
	 */
	public static void copy (File from, File to)  {	
		InputStream input = null;
		OutputStream output = null;
		try {
			try {
			    input = new FileInputStream(from);
			    output = new FileOutputStream(to);
			    byte[] buf = new byte[1024];
			    int len;
			    while ((len = input.read(buf)) > 0) {
			        output.write(buf, 0, len);
			    }
			} catch (Exception ex) {
				throw new PrivafenException("Failed to copy file " + from.getName() + " to " + to.getName(), ex);
			}
		} finally {
			try {
				input.close();
			} catch (Exception ex) {/* Ignore */ }			
		    try {
		    	output.close();
		    } catch (Exception ex) {/* Ignore */ }			
		}
	}	


	
	
}
