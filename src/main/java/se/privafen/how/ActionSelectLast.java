/*
 * Reselects the items that were selected before the most recent recorded change. The action is
 * enabled only when nothing is selected and at least one change exists.
 */
package se.privafen.how;

import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Selection;

public class ActionSelectLast extends Action {
    public ActionSelectLast(RgbColor buttomBrush) {
	super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
	return "Select Last";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
	return selection.getCountItems() == 0
		&& board.getChanges().size() > 0;
    }

    @Override
    public boolean needInput(Board board) {
	return false;
    }

    @Override
    public Input getInput(Board board) {
	return null;
    }

    @Override
    public void performSub(ContextPerform c) {
	Change change = c.getBoard().getChanges().get(
		c.getBoard().getChanges().size() - 1);
	Change.State state = change.getStateBefore();
	// Items replaced since that change are swapped for their replacements through the board's
	// replacement map, and a null mapping is skipped.
	for (BoardItem prev : state.getSelection().getSelectedBoardItems()) {
	    if (c.getBoardItems().getMapFromReplacedToNewItem()
		    .containsKey(prev)) {
		prev = c
			.getBoardItems().getMapFromReplacedToNewItem().get(
				prev);
	    }

	    if (prev != null) {
		// Only items that have no layer or are not locked are reselected, and only if they are
		// still on the board.
		if (prev.getLayer() == null || !prev.isLocked()) {
		    if (c.getBoardItems().getItems().contains(prev)) {
			c.getSelection().select(prev);
		    }
		}
	    }
	}
    }
}
