/*
 * Adds a wall opening between the two selected points. Each point is first snapped through
 * getSelectPoint to a wall-item end base when it matches that end's side point. The action then
 * widens the view to fit the opening and clears the selection.
 */
package se.privafen.how.fp;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallOpening;

public class ActionNewWallOpening extends ActionNewWallItem {

	public ActionNewWallOpening(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Wall Opening";
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf
				.newHelpTwo(
						this,
						hf.CAT_FP_ADD_WALL_ITEMS,
						"Add a Wall Opening by Points",
						"Add a wall opening between two selected points.",
						"Select two points. If you want to connect to another wall item, select center point of wall item.");
	}

	@Override
	public void performSub(ContextPerform c) {

		Point p0 = getSelectPoint(c, 1);
		Point p1 = getSelectPoint(c, 2);
		WallOpening opening = new WallOpening(p0, p1, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, c.getLayerHandler().getLayer("Wall Items"));
		// addWallItem also refreshes the induced variables of every wall item. Unlike for walls,
		// no overlap splitting is done here.
		addWallItem(c, opening);

		c.expandWindowToFit(opening);

		c.selection.clear();
	}

}
