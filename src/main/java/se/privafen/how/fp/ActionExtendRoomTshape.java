/*
 * Replaces one selected wall with a rectangular extension built from up to five walls: a lead-in
 * segment, three walls forming the added part, and a trailing segment. The three input lengths
 * are, in order, depth, width and offset. The inner Compute class turns the selection and these
 * lengths into corner points. While picking, Compute also writes the value for the current pick
 * (0, 1 or 2) from the manual reference point. createSupportLines draws the dimension being
 * measured at each pick. performSub removes the wall, adds the new walls, then splits overlapping
 * walls and joins in-line walls.
 */
package se.privafen.how.fp;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Input;
import se.privafen.how.InputSeriesLength;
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
import se.privafen.what.fp.WallItem;

/**
 * Add a new part that is rectangular in shape to a selected Wall.
 *
 */
public class ActionExtendRoomTshape extends ActionAppendRoomDWO {

	public ActionExtendRoomTshape(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Extend Room";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		// The selected Point is required. It picks the wall end that the offset is measured from
		// and the side the extension goes to.
		return (selection.getCountItems() == 2
				&& selection.getCountEquals(Point.class) == 1
				&& selection.getCountExtends(Wall.class) == 1);
	}

	@Override
	public WallItem getSelectedWallItem(Selection selection) {
		return getSelectedWall(selection);
	}

	public Wall getSelectedWall(Selection selection) {
		return selection.getItemExtends(Wall.class, 1);
	}

