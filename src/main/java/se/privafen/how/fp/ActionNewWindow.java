/*
 * Adds a window between the two selected points. Each point is first snapped through
 * getSelectPoint to a wall-item end base when it matches that end's side point. The action then
 * widens the view to fit the window and clears the selection.
 */
package se.privafen.how.fp;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.Window;

public class ActionNewWindow extends ActionNewWallItem {

	public ActionNewWindow(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Window";
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf
				.newHelpTwo(
						this,
						hf.CAT_FP_ADD_WALL_ITEMS,
						"Add a Window by Points",
						"Add a window between two selected points.",
						"Select two points. If you want to connect to another wall item, select center point of wall item.");
	}

	@Override
	public void performSub(ContextPerform c) {

		Point p0 = getSelectPoint(c, 1);
		Point p1 = getSelectPoint(c, 2);
		Window window = new Window(p0, p1, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, c.getLayerHandler().getLayer("Wall Items"));
		// The window goes on the "Wall Items" layer, and addWallItem refreshes the induced
		// variables of every wall item on the board.
		addWallItem(c, window);

		c.expandWindowToFit(window);

		c.selection.clear();
	}

}
