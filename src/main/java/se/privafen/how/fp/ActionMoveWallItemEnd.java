/*
 * Moves one end of the selected wall item to the point given as input. The constructor flag picks
 * which end: true means P0 and false means P1. The same end is also used as the first pick
 * reference and as the position of the four-direction on-item button.
 */
package se.privafen.how.fp;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.InputPoint;
import se.privafen.ui.ButtonLayoutItems;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.WallItem;

public class ActionMoveWallItemEnd extends ActionOffsetWall {

	/**
	 * Final, so one action object always edits the same end of any wall item it is applied to.
	 */
	private final boolean zeroEndOfWallItem;

	public ActionMoveWallItemEnd(RgbColor buttomBrush, boolean zeroEndOfWallItem) {
		super(buttomBrush);
		this.zeroEndOfWallItem = zeroEndOfWallItem;
	}

	@Override
	public String getTitle(Board board) {
		return "Move Wall End";
	}

	@Override
	public void performSub(ContextPerform c) {

		WallItem wi = getWallItem(c.selection);

		// The input is cast to InputPoint, so this action must be run with a point input.
		Point selectedPoint = ((InputPoint) c.input).getPoint();

		if (zeroEndOfWallItem) {
			c.pointMoved(wi.getP0(), selectedPoint);
		} else {
			c.pointMoved(wi.getP1(), selectedPoint);
		}

		// Moving an end changes wall geometry, so room areas are flagged for recomputation before
		// the selection is dropped.
		setRecomputeAllRoomAreas(c);

		c.selection.clear();
	}

	@Override
	public Point getFirstReferencePickPoint(ContextPick pc) {
		return getEndPoint(pc.selection);
	}

	@Override
	public ButtonLayoutItems.Button getOnItemButton(Selection selection, ViewAndWindow window) {
		return new ButtonLayoutItems.Button(getEndPoint(selection), ButtonLayoutItems.Button.LARGE_BUTTON_RADIUS_IN_MM_ON_SCREEN, 0.0, ButtonLayoutItems.Button.ON_ITEM_TYPE_FOUR_DIRECTIONS, window);
	}

	private Point getEndPoint(final Selection selection) {
		return zeroEndOfWallItem ? getWallItem(selection).getP0() : getWallItem(selection).getP1();
	}

}
