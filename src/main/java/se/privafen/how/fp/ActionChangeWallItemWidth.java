/*
 * Lengthens or shortens one selected wall item along its own line, keeping one end fixed and
 * moving the other so the item gets the entered length. The inner Compute class derives the fixed
 * end, the moving end and the new end from the selection and the single-value length input. During
 * picking, setInputValue runs Compute only so that it writes the measured length into the input.
 * performSub then replaces the item with a copy that keeps its widths and layer, moves the far
 * end, recomputes induced variables and clears the selection.
 */
package se.privafen.how.fp;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Input;
import se.privafen.how.InputSeriesLength;
import se.privafen.how.Tools;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

/**
 * Change the width of a selected wall item.
 *
 */
public class ActionChangeWallItemWidth extends ActionAbstract {

	public ActionChangeWallItemWidth(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public int getPickCountToDo(ContextPick co) {
		return 1;
	}

	@Override
	public String getTitle(Board board) {
		return "Change Width";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		// Accepts either one wall item that is not a Wall, or that item plus one Point that
		// chooses the fixed end.
		return (selection.getCountItems() == 1
				&& selection.getCountExtends(WallItem.class) == 1
				&& selection.getCountExtends(Wall.class) == 0)
			|| (selection.getCountItems() == 2
					&& selection.getCountEquals(Point.class) == 1
					&& selection.getCountExtends(WallItem.class) == 1
					&& selection.getCountExtends(Wall.class) == 0);
	}

	public WallItem getSelectedWallItem(Selection selection) {
		return selection.getItemExtends(WallItem.class, 1);
	}

	public Point getSelectedPoint(Selection selection) {
		Point p = selection.getItemExtends(Point.class, 1);
		// With no selected point, the item's P0 is the fixed end.
		if (p == null)
			p = getSelectedWallItem(selection).getP0();//p0 will be fixed wall end
		return p;
	}

	@Override
	public boolean needInput(Board board) {
		return true;
	}

	@Override
	public boolean inputIsPopulatedWithDefaultValues(Board board) {
		return true;
	}

	@Override
	public Input getInput(Board board) {
		return new InputSeriesLength("Enter lengths", new String []{
				"Select the length of the wall item."},
				new String []{"Change"});
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, hf.CAT_FP_ADD_WALL_ITEMS,
				"Change Wall Item Width", "Change the wall or wall item width.",
				"Select a wall or wall item.", " and use touch or camera to enter length.");
	}

	@Override
	public void performSub(ContextPerform c) {
		ContextPick pc = c.getPickContext();
		// When performed without an active pick, a fresh pick context carrying the entered input
		// lets Compute read the same lengths.
		if (pc == null) {
			pc = new ContextPick(c.getBoard(), c.getViewAndWindow(), this);
			pc.setInput(c.getInput());
		}
		Compute comp = new Compute(pc);

		WallItem newWi = comp.wi.newWallItem(comp.p0, comp.newP1, comp.wi.getWidthLeft(), comp.wi.getWidthRight(), comp.wi.getLayer(), comp.wi);
		c.replaceItem(comp.wi, newWi);
		// The far end is reported as moved from p1 to newP1 after the replacement is made.
		c.pointMoved(comp.p1, comp.newP1);
		ActionNewWallItem.recomputeInducedVariables(c);

		c.selection.clear();
	}

	@Override
	public Point getFirstReferencePickPoint(ContextPick pc) {
		return getSelectedPoint(pc.selection);
	}

	@Override
	public void setInputValue(ContextPick pc) {
		new Compute(pc);
	}

	@Override
	public void createSupportLines(Board board,
			ContextDraw context, ViewAndWindow viewAndWindow, ContextPick pc, Selection selection) {

		WallItem wi = getSelectedWallItem(selection);
		// The edited copy shown while picking is found through the replacement map; nothing is
		// drawn until that copy exists and has an end.
		WallItem newWi = (WallItem)pc.pickBoardItems.getMapFromReplacedToNewItem().get(wi);
		if (newWi != null) {
			if (newWi.getEnd0() != null)
				newWi.createWallItemFrameDimension(context, viewAndWindow, true, true, false);
		}
	}

	/**
	 * Compute the new wall item end point from the pick context and input.
	 *
	 */
	public class Compute {

		public WallItem wi;
		public Point p0;
		public Point p1;
		public Point newP1;

		public Compute(ContextPick pc) {

			wi = getSelectedWallItem(pc.selection);
			p0 = getSelectedPoint(pc.selection);
			p1 = wi.getP1();
			// If the chosen point is the item's P1, the ends swap so that p1 is always the end
			// opposite p0.
			if (p0.same(p1))
				p1 = wi.getP0();

			InputSeriesLength input = (InputSeriesLength)pc.getInput();
			if (pc.getManualRefPoint() != null) {
				// The length is the distance from p0 to the reference point projected onto the
				// item's line, e.g. p0 (0,0), p1 (2,0) and reference (1.5,0.7) give 1.5.
				Point pd = pc.getManualRefPoint().closestPerpendicularPoint(p0, p1);
				double dist = pd.distance(p0);
				// A projection landing on p0 would give a zero length, so the current length is
				// used instead.
				if (Tools.same(dist, 0))
					dist = p0.distance(p1);
				input.setValue(0, dist);
			}
			else {
				// Without a reference point, the current length is filled in only when the input
				// does not already hold exactly one value, so a value the user typed is kept.
				if (input.getLengths().size() != 1)
					input.setValue(0, p0.distance(p1));
			}

			// newP1 = p0 + direction(p1 - p0) * length; e.g. p0 (0,0), p1 (2,0) and length 3 give
			// (3,0).
			newP1 = p1.newSubtract(p0).newLength(input.getLengths().get(0)).newAdd(p0);
		}
	}
}
