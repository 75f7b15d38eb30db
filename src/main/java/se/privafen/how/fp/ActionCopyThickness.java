/*
 * Gives the second selected wall item the total thickness of the first, with no user input. The
 * work is done by ActionChangeThickness.changeThickness. The action is offered only when exactly
 * two items are selected and both are wall items.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.WallItem;

/**
 * Copy the thickness of one selected wall item to another.
 *
 */
public class ActionCopyThickness extends Action {

	public ActionCopyThickness(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Copy Thickness";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		return selection.getCountItems() == 2
				&& selection.getCountItems() == selection.getCountExtends(WallItem.class);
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
		WallItem copyFrom = c.selection.getItemExtends(WallItem.class, 1);
		// Thickness is the sum of both side widths, e.g. 0.05 + 0.05 = 0.1.
		double thickness = copyFrom.getWidthLeft() + copyFrom.getWidthRight();
		WallItem copyTo = c.selection.getItemExtends(WallItem.class, 2);
		Point p = c.selection.getItemExtends(Point.class, 1);
		ActionChangeThickness.changeThickness(c, thickness, copyTo, p);
	}

}
