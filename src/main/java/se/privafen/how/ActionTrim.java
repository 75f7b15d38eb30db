/*
 * Cuts items where they cross one cutting item and removes the piece under a selected point. The
 * selection must hold one point and one other item. The cutting item is the first selected item
 * that passes ActionSplit.countCanSplit. Items under the point are found with
 * getItemsContainingSelectPoint and split at their intercepts with the cutting item. Every piece
 * that does not lie on the point is added in place of the original.
 */
package se.privafen.how;

import java.util.List;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItemDraw;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionTrim extends Action {
    public ActionTrim(RgbColor buttomBrush) {
	super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
	return "Trim";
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
    public boolean canPerformAction(Board board, Selection selection) {
	// Requires exactly two selected items, one of which is a point.
	if (!(selection.getCountEquals(Point.class) == 1 && selection
		.getCountItems() == 2)) {
	    return false;
	}

	Point point = selection.getItemEquals(Point.class, 1);
	BoardItem trimItem = selection.getItem(ActionSplit.countCanSplit, 1);
	if (trimItem != null) {
	    // Enabled if an item under the point intersects the cutting item. The cutting item itself
	    // is skipped.
	    for (BoardItem item : board.getBoardItems()
		    .getItemsContainingSelectPoint(point)) {
		if (trimItem.equals(item)) {
		    continue;
		}

		List<Point> iPoints = trimItem.interceptPointsOn(item);
		if (iPoints != null && iPoints.size() > 0) {
		    return true;
		}
	    }

	}

	return false;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
	return hf.newHelpTwo(this, hf.CAT_TRIM, "Trim Items by Intersection",
		"Split and remove selected parts of items by intersection.",
		"Select the item that will intercept items to be trimmed. "
			+ "Also, select the end points of the items that should be trimmed. Selected part will be removed.");
    }

    @Override
    public void performSub(ContextPerform c) {
	Point point = c.getSelection().getItemEquals(Point.class, 1);
	BoardItem crossItem = c.getSelection().getItem(ActionSplit.countCanSplit, 1);
	List<BoardItem> trimItems = c.getBoardItems().getItemsContainingSelectPoint(
		point);
	for (BoardItem trimItem : trimItems) {
	    List<Point> iPoints = trimItem.interceptPointsOn(crossItem);
	    if (iPoints != null && iPoints.size() > 0) {
		// For example, a line crossed once by the cutting item splits into two pieces. The piece
		// the point lies on is dropped and the other piece is added, so only the kept part of the
		// line remains.
		List<? extends BoardItem> newItems = trimItem.split(iPoints);
		if (newItems != null) {
		    for (BoardItem newItem : newItems) {
			// Pieces are cast to BoardItemDraw to call onLine, so split must return drawable items
			// here.
			if (!((BoardItemDraw) newItem).onLine(point)) {
			    c.addItem(newItem);
			    // Runs once per kept piece, so the original is removed whenever at least one piece
			    // is kept.
			    c.getBoardItems().removeItem(trimItem);
			}
		    }
		}
	    }
	}

	c.getSelection().clear();
    }
}
