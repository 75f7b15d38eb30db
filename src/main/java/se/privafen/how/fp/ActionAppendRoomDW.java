/*
 * A room-append variant in which the user selects one opening and one side wall. Depth and width
 * are entered or measured, while the default offset is derived from the wall. The opening end
 * nearer the wall's P0 is the selected end, and the offset is its distance to the wall's line
 * minus the wall's left width. The default width covers the opening plus that offset.
 * setWallToCopyFrom puts the wall on the side where it lies and the opening's widths on the other.
 */
package se.privafen.how.fp;

import se.privafen.how.Input;
import se.privafen.how.InputSeriesLength;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public class ActionAppendRoomDW extends ActionAppendRoomDWO {

	public ActionAppendRoomDW(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		// Two wall items, one of them a wall, and two items in total means one opening plus one
		// wall.
		return selection.getCountExtends(WallItem.class) == 2
				&& selection.getCountExtends(Wall.class) == 1
				&& selection.getCountItems() == 2 && getP01orP23Wall(selection) != null;
	}

	private Wall getP01orP23Wall(Selection selection) {
		return selection.getItemExtends(Wall.class, 1);
	}

	@Override
	public Point getSelectedPoint(Selection selection) {
		WallItem wi = getSelectedWallItem(selection);
		Wall wall = getP01orP23Wall(selection);
		// The selected end is the opening end nearer the wall's P0; on a tie P1 is chosen.
		return wall.getP0().distance(wi.getP0()) < wall.getP0().distance(wi.getP1()) ? wi.getP0()
				: wi.getP1();
	}

	@Override
	public Input getInput(Board board) {
		InputSeriesLength input = new InputSeriesLength("Enter lengths", new String[] {
				"Select the width of the room.", "Select the height of the room",
				"Select the offset of the room" }, new String[] { "Add" });
		WallItem wi = getSelectedWallItem(board.getSelection());
		double distP0P1 = wi.getP0().distance(wi.getP1());
		double offset = getStep3Length(board.getSelection());
		input.getLengths().add(2.0);
		// The width default adds the offset to the opening length so the room reaches past the far
		// end of the opening. Example: an opening of 0.9 with an offset of 0.3 gives 1.2.
		input.getLengths().add(distP0P1 + offset);
		input.getLengths().add(offset);
		return input;
	}

	private double getStep3Length(Selection selection) {
		Point sp = getSelectedPoint(selection);
		Wall wall = getP01orP23Wall(selection);
		Point psp = sp.closestPerpendicularPoint(wall.getP0(), wall.getP1());
		// The perpendicular distance from the selected end to the wall's line, minus the wall's
		// left width.
		return sp.distance(psp) - wall.getWidthLeft();
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, hf.CAT_FP_APPEND_ROOM, "Append Room giving Depth and Width",
				"Append a room beyond selected door, window, or wall opening. Depth and width need to be measured or entered.",
				"Select a door, window, or wall opening and the a left or right wall of the room.",
				" and if using 'Camera Mode', aim and touch the horizontal screen line at depth walls and width walls",
				"AY-IJSJGYzQ");
	}

	@Override
	protected void setWallToCopyFrom(ContextPick c, Compute comp) {
		comp.wiP12ToCopyWithFrom = comp.wi0c3c;
		Wall wall = getP01orP23Wall(c.selection);
		// The wall copies to whichever side it lies on, and the opening's widths fill the other
		// side.
		if (wall.getP0().isOnRightSide(comp.w90dRel.newAdd(comp.p0c), comp.p0c) > 0) {
			comp.wiP01ToCopyWithFrom = wall;
			comp.wiP23ToCopyWithFrom = comp.wi0c3c;
		} else {
			comp.wiP01ToCopyWithFrom = comp.wi0c3c;
			comp.wiP23ToCopyWithFrom = wall;
		}
	}

	@Override
	public int getNextPickCount(int pickCount) {
		// Advances from 0 to 1 and then jumps to Integer.MAX_VALUE, so picks 0 and 1 (depth and
		// width) are measured and the offset pick is not.
		return pickCount >= 1 ? Integer.MAX_VALUE : pickCount + 1;
	}

}
