/*
 * Builds a closed rectangle of four walls from one selected corner point and two lengths, then
 * reconciles the walls with existing ones. Compute derives the outer corners p0..p3 on the wall
 * centre lines, and the inner corners p0In..p3In, which are inset by the half wall width.
 * performSub builds the walls from the outer corners, while the pick and drawing callbacks use the
 * inner corners. Lengths come either from typed input or from a picked reference point through
 * setInputValue.
 */
package se.privafen.how.fp;

import se.privafen.ctrl.InteractionDraw;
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
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;

public class ActionNewRoom extends ActionAbstract {

	public ActionNewRoom(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(final Board board) {
		return "Create Room";
	}

	@Override
	public boolean canPerformAction(final Board board, final Selection selection) {
		// There must be exactly one selected item and it must be a Point, because Compute casts
		// the first selection to Point.
		return selection.getCountItems() == 1 && selection.getCountEquals(Point.class) == 1;
	}

	@Override
	public boolean needInput(final Board board) {
		return true;
	}

	@Override
	public boolean inputIsPopulatedWithDefaultValues(final Board board) {
		return true;
	}

	@Override
	public int getTouchDrawModeFirstTime() {
		return InteractionDraw.TOUCH_DRAW_MODE_CAMERA;
	}

	@Override
	public Input getInput(final Board board) {
		// Index 0 is the depth and is applied along x; index 1 is the width and is applied along
		// y. Both are prefilled with 1.0.
		InputSeriesLength input = new InputSeriesLength("Enter lengths", new String[] { "Select the depth of the room.", "Select the width of the room" }, new String[] { "Add" });
		input.getLengths().add(1.0);
		input.getLengths().add(1.0);
		return input;
	}

	@Override
	public Help getHelp(HelpFactory hf) {

		return hf
				.newHelpThree(
						this,
						hf.CAT_FP_CREATE_EXTEND_ROOM,
						"Create Room",
						"Create a stand alone room by giving width and depth.",
						"Select a point which will be the left bottom corner of the room.",
						" and if using 'Camera Mode', aim and touch the horizontal screen line at wall sides of the width and depth.",
						"RgkhQSrMtLM");
	}

	@Override
	public void performSub(final ContextPerform c) {

		Compute comp = new Compute(c.getSelection(), (InputSeriesLength) c.getInput());

		// A degenerate rectangle, with no extent in x or in y, adds nothing and keeps the
		// selection.
		if (comp.isInputValid()) {

			Layer l = c.getLayerHandler().getLayer("Wall Items");

			// Walls run p0, p1, p2, p3 and back to p0, so adjacent walls are built from the same
			// corner Point objects.
			addItem(new Wall(comp.p0, comp.p1, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l), c);
			addItem(new Wall(comp.p1, comp.p2, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l), c);
			addItem(new Wall(comp.p2, comp.p3, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l), c);
			addItem(new Wall(comp.p3, comp.p0, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l), c);

			splitAndRemoveOverlappingWalls(c, c.boardItems);

			c.selection.clear();
		}
	}

	@Override
	public boolean takeDistanceInChain() {
		return false;
	}

	@Override
	public int getPickCountToDo(final ContextPick pc) {
		// One pick in touch mode, otherwise two picks.
		return pc.board.getContainer().getInteractionDraw().isCurrentTouchDrawMode(InteractionDraw.TOUCH_DRAW_MODE_TOUCH) ? 1 : 2;
	}

	@Override
	public Point getFirstReferencePickPoint(final ContextPick co) {
		return co.selection.getItemEquals(Point.class, 1);
	}

	@Override
	public void setInputValue(ContextPick pc) {

		InputSeriesLength input = (InputSeriesLength) pc.getInput();
		// Lengths are the extents from the selected corner to the picked point. With corner (0,0)
		// and pick (4,3), p1 is (0,3) and p2 is (4,3), so index 0 gets 4 and index 1 gets 3.
		Compute compute = new Compute(pc.selection, pc.getManualRefPoint());
		input.setValue(0, compute.getWidth());
		input.setValue(1, compute.getHeight());
	}

	@Override
	public void createSupportLines(final Board board, final ContextDraw context, final ViewAndWindow viewAndWindow, final ContextPick pc,
			final Selection selection) {

		Compute comp = new Compute(selection, (InputSeriesLength) pc.getInput());
		// With one pick, both inner edges are drawn. With two picks, the x edge is drawn before
		// the first pick and the y edge afterwards, which matches the input order.
		if (getPickCountToDo(pc) == 1) {
			createDistance(comp.p1In, comp.p2In, board, context, viewAndWindow);
			createDistance(comp.p0In, comp.p1In, board, context, viewAndWindow);
		} else {
			if (pc.getPickCount() >= 1) {
				createDistance(comp.p0In, comp.p1In, board, context, viewAndWindow);
			} else {
				createDistance(comp.p1In, comp.p2In, board, context, viewAndWindow);
			}
		}
	}

	public static class Compute {

		public Point p0In;
		public Point p1;
		public Point p1In;
		public Point p2In;
		public Point p3;
		public Point p3In;
		public Point p0;
		public Point p2;

		public Compute(final Selection selection, final Point manualRefPoint) {
			p0 = (Point) selection.getFirstSelection();
			p2 = manualRefPoint;
			setRest();
		}

		public Compute(final Selection selection, final InputSeriesLength input) {
			p0 = (Point) selection.getFirstSelection();
			// Each length is the inner clear span, so the outer corner adds twice the half wall
			// width h. A length L gives p2.x = p0.x + L + 2h, which makes p2In.x - p0In.x equal to
			// L. A missing length keeps the default span of 1.
			p2 = new Point(p0.x() + 1 + Wall.DEFAULT_HALF_WIDTH_IN_METER * 2, p0.y() + 1 + Wall.DEFAULT_HALF_WIDTH_IN_METER * 2);
			if (input.getLengths().size() > 0) {
				p2 = new Point(p0.x() + input.getLengths().get(0) + Wall.DEFAULT_HALF_WIDTH_IN_METER * 2, p2.y());
			}
			if (input.getLengths().size() > 1) {
				p2 = new Point(p2.x(), p0.y() + input.getLengths().get(1) + Wall.DEFAULT_HALF_WIDTH_IN_METER * 2);
			}
			setRest();
		}

		private void setRest() {
			p1 = new Point(p0.x(), p2.y());
			p3 = new Point(p2.x(), p0.y());
			// p0In and p2In must be set before p1In and p3In, which take their coordinates from
			// them.
			p0In = new Point(p0.x() + Wall.DEFAULT_HALF_WIDTH_IN_METER, p0.y() + Wall.DEFAULT_HALF_WIDTH_IN_METER);
			p2In = new Point(p2.x() - Wall.DEFAULT_HALF_WIDTH_IN_METER, p2.y() - Wall.DEFAULT_HALF_WIDTH_IN_METER);
			p1In = new Point(p0In.x(), p2In.y());
			p3In = new Point(p2In.x(), p0In.y());
		}

		public double getWidth() {
			return p1.distance(p2);
		}

		public double getHeight() {
			return p0.distance(p1);
		}

		public boolean isInputValid() {
			return !Tools.same(p0.x(), p2.x()) && !Tools.same(p0.y(), p2.y());
		}
	}

}
