/*
 * Furniture version of drawing insertion, which supplies its own title, help and file input. The
 * input is a grid-layout file chooser built from the main drawings folder and the storage's
 * default furniture folder. Inserting the chosen file is left to ActionInsertDrawing.
 */
package se.privafen.how.fp;

import se.privafen.how.ActionInsertDrawing;
import se.privafen.how.Input;
import se.privafen.how.InputFile;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.io.StorageFileFloorPlanner;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;

public class ActionInsertFurniture extends ActionInsertDrawing {

	public ActionInsertFurniture(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Insert Furniture";
	}

	@Override
	public Input getInput(Board board) {
		// Storage that is not a StorageFileFloorPlanner makes this cast throw ClassCastException.
		return new InputFile(board.getContainer().getStorage().getMainDrawingsFolder(), ((StorageFileFloorPlanner)board.getContainer().getStorage()).getDefaultFurnitureFolder(), InputFile.Layout.GRID);
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, hf.CAT_FP_ADD_FURNITURE,
				"Insert Furniture Object", "Adding Furniture as blocks that can be moved and changed.",
				"Select a point where you want to insert the furniture.", " and select right category and object.", "lxapsr9QEuk");
	}
}
