/*
 * Merges two parallel wall items that share an end into one Wall running between their far ends,
 * then removes both originals. The new wall gets the default half widths on the "Wall Items"
 * layer, whatever the widths of the source items. The action is offered only when the shared end
 * exists.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

/**
 * Join two Wall Items without leaving a hole.
 */
public class ActionJoinWallItem extends Action {

	public ActionJoinWallItem(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Join";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		return selection.getCountExtends(WallItem.class) == 2 && selection.getCountItems() == 2
				&& getCommonPoint(selection) != null;
	}

	private Point getCommonPoint(Selection selection) {
		Point point = null;
		WallItem wi0 = (WallItem)selection.getSelectedBoardItems().get(0);
		WallItem wi1 = (WallItem)selection.getSelectedBoardItems().get(1);
		// Non-parallel items give null. Otherwise a match at wi0's P0 is checked before wi0's P1,
		// and the shared point is returned as wi0's own end.
		if (wi0.isParallel(wi1)) {
			if (wi0.getP0().same(wi1.getP0()) || wi0.getP0().same(wi1.getP1()))
				point = wi0.getP0();
			else if (wi0.getP1().same(wi1.getP0()) || wi0.getP1().same(wi1.getP1()))
				point = wi0.getP1();
		}
		return point;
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

		WallItem wi0 = (WallItem)c.selection.getSelectedBoardItems().get(0);
		WallItem wi1 = (WallItem)c.selection.getSelectedBoardItems().get(1);
		Point mid = getCommonPoint(c.selection);

		Point p0 = wi0.getP0();
		// Each item contributes its end that is not the shared point, e.g. (0,0)-(2,0) joined with
		// (2,0)-(5,0) gives (0,0)-(5,0).
		if (p0.same(mid))
			p0 = wi0.getP1();

		Point p1 = wi1.getP0();
		if (p1.same(mid))
			p1 = wi1.getP1();

		Layer l = c.getLayerHandler().getLayer("Wall Items");
		// Default half widths are used here, so any width differences between the joined items are
		// lost.
		c.addItem(new Wall(p0, p1, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));

		c.removeItem(wi0);
		c.removeItem(wi1);

		c.selection.clear();
	}

}