	@Override
	public Input getInput(Board board) {
		InputSeriesLength input = new InputSeriesLength("Enter lengths", new String []{
				"Select the depth of the extended section.",
				"Select the width of the extended section",
				"Select the offset of the section"
				},
				new String []{"Add"});

		Wall wall = getSelectedWall(board.getSelection());
		double d = wall.getP0().distance(wall.getP1());
		// The defaults are depth 1.0, width of half the wall length plus the default half width,
		// and offset 0, for example 2.05 for a wall 4 m long if the default half width is 0.05.
		input.getLengths().add(1.0);
		input.getLengths().add(d/2 + Wall.DEFAULT_HALF_WIDTH_IN_METER);
		input.getLengths().add(0.0);
		return input;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, hf.CAT_FP_CREATE_EXTEND_ROOM,
				"Extend a Room",
				"Extend a room by adding a square area to selected room.",
				"Select a wall. If you want to measure the offset from a certain end of the wall, select a wall end point as well.",
				" and if using 'Camera Mode', aim and touch the horizontal screen line at wall corner, start of extended part of room, and end of extended room.", "AXj6VWUoQKk");
	}


	@Override
	public int getTouchDrawModeFirstTime() {
		return InteractionDraw.TOUCH_DRAW_MODE_CAMERA;
	}

	@Override
	public void performSub(ContextPerform c) {
		ContextPick pc = c.getPickContext();
		if (pc == null) {
			pc = new ContextPick(c.getBoard(), c.getViewAndWindow(), this);
			pc.setInput(c.getInput());
		}
		Compute comp = new Compute(pc);
		Wall wall = getSelectedWall(c.selection);
		c.getBoardItems().removeItem(wall);

		Layer l = wall.getLayer();
		// With a zero offset, p0 coincides with the wall end, and no zero-length lead-in wall is
		// added.
		if (!comp.wp0.same(comp.p0))
			addItem(new Wall(comp.wp0, comp.p0, comp.wi.getWidthLeft(), comp.wi.getWidthRight(), l), c);

		addItem(new Wall(comp.p0, comp.p1, comp.wi.getWidthLeft(), comp.wi.getWidthRight(), l), c);
		addItem(new Wall(comp.p1, comp.p2, comp.wi.getWidthLeft(), comp.wi.getWidthRight(), l), c);
		addItem(new Wall(comp.p2, comp.p3, comp.wi.getWidthLeft(), comp.wi.getWidthRight(), l), c);

		// The same check applies when the extension reaches the far wall end.
		if (!comp.wp1.same(comp.p3))
			addItem(new Wall(comp.p3, comp.wp1, comp.wi.getWidthLeft(), comp.wi.getWidthRight(), l), c);

		// Splitting and joining run after all new walls are added, so they see the complete new
		// layout.
		splitAndRemoveOverlappingWalls(c, c.boardItems);

		joinInLineWalls(c, c.boardItems);
		c.selection.clear();
	}

	@Override
	public void setInputValue(ContextPick pc) {
		new Compute(pc);
	}

	@Override
	public void createSupportLines(Board board, ContextDraw context,
			ViewAndWindow viewAndWindow, ContextPick pc, Selection selection) {


		Compute comp = new Compute(pc);

		// Pick 0 shows the depth, pick 1 the width, and pick 2 the offset measured from whichever
		// wall end the selected point lies on.
		if (pc.getPickCount() == 0) {
			createDistance(comp.p3In, comp.p2In, comp.w90dRel, board, context, viewAndWindow);
		}
		else if (pc.getPickCount() == 1) {
			createDistance(comp.p0In, comp.p3In, comp.w0dRel, board, context, viewAndWindow);
		}
		else if (pc.getPickCount() == 2) {
			Point sp = getSelectedPoint(selection);
			if (sp.same(comp.wp0))
				createDistance(comp.wp0Mess, comp.p0Mess, comp.w0dRel, board, context, viewAndWindow);
			else
				createDistance(comp.p3Mess, comp.wp1Mess, comp.w0dRel, board, context, viewAndWindow);
		}
	}


	public class Compute {
		public WallItem wi;
		public Point wp0;
		public Point wp1;
		//Relative
		public Point w0dRel;
		public Point w90dRel;

		public Point p0;
		public Point p3;
		public Point p1;
		public Point p2;

		//Measurements at pick side
		public Point p0In;
		public Point p1In;
		public Point p2In;
		public Point p3In;

		public Point wp0Mess;
		public Point p0Mess;
		public Point p3Mess;
		public Point wp1Mess;

		public Compute(ContextPick pc) {

			wi = getSelectedWallItem(pc.selection);
			double wdw = wi.getWidthRight();

			Point sp = pc.selection.getItemEquals(Point.class, 1);
			// wp0 is the wall end nearer the selected point, and wp1 is the other end; all offsets
			// run from wp0.
			if (sp.distance(wi.getP0()) < sp.distance(wi.getP1())) {
				wp0 = wi.getP0();
				wp1 = wi.getP1();
			}
			else {
				wp0 = wi.getP1();
				wp1 = wi.getP0();
			}

			// Both relative vectors are kept 0.1 long and are later rescaled with newLength, so
			// only their direction matters.
			w0dRel = wp1.newSubtract(wp0).newLength(0.1);

			// The side of the wall that the selected point is on picks the perpendicular
			// direction; a result of 0 (point on the line) counts as the first case.
			if (sp.isOnRightSide(wp1, wp0) >= 0)
				w90dRel = w0dRel.newRotate(-Math.PI/2).newLength(0.1);
			else
				w90dRel = w0dRel.newRotate(Math.PI/2).newLength(0.1);

			Point manualRefPoint = pc.getManualRefPoint();
			int pickCount = pc.getPickCount();

			InputSeriesLength input = (InputSeriesLength)pc.getInput();
			if (manualRefPoint != null) {

				Point w90dWp0 = w90dRel.newAdd(wp0);
				if (pickCount == 0) {
					Point pd = manualRefPoint.closestPerpendicularPoint(wp0, w90dWp0);
					// Pick 0 sets the depth to the distance from wp0 to the reference point
					// projected onto the perpendicular through wp0.
					input.setValue(pickCount, wp0.distance(pd));
				}
				else {
					Point pd;
					if (pickCount == 1) {
						pd = manualRefPoint.closestPerpendicularPoint(wp0, wp1);
						// The width is capped at the wall length minus two half widths, e.g. a 4 m
						// wall with half width 0.05 allows at most 3.9.
						input.setValue(pickCount, Math.min(wp0.distance(pd), wp0.distance(wp1) - 2*wdw));
					}
					else if (pickCount == 2) {
						pd = manualRefPoint.closestPerpendicularPoint(wp0, wp1);
						// The outer span of the extension is the entered width plus two half
						// widths; the offset is capped so that this span still fits on the wall,
						// e.g. 4 - (1 + 0.1) = 2.9.
						double height = input.getLengths().get(1) + 2*wdw;
						double wLength = wp0.distance(wp1);
						//Reference point before the wall start gives zero offset
						if (pd.isOnRightSide(w90dWp0, wp0) > 0)
							input.setValue(pickCount, 0);
						else
							input.setValue(pickCount, Math.min(wp0.distance(pd), wLength - height));
					}
				}
			}

			// p0 lies at the offset along the wall and p3 one outer span further on, e.g. offset
			// 0.5, width 1 and half width 0.05 give positions 0.5 and 1.6.
			p0 = w0dRel.newLength(input.getLengths().get(2)).newAdd(wp0);

			p3 = p0.newAdd(w0dRel.newLength(input.getLengths().get(1) + 2*wdw));

			// The depth is widened by two half widths in the same way before p1 and p2 are placed
			// out from p0 and p3.
			Point w90dRelSetLength = w90dRel.newLength(input.getLengths().get(0) + 2*wdw);
			p1 = p0.newAdd(w90dRelSetLength);
			p2 = p3.newAdd(w90dRelSetLength);


			// A diagonal of length sqrt(2)·wdw moves each corner wdw along both axes. Turning it
			// 90° per corner places p0In to p3In inside the four corners.
			Point w45dRel = w90dRel.newRotate(Math.PI/4).newLength(Math.sqrt(wdw*wdw*2));
			p0In = p0.newAdd(w45dRel);
			w45dRel = w45dRel.newRotate(Math.PI/2);
			p1In = p1.newAdd(w45dRel);
			w45dRel = w45dRel.newRotate(Math.PI/2);
			p2In = p2.newAdd(w45dRel);
			w45dRel = w45dRel.newRotate(Math.PI/2);
			p3In = p3.newAdd(w45dRel);

			// Turning the diagonal 180° moves the measurement points to the other face of the
			// original wall line, so the offset dimension is drawn there.
			w45dRel = w45dRel.newRotate(Math.PI);
			wp0Mess = wp0.newAdd(w45dRel);
			p0Mess = p0.newAdd(w45dRel);
			w45dRel = w45dRel.newRotate(Math.PI/2);
			p3Mess = p3.newAdd(w45dRel);
			wp1Mess = wp1.newAdd(w45dRel);
		}
	}
}
