/*
 * Supplies the window version of the add-wall-item action. It gives the button title and help
 * text. Once the inherited flow has a selected wall and two points, it builds a Window between
 * those points that takes the wall's left and right widths and its layer.
 */
package se.privafen.how.fp;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;
import se.privafen.what.fp.Window;

public class ActionAddWindowToWall extends ActionAddWallItemToWall {

	public ActionAddWindowToWall(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Add Window";
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, hf.CAT_FP_ADD_WALL_ITEMS, "Add Window to Wall",
				"Add a window to a selected wall.",
				"Select a wall. If you want to measure from a certain end of the wall, select a wall end point as well.",
				" and if using 'Camera Mode', aim and touch the horizontal screen line at wall corner, start of wall opening, and end of wall opening.",
				"eF_r89DMBFA");
	}

	@Override
	protected WallItem performSubHelp(Wall selectedWall, Point sp1, Point sp2) {
		// The window copies the wall's thickness on both sides and its layer, so it sits on the
		// wall it belongs to.
		return new Window(sp1, sp2, selectedWall.getWidthLeft(), selectedWall.getWidthRight(),
				selectedWall.getLayer());
	}

}
