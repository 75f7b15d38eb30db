/*
 * Copies the layers of another saved drawing into the current board's layer handler. The action is
 * offered only when nothing is selected. It asks for a file as a list, rooted at the main drawings
 * folder with the default template folder given as well. After the import, the chosen file's name
 * is written to the usage properties under the default template file name key.
 */
package se.privafen.how;

import java.io.File;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.io.StorageFile;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.Selection;

public class ActionImportLayers extends Action {

    public ActionImportLayers(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board b) {
        return "Import Layers";
    }

    @Override
    public boolean canPerformAction(Board b, Selection selection) {
        // Any selected item blocks the action, because it works on layers only.
        return selection.getSelectedBoardItems().size() == 0;
    }

    @Override
    public boolean needInput(Board b) {
        return true;
    }

    @Override
    public Input getInput(Board b) {
        return new InputFile(b.getContainer().getStorage()
                .getMainDrawingsFolder(), b.getContainer().getStorage()
                .getDefaultTemplateFolder(), InputFile.Layout.LIST);
    }

    @Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, hf.CAT_OTHER, "Import Layers",
				"Import layers from another existing drawing.",
				"Touch on 'Clear Selection'.",
				" and select the file from which you want to import layers.");
	}

    @Override
    public void performSub(ContextPerform c) {
        File drawing = ((InputFile) c.getInput()).getFile();
        importLayers(c.container.getStorage(), c.getViewAndWindow(), drawing,
                c.container.getInteractionDraw().getBoard().getLayerHandler());
        // This write is reached only after importLayers returns, so a failed load does not store
        // the name.
        c.container.getUsageProperties().setString(
                StorageFile.DEFAULT_TEMPLATE_FILE_NAME_KEY, drawing.getName());
    }

    /**
     * The whole drawing is loaded, but only its layers are used; none of its items are copied.
     * Each layer goes through addOrCopyValuesFrom on the target handler. The method is public and
     * static, so it needs only a storage, a view and a target handler, not an action instance.
     */
    public static void importLayers(StorageFile storage, ViewAndWindow viewAndWindow, File drawing, LayerHandler toLayerHandler) {
        Board fromBoard = storage.loadDrawing(drawing, viewAndWindow, false);
        for (Layer l : fromBoard.getLayerHandler().getLayers()) {
            toLayerHandler.addOrCopyValuesFrom(l);
        }
    }
    
    
}
