/*
 * Creates a new room corner by lengthening two selected walls until their lines meet. performSub
 * builds a Line through each wall's end points and intersects them. For each wall, it adds a new
 * wall from the end nearer the intersection to that point, copying the widths and layer. When
 * intercept returns null, the user gets a message and nothing changes. Besides the two walls, no
 * input is needed.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;

public class ActionAppendRoomByExtendingWalls extends Action {

	public ActionAppendRoomByExtendingWalls(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Extend Walls";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		// Both counts must be 2, so the two items are walls and nothing else is selected.
		return selection.getCountExtends(Wall.class) == 2 && selection.getCountItems() == 2;
	}

	@Override
	public boolean needInput(Board board) {
		return false;
	}

	@Override
	public Input getInput(Board board) {
		return null;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpTwo(this, hf.CAT_FP_APPEND_ROOM, "Append Room by Extending Walls",
				"Extend two selected walls to intercepting point creating a new room.",
				"Select two wall that are not parallel.", "I6rX7r2lRN8");
	}

	@Override
	public void performSub(ContextPerform c) {
		Wall w0 = c.selection.getItemExtends(Wall.class, 1);
		Wall w1 = c.selection.getItemExtends(Wall.class, 2);
		Line l0 = new Line(w0.getP0(), w0.getP1(), null);
		Line l1 = new Line(w1.getP0(), w1.getP1(), null);
		// A null result is the only case that stops the action; the selection is kept so the user
		// can change it.
		Point ip = l0.intercept(l1);
		if (ip == null)
			c.getViewAndWindow().messageToUser("Chosen walls does not intercept which they must.");
		else {
			createWall(c, w0, ip);
			createWall(c, w1, ip);
			c.selection.clear();
		}
	}

	/**
	 * Starts from whichever end of the wall is nearer ip; on a tie P0 is kept. Example: ends 3 and
	 * 1 away from ip choose the one at 1.
	 */
	private void createWall(ContextPerform c, Wall wall, Point ip) {
		Point fp = wall.getP0();
		if (wall.getP1().distance(ip) < fp.distance(ip))
			fp = wall.getP1();
		// A wall that already ends at ip gets no zero-length extension.
		if (!fp.same(ip)) {
			Wall newWall = new Wall(fp, ip, wall.getWidthLeft(), wall.getWidthRight(),
					wall.getLayer());
			c.addItem(newWall);
			// Both ends of the new wall are scheduled so items sharing those points recompute
			// their derived values.
			c.scheduleRecomputeInducedVariablesForItemsWithPoint(fp);
			c.scheduleRecomputeInducedVariablesForItemsWithPoint(ip);
		}
	}

}
