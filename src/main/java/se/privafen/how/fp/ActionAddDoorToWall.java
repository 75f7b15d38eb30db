/*
 * Adds a door into a selected wall, using the shared wall-splitting flow of its parent class.
 */
package se.privafen.how.fp;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.fp.Door;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public class ActionAddDoorToWall extends ActionAddWallItemToWall {

	public ActionAddDoorToWall(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Add Door";
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, hf.CAT_FP_ADD_WALL_ITEMS, "Add Door to Wall",
		        "Add a door to a selected wall.",
		        "Select a wall. If you want to measure from a certain end of the wall, select a wall end point as well.",
		        " and if using 'Camera Mode', aim and touch the horizontal screen line at wall corner, start of door, and end of door.",
		        "eF_r89DMBFA");
	}

	/**
	 * The door spans the gap p0 to p1 computed by the parent class and takes the width and layer
	 * of the wall it is cut into.
	 */
	@Override
	protected WallItem performSubHelp(Wall wall, Point p0, Point p1) {
		return new Door(p0, p1, wall.getWidthLeft(), wall.getWidthRight(), true, wall.getLayer());
	}

}
