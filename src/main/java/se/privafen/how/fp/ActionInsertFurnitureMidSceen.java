/*
 * Furniture insertion that places the chosen object at the centre of the current view rather than
 * at a picked point. The action is offered only when nothing is selected.
 */
package se.privafen.how.fp;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

/**
 * Insert furniture mid screen.
 *
 */
public class ActionInsertFurnitureMidSceen extends ActionInsertFurniture {

	public ActionInsertFurnitureMidSceen(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		// Any selected board item disables the action, because the position comes from the view
		// and not from a selection.
		return selection.getSelectedBoardItems().size() == 0;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, hf.CAT_FP_ADD_FURNITURE,
				"Insert Furniture", "Insert selected furniture in mid screen.",
				"Make sure nothing is selected by pressing 'Clear Selection' if visible",
				" and select the furniture of choice.");
	}

	@Override
	public void performSub(ContextPerform c) {
		// The view's centre point serves as the insertion position.
		insertDrawing(c, c.getViewAndWindow().getCenterPoint());
	}
}
