/*
 * Adds a wall between the two selected points, after each is snapped to a wall-item end base
 * through getSelectPoint. It then splits or removes overlapping walls, widens the view to show the
 * wall and clears the selection.
 */
package se.privafen.how.fp;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.fp.Wall;

public class ActionNewWall extends ActionNewWallItem {

	public ActionNewWall(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Wall";
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf
				.newHelpTwo(
						this,
						hf.CAT_FP_ADD_WALL_ITEMS,
						"Add a Wall by Points",
						"Add a wall between two selected points.",
						"Select two points. If you want to connect to another wall item, select center point of wall item.");
	}

	@Override
	public void performSub(ContextPerform c) {

		Point p0 = getSelectPoint(c, 1);
		Point p1 = getSelectPoint(c, 2);
		Wall wall = new Wall(p0, p1, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, c.getLayerHandler().getLayer("Wall Items"));
		addWallItem(c, wall);

		// Among the two-point actions here, only walls trigger this overlap pass over all board
		// items.
		ActionAbstract.splitAndRemoveOverlappingWalls(c, c.boardItems);

		c.expandWindowToFit(wall);

		c.selection.clear();
	}

}
