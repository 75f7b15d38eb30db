/*
 * Creates a door between the two selected points on the "Wall Items" layer. It then widens the
 * view to show the door and clears the selection.
 */
package se.privafen.how.fp;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.fp.Door;
import se.privafen.what.fp.Wall;

public class ActionNewDoor extends ActionNewWallItem {

	public ActionNewDoor(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Door";
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf
				.newHelpTwo(
						this,
						hf.CAT_FP_ADD_WALL_ITEMS,
						"Add a Door by Points",
						"Add a door between two selected points.",
						"Select two points. If you want to connect to another wall item, select center point of wall item.");
	}

	@Override
	public void performSub(ContextPerform c) {

		// Uses the selected points as they are. Unlike the wall, window and opening actions, it
		// does not map them through getSelectPoint onto wall-item end bases.
		Point p0 = c.getSelection().getItemEquals(Point.class, 1);
		Point p1 = c.getSelection().getItemEquals(Point.class, 2);
		Door door = new Door(p0, p1, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, true,
				c.getLayerHandler().getLayer("Wall Items"));
		// addWallItem also resets and recomputes the induced variables of every wall item on the
		// board.
		addWallItem(c, door);

		c.expandWindowToFit(door);

		c.selection.clear();
	}

}
