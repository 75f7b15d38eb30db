/*
 * Splits every selected item at its intersections with the other selected items, and puts the
 * pieces on the board in place of the originals. countCanSplit, which ActionTrim also uses, counts
 * items whose canSplit is true. canPerformAction runs one trial split pass on a copy of the
 * selection list. performSub repeats passes until a pass splits nothing, then swaps the originals
 * for the pieces and clears the selection.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionSplit extends Action {
    public static final Selection.ValidCount countCanSplit = new Selection.ValidCount() {
	@Override
	public boolean shouldCount(BoardItem item) {
	    return item.canSplit();
	}
    };

    public ActionSplit(RgbColor buttomBrush) {
	super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
	return "Split";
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
	int c = selection.getCount(countCanSplit);
	// Needs at least two splittable items and no unsplittable item in the selection.
	if (c < 2
		|| selection.getCountItems() != c) {
	    return false;
	}

	// The trial splits a fresh list, so it only tells whether some pair yields pieces. The
	// selection itself is not changed by the edits to this list.
	ArrayList<BoardItem> toSplit = new ArrayList<BoardItem>();
	toSplit.addAll(selection.getSelectedBoardItems());

	return splitItems(toSplit);
    }

    @Override
    public Help getHelp(HelpFactory hf) {
	return hf.newHelpTwo(this, hf.CAT_TRIM, "Split Items by Intersection",
		"Split selected items by their intersection points. "
			+ "Circle, arcs, and lines are supported.",
		"Select at least two items.");
    }

    @Override
    public void performSub(ContextPerform c) {
	List<BoardItem> toSplit = getSplitedItems(c.getSelection());

	// The originals are removed from the board before the pieces are added.
	c.getBoardItems().removeAllItems(c.getSelection().getSelectedBoardItems());

	c.addAllItems(toSplit);

	c.getSelection().clear();
    }

    private List<BoardItem> getSplitedItems(Selection selection) {
	ArrayList<BoardItem> toSplit = new ArrayList<BoardItem>();
	toSplit.addAll(selection.getSelectedBoardItems());

	// Keep splitting until no more intersections split anything.
	while (splitItems(toSplit)) {
	}

	return toSplit;
    }

    /**
     * Tests every ordered pair of distinct items. On the first pair where either split returns
     * pieces, the list has changed, so the method returns true at once instead of continuing with
     * stale indices, and the caller starts a new pass.
     */
    private boolean splitItems(List<BoardItem> toSplit) {
	for (int i = 0; i < toSplit.size(); i++) {
	    for (int k = 0; k < toSplit.size(); k++) {
		if (i != k) {
		    BoardItem ci = toSplit.get(i);
		    BoardItem ck = toSplit.get(k);
		    List<Point> iPoints = ci.interceptPointsOn(ck);
		    if (iPoints != null && iPoints.size() > 0) {
			boolean splitDone = false;

			// Both items are split at the same intercept points. An item whose split returns null
			// or an empty list stays in the list unchanged.
			List<? extends BoardItem> ciSplits = ci.split(iPoints);
			if (ciSplits != null && ciSplits.size() > 0) {
			    toSplit.remove(ci);
			    toSplit.addAll(ciSplits);
			    splitDone = true;
			}

			List<? extends BoardItem> ckSplits = ck.split(iPoints);
			if (ckSplits != null && ckSplits.size() > 0) {
			    toSplit.remove(ck);
			    toSplit.addAll(ckSplits);
			    splitDone = true;
			}

			if (splitDone) {
			    return true;
			}
		    }
		}
	    }
	}
	return false;
    }
}
