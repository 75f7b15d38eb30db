/*
 * Base for actions that create a wall item from exactly two selected points without extra input.
 * Subclasses resolve each point with getSelectPoint and insert the item with addWallItem, which
 * also refreshes the derived data of every wall item on the board.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.WallItem;

public abstract class ActionNewWallItem extends Action {

	public ActionNewWallItem(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public boolean canPerformAction(final Board board, final Selection selection) {
		return selection.getCountEquals(Point.class) == 2 && selection.getCountItems() == 2;
	}

	@Override
	public boolean needInput(Board board) {
		return false;
	}

	@Override
	public Input getInput(Board board) {
		return null;
	}

	protected static void addWallItem(ContextPerform c, WallItem wallItem) {

		c.addItem(wallItem);
		recomputeInducedVariables(c);
	}

	protected static void recomputeInducedVariables(final ContextPerform c) {
		// Each WallItem on the board is reset and then recomputed, not just the newly added one;
		// other items are skipped.
		for (BoardItem item : c.boardItems.getItems()) {
			if (item instanceof WallItem) {
				((WallItem) item).resetInducedVariables(c);
				((WallItem) item).computeInducedVariables(c);
			}
		}
	}

	protected Point getSelectPoint(final ContextPerform c, int i) {
		Point p = c.getSelection().getItemEquals(Point.class, i);
		// If the selected point equals the left or right point of any wall-item end, it is
		// replaced by that end's base. Later matches are compared against the already replaced
		// point.
		for (BoardItem item : c.getBoardItems().getItems()) {
			if (item instanceof WallItem) {
				p = getSelectPoint(((WallItem) item).getEnd0(), p);
				p = getSelectPoint(((WallItem) item).getEnd1(), p);
			}
		}
		return p;
	}

	private Point getSelectPoint(WallItem.End e, Point p) {
		// A null end leaves the point unchanged.
		if (e != null) {
			if (e.left != null && e.left.same(p)) {
				p = e.base;
			} else if (e.right != null && e.right.same(p)) {
				p = e.base;
			}
		}
		return p;
	}

}
