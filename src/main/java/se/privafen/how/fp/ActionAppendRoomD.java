/*
 * A room-append variant in which the user selects one opening and the two walls that bound the new
 * room. Width and offset come from the walls, so only the depth is entered or measured.
 * canPerformAction requires both walls to be perpendicular to the opening. getInput derives the
 * default lengths from perpendicular distances to the walls. setWallToCopyFrom assigns each wall
 * to one side of the room, and getNextPickCount stops picking after the first step.
 */
package se.privafen.how.fp;

import se.privafen.how.Input;
import se.privafen.how.InputSeriesLength;
import se.privafen.how.Tools;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public class ActionAppendRoomD extends ActionAppendRoomDWO {

	public ActionAppendRoomD(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		// Three wall items, two of them walls, and three items in total means one opening plus two
		// walls and nothing else.
		boolean r = selection.getCountExtends(WallItem.class) == 3
				&& selection.getCountExtends(Wall.class) == 2 && selection.getCountItems() == 3;
		if (r) {
			WallItem wi = getSelectedWallItem(selection);
			Wall w1 = selection.getItemExtends(Wall.class, 1);
			Wall w2 = selection.getItemExtends(Wall.class, 2);
			// Each wall's direction is compared with the opening's direction against a right angle
			// through Tools.same; if either wall fails, the action is refused.
			if (!Tools.same(w1.getP1().newSubtract(w1.getP0())
					.angle(wi.getP1().newSubtract(wi.getP0())), Math.PI / 2))
				r = false;
			else if (!Tools.same(w2.getP1().newSubtract(w2.getP0())
					.angle(wi.getP1().newSubtract(wi.getP0())), Math.PI / 2))
				r = false;
		}
		return r;
	}

	@Override
	public Point getSelectedPoint(Selection selection) {
		// The offset is always measured from the opening's P0 here, so a selected point cannot
		// choose the end as it can in the parent.
		return getSelectedWallItem(selection).getP0();
	}

	@Override
	public Input getInput(Board board) {
		Point sp = getSelectedPoint(board.getSelection());
		WallItem wi = getSelectedWallItem(board.getSelection());
		Point nsp = wi.getP1();
		Wall w1 = board.getSelection().getItemExtends(Wall.class, 1);
		Wall w2 = board.getSelection().getItemExtends(Wall.class, 2);
		// spd1 and spd2 are the perpendicular distances from P0 to each wall's line; nspd1 is the
		// distance from P1 to the first wall's line.
		double spd1 = sp.closestPerpendicularPoint(w1.getP0(), w1.getP1()).distance(sp);
		double spd2 = sp.closestPerpendicularPoint(w2.getP0(), w2.getP1()).distance(sp);
		double nspd1 = nsp.closestPerpendicularPoint(w1.getP0(), w1.getP1()).distance(nsp);
		// The offset is the gap from P0 to the face of the wall on P0's side. Example: P0 is 1.0
		// and P1 is 2.0 from wall 1, with a left width of 0.1, so P0 is nearer wall 1 and the
		// offset is 0.9.
		double offset = spd2 - w2.getWidthLeft();
		if (spd1 < nspd1)
			offset = spd1 - w1.getWidthLeft();
		// The width is both P0 distances minus both left widths. Example: spd1 1.0, spd2 3.0 and
		// widths of 0.1 give 0.9 + 2.9 = 3.8.
		double width = spd1 - w1.getWidthLeft() + spd2 - w2.getWidthLeft();
		InputSeriesLength input = new InputSeriesLength("Enter lengths", new String[] {
				"Select the width of the room.", "Select the height of the room",
				"Select the offset of the room" }, new String[] { "Add" });
		// Index 0 is the depth default of 2.0, index 1 the width and index 2 the offset, the order
		// in which Compute reads them.
		input.getLengths().add(2.0);
		input.getLengths().add(width);
		input.getLengths().add(offset);
		return input;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf
				.newHelpThree(
						this,
						hf.CAT_FP_APPEND_ROOM,
						"Append Room giving Depth",
						"Append a room beyond selected door, window, or wall opening. Depth need to be measured or entered.",
						"Select a door, window, or wall opening and the a left and right wall of the room.",
						" and if using 'Camera Mode', aim and touch the horizontal screen line at depth walls");
	}

	@Override
	protected void setWallToCopyFrom(ContextPick c, Compute comp) {
		comp.wiP12ToCopyWithFrom = comp.wi0c3c;
		Wall w1 = c.selection.getItemExtends(Wall.class, 1);
		Wall w2 = c.selection.getItemExtends(Wall.class, 2);
		// The wall whose P0 lies on the positive side of the line from p0c along the room
		// direction copies to the p0-p1 side, and the other to the p2-p3 side.
		if (w1.getP0().isOnRightSide(comp.w90dRel.newAdd(comp.p0c), comp.p0c) > 0) {
			comp.wiP01ToCopyWithFrom = w1;
			comp.wiP23ToCopyWithFrom = w2;
		} else {
			comp.wiP01ToCopyWithFrom = w2;
			comp.wiP23ToCopyWithFrom = w1;
		}
	}

	@Override
	public int getNextPickCount(int pickCount) {
		// Returns 0 before the first pick and then jumps to Integer.MAX_VALUE, past the three
		// picks the parent asks for, so only pick 0, the depth, is measured.
		return pickCount < 0 ? 0 : Integer.MAX_VALUE;
	}

}
