/*
 * Adds a wall opening into a selected wall, using the shared wall-splitting flow of its parent
 * class.
 */
package se.privafen.how.fp;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;
import se.privafen.what.fp.WallOpening;

public class ActionAddWallOpeningToWall extends ActionAddWallItemToWall {


	public ActionAddWallOpeningToWall(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Add Wall Opening";
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, hf.CAT_FP_ADD_WALL_ITEMS, "Add Wall Opening to Wall",
		        "Add a wall opening to a selected wall.",
		        "Select a wall. If you want to measure from a certain end of the wall, select a wall end point as well.",
		        " and if using 'Camera Mode', aim and touch the horizontal screen line at wall corner, start of wall opening, and end of wall opening.",
		        "eF_r89DMBFA");
	}

	/**
	 * The opening fills the gap p0 to p1 that the parent class computes, and it takes the widths
	 * and layer of the wall it is cut into.
	 */
	@Override
	protected WallItem performSubHelp(Wall wall, Point p0, Point p1) {
		return new WallOpening(p0, p1, wall.getWidthLeft(), wall.getWidthRight(), wall.getLayer());
	}

}
