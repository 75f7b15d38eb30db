/*
 * Places floor-plan data in its own tree: drawings_floor_plan holds Plans as the working folder,
 * Templates for default templates and Furniture, and icons go to icons_floor_plan. The folder
 * getters override StorageFile's, so inherited methods such as getIconFile, newBoard and
 * deleteDrawing resolve to these folders. unpackResourceFiles copies the bundled floor_drawings
 * resources into this tree, turning each '-' in a resource name into a folder level.
 */
package se.privafen.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;

public class StorageFileFloorPlanner extends StorageFile {

	/**
	 * Private constants with the same names as the public ones in StorageFile; only the overriding
	 * getters below read them.
	 */
	private static final String FOLDER_MAIN_ICONS = "icons_floor_plan";
	private static final String FOLDER_MAIN_DRAWINGS = "drawings_floor_plan";
	private static final String FOLDER_FLOOR_PLAN_TEMPLATES = "Templates";
	private static final String FOLDER_FLOOR_PLAN_FURNITURE = "Furniture";
	private static final String FOLDER_FLOOR_PLANS = "Plans";

	

	public StorageFileFloorPlanner(Platform platform, Container container) {
		super(platform, container);
	}


	public File getMainDrawingsFolder() {
		File temp = new File(getMainFolder(), FOLDER_MAIN_DRAWINGS);
        if (!temp.exists()) {
            temp.mkdir();
        }
        return temp;
	};


	public File getWorkingDrawingsFolder() {
		File temp = new File(getMainDrawingsFolder(), FOLDER_FLOOR_PLANS);
        if (!temp.exists()) {
            temp.mkdir();
        }
        return temp;
	};

	
	
	public File getMainIconFolder() {
		File temp = new File(getMainFolder(), FOLDER_MAIN_ICONS);
        if (!temp.exists()) {
            temp.mkdir();
        }
        return temp;
	};

	
	
	public File getDefaultTemplateFolder() {
		File temp = new File(getMainDrawingsFolder(), FOLDER_FLOOR_PLAN_TEMPLATES);
        if (!temp.exists()) {
            temp.mkdir();
        }
        return temp;
	};	
	
	
	public String getDefaultTemplateFileName() {
		// With no stored template name, newBoard loads the layers of Templates/Gray when that file
		// exists.
		return "Gray";
	};

	
	

	public File getDefaultFurnitureFolder() {
		File temp = new File(getMainDrawingsFolder(), FOLDER_FLOOR_PLAN_FURNITURE);
        if (!temp.exists()) {
            temp.mkdir();
        }
        return temp;
	}

	
	
	
	
	@Override
	public void unpackResourceFiles(Container container) {
		super.unpackResourceFiles(container);

		// Every listed resource is written over any existing file of the same path, and the first
		// failure stops the unpacking with a PrivafenException.
		String[] files = platform.getFilePaths("floor_drawings");
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				try {
					File file = unpackResourceFilesCreateFile(files[i]);
					FileOutputStream fos = new FileOutputStream(file);
					copyStream(platform.getFileInputStream("floor_drawings/" + files[i]), fos);
				} catch (Exception ex) {
					throw new PrivafenException("Failed to unpack resource files.", ex);
				}
			}
		}
	}


	/**
	 * Splits on '-' and trims each part: "Templates - Gray" becomes <drawings>/Templates/Gray.
	 * Only the intermediate parts are created as folders; the last part is the file to write.
	 */
	private File unpackResourceFilesCreateFile(String path) {
		File current = getMainDrawingsFolder();
		String[] parts = path.split("-");
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			part = part.trim();
			current = new File(current, part);
			if (i < parts.length - 1 && !current.exists()) {				
				current.mkdir();
			}
		}
		return current;
	}


    /**
     * Reads until end of stream and closes both streams in the finally block, so the caller must
     * not use either stream afterwards.
     */
    public static void copyStream(InputStream input, OutputStream output) throws Exception {
        try {
            byte[] buf = new byte[1024];
            int count;
            while ((count = input.read(buf)) != -1) {
                output.write(buf, 0, count);
            }
        } catch (Exception ex) {
    		throw ex;
        } finally {
            if (input != null)   input.close(); 
            if (output != null)   output.close(); 
        }
    }
        
}
