/*
 * Builds a rectangular room beyond one selected door, window or opening (a WallItem that is not a
 * Wall) from depth, width and offset lengths that are typed or measured by touch. The inner
 * Compute class derives every corner of the room from the current input and selection.
 * setInputValue builds a Compute so that a touch measurement is written into the input. performSub
 * builds a Compute, adds five walls and, while picking, stores the Compute in the session store
 * for createSupportLines to draw the dimension guide for the current pick. Subclasses change the
 * selection rules, the default lengths, which item each side copies its widths from, and how many
 * picks are taken.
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
import se.privafen.what.BoardItem;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.InducedRoom;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public class ActionAppendRoomDWO extends ActionAbstract {

	public ActionAppendRoomDWO(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Append Room";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		// Walls are subtracted from the wall-item count, so wic counts openings only. The action
		// needs exactly one opening, at most one point and nothing else.
		double wic = selection.getCountExtends(WallItem.class);
		wic = wic - selection.getCountExtends(Wall.class);
		double pc = selection.getCountEquals(Point.class);
		return wic == 1 && pc <= 1 && selection.getCountItems() == wic + pc;
	}

	/**
	 * Returns the first selected wall item that is not a wall, or null; the callers here
	 * dereference the result without a null check.
	 */
	public WallItem getSelectedWallItem(Selection selection) {
		for (BoardItem boardItem : selection.getSelectedBoardItems())
			if (boardItem instanceof WallItem && !(boardItem instanceof Wall))
				return (WallItem) boardItem;
		return null;
	}

	/**
	 * Snaps the optional selected point to the nearer end of the opening. With no point selected
	 * P0 is used. Example: a point 0.7 from P0 and 0.2 from P1 gives P1.
	 */
	public Point getSelectedPoint(Selection selection) {
		WallItem wi = getSelectedWallItem(selection);
		Point p = selection.getItemEquals(Point.class, 1);
		if (p == null)
			p = wi.getP0();
		if (wi.getP0().distance(p) < wi.getP1().distance(p))
			p = wi.getP0();
		else
			p = wi.getP1();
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
		// Defaults are depth 2.0, width equal to the opening length and offset 0, at indexes 0, 1
		// and 2 as Compute reads them.
		InputSeriesLength input = new InputSeriesLength("Enter lengths", new String[] {
				"Select the depth of the room.", "Select the width of the room",
				"Select the offset of the room" }, new String[] { "Add" });
		WallItem wi = getSelectedWallItem(board.getSelection());
		double distP0P1 = wi.getP0().distance(wi.getP1());
		input.getLengths().add(2.0);
		input.getLengths().add(distP0P1);
		input.getLengths().add(0.0);
		return input;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf
				.newHelpThree(
						this,
						hf.CAT_FP_APPEND_ROOM,
						"Append Room giving Depth, Width, and Offset",
						"Append a room beyond selected door, window, or wall opening. Depth, width, and offset need to be measured or entered.",
						"Select a door, window, or wall opening. If you want to select which side of the wall item to measure the offset from, select an end point of selected wall item.",
						" and if using 'Camera Mode', aim and touch the horizontal screen line at depth walls, width walls, and the offset points.",
						"TWgycJd7ibI");
	}

	@Override
	public void performSub(ContextPerform c) {
		// Without a pick context, a new one is built around the entered input so that Compute runs
		// the same way for typed values.
		ContextPick pc = c.getPickContext();
		if (pc == null) {
			pc = new ContextPick(c.getBoard(), c.getViewAndWindow(), this);
			pc.setInput(c.getInput());
		}
		Compute comp = new Compute(pc);
		// Nothing is added when two consecutive corners of the room would coincide.
		if (comp.isInputValid()) {
			Layer l = c.getLayerHandler().getLayer("Wall Items");
			// The five walls trace p0c-p0-p1-p2-p3-p3c: a stub along the opening's wall, a side
			// wall, a back wall, a side wall and a second stub. Each wall copies its widths from
			// its Compute source, and all go on the "Wall Items" layer.
			comp.w0c0 = new Wall(comp.p0c, comp.p0, comp.wi0c3c.getWidthLeft(), comp.wi0c3c.getWidthRight(), l);
			addItem(comp.w0c0, c);
			comp.w01 = new Wall(comp.p0, comp.p1, comp.wiP01ToCopyWithFrom.getWidthLeft(),
					comp.wiP01ToCopyWithFrom.getWidthRight(), l);
			addItem(comp.w01, c);
			comp.w12 = new Wall(comp.p1, comp.p2, comp.wiP12ToCopyWithFrom.getWidthLeft(),
					comp.wiP12ToCopyWithFrom.getWidthRight(), l);
			addItem(comp.w12, c);
			comp.w23 = new Wall(comp.p2, comp.p3, comp.wiP23ToCopyWithFrom.getWidthLeft(),
					comp.wiP23ToCopyWithFrom.getWidthRight(), l);
			addItem(comp.w23, c);
			comp.w33c = new Wall(comp.p3, comp.p3c, comp.wi0c3c.getWidthLeft(), comp.wi0c3c.getWidthRight(),
					l);
			addItem(comp.w33c, c);
			// Storing the Compute lets createSupportLines draw from this room and its walls
			// instead of building a new Compute.
			if (c.getPickContext() != null)
				c.getPickContext().getSessionStore().put("compute", comp);
			// All six corners are scheduled so items touching them recompute their derived values.
			c.getScheduledRecomputeInducedVariablesForItemsWithPoint().add(comp.p0c);
			c.getScheduledRecomputeInducedVariablesForItemsWithPoint().add(comp.p3c);
			c.getScheduledRecomputeInducedVariablesForItemsWithPoint().add(comp.p0);
			c.getScheduledRecomputeInducedVariablesForItemsWithPoint().add(comp.p1);
			c.getScheduledRecomputeInducedVariablesForItemsWithPoint().add(comp.p2);
			c.getScheduledRecomputeInducedVariablesForItemsWithPoint().add(comp.p3);
			splitAndRemoveOverlappingWalls(c, c.boardItems);
			c.selection.clear();
		}
	}

	@Override
	public int getTouchDrawModeFirstTime() {
		return InteractionDraw.TOUCH_DRAW_MODE_CAMERA;
	}

	@Override
	public boolean takeDistanceInChain() {
		return false;
	}

	@Override
	public int getPickCountToDo(ContextPick pc) {
		// Three picks, matching the depth, width and offset cases in setInput.
		return 3;
	}

	@Override
	public void setInputValue(ContextPick pc) {
		// The Compute constructor writes any touch measurement into the input through setInput;
		// the object itself is discarded.
		new Compute(pc);
	}

	@Override
	public boolean inPickModeDrawBoardItemIfSelected() {
		return true;
	}

	@Override
	public void createSupportLines(Board board, ContextDraw context,
			ViewAndWindow viewAndWindow, ContextPick c, Selection selection) {
		// A Compute built here has no walls yet, because only performSub assigns w01, w12, w0c0
		// and w33c.
		Compute comp = (Compute) c.getSessionStore().get("compute");
		if (comp == null)
			comp = new Compute(c);
		// Pick 0 shows the side wall p0-p1 (depth), pick 1 the back wall p1-p2 (width) and pick 2
		// the stub next to the selected end (offset).
		if (c.getPickCount() == 0)
			comp.w01.createWallItemFrameDimension(context, viewAndWindow, true, true, false);
		else if (c.getPickCount() == 1)
			comp.w12.createWallItemFrameDimension(context, viewAndWindow, true, true, false);
		else if (c.getPickCount() == 2) {
			Point sp = getSelectedPoint(selection);
			if (sp.same(comp.p0c))
				comp.w0c0.createWallItemFrameDimension(context, viewAndWindow, true, true,
						false);
			else
				comp.w33c.createWallItemFrameDimension(context, viewAndWindow, true, true,
						false);
		}
	}

	/**
	 * By default, all three new side walls copy the opening's widths; subclasses substitute the
	 * selected walls.
	 */
	protected void setWallToCopyFrom(ContextPick c, Compute comp) {
		comp.wiP01ToCopyWithFrom = comp.wi0c3c;
		comp.wiP12ToCopyWithFrom = comp.wi0c3c;
		comp.wiP23ToCopyWithFrom = comp.wi0c3c;
	}

	protected void setInput(ContextPick c, Compute comp) {
		// Only a touch-measured pick changes the input; with no reference point, typed values stay
		// as they are.
		Point manualRefPoint = c.getManualRefPoint();
		int pickCount = c.getPickCount();
		InputSeriesLength input = (InputSeriesLength) c.getInput();
		if (manualRefPoint != null) {
			Point w90dP0c = comp.w90dRel.newAdd(comp.p0c);
			Point pd;
			if (pickCount == 0) {
				// Depth is the distance from p0c to the touch, projected onto the line from p0c
				// along the room direction.
				pd = manualRefPoint.closestPerpendicularPoint(comp.p0c, w90dP0c);
				input.setValue(pickCount, comp.p0c.distance(pd));
			} else if (pickCount == 1) {
				// Width is the distance from the farther opening end to the touch projected on the
				// opening line, plus the current offset. Example: 1.5 from p0c, 0.6 from p3c and
				// an offset of 0.2 give 1.7.
				pd = manualRefPoint.closestPerpendicularPoint(comp.p0c, comp.p3c);
				double offset = input.getLengths().get(2);
				input.setValue(pickCount,
						Math.max(comp.p0c.distance(pd), comp.p3c.distance(pd)) + offset);
			} else if (pickCount == 2) {
				// The offset is measured from the opening end that matches the selected point,
				// using the touch projected onto the opening line.
				pd = manualRefPoint.closestPerpendicularPoint(comp.p0c, comp.p3c);
				Point p = getSelectedPoint(c.selection);
				if (comp.p0c.same(p)) {
					// A point on the negative side of the perpendicular line gives a zero offset. As
					// from p3c, the offset is the distance to the touched wall face.
					if (pd.isOnRightSide(w90dP0c, comp.p0c) > 0)
						input.setValue(pickCount, comp.p0c.distance(pd));
					else
						input.setValue(pickCount, 0.0);
				} else {
					// From p3c the sign test is reversed: a positive result gives zero, and any
					// other result gives the distance from p3c.
					if (pd.isOnRightSide(comp.w90dRel.newAdd(comp.p3c), comp.p3c) > 0)
						input.setValue(pickCount, 0.0);
					else
						input.setValue(pickCount, comp.p3c.distance(pd));
				}
			}
		}
	}

	/**
	 * Holds one room's geometry: p0c and p3c are the opening ends, p0 to p3 the new corners, and
	 * w90dRel and w0dRel 0.1-long direction vectors out from the wall and along it. The wall
	 * fields are set by performSub.
	 */
	public class Compute {
		public Wall w01;
		public Wall w0c0;
		public Wall w12;
		public Wall w23;
		public Wall w33c;
		public WallItem wiP01ToCopyWithFrom;
		public WallItem wiP12ToCopyWithFrom;
		public WallItem wiP23ToCopyWithFrom;
		public WallItem wi0c3c;
		public Point p;
		public Point w90dRel;
		public Point p0c;
		public Point p3c;
		public Point w0dRel;
		public Point p0;
		public Point p3;
		public Point p1;
		public Point p2;

		public Compute(ContextPick c) {
			wi0c3c = getSelectedWallItem(c.selection);
			p = getSelectedPoint(c.selection);
			// The room direction comes from the opening's P0 and its P1-to-P0 direction, with the
			// side cached per session by getW90dRel.
			w90dRel = getW90dRel(c, wi0c3c.getP0(), wi0c3c.getP0().newSubtract(wi0c3c.getP1()));
			p0c = wi0c3c.getP1();
			p3c = wi0c3c.getP0();
			w0dRel = p3c.newSubtract(p0c).newLength(0.1);
			// The ends are ordered so that a quarter turn of w90dRel matches w0dRel; otherwise p0c
			// and p3c are swapped, which keeps the corners in one turning order on either side.
			if (!w90dRel.newRotate(Math.PI / 2).same(w0dRel)) {
				p0c = wi0c3c.getP0();
				p3c = wi0c3c.getP1();
				w0dRel = p3c.newSubtract(p0c).newLength(0.1);
			}
			// The side sources must exist before the corner math uses their widths, and setInput
			// must fold in any touch before the lengths are read.
			setWallToCopyFrom(c, this);
			setInput(c, this);

			InputSeriesLength input = (InputSeriesLength) c.getInput();
			// The stored offset runs from the selected end; from p3c it is converted to an offset
			// from p0c as width minus offset minus opening length. Example: 3.0 − 0.5 − 0.9 = 1.6.
			// A negative result becomes 0.
			double offset = input.getLengths().get(2);
			if (p.same(p3c))
				offset = input.getLengths().get(1) - offset - p3c.distance(p0c);
			if (offset < 0)
				offset = 0.0;
			// p0 lies on the opening's line beyond p0c, at the offset plus the p0-p1 wall's left
			// width, in the direction opposite to w0dRel.
			p0 = w0dRel.newLength(
					wiP01ToCopyWithFrom.getWidthLeft() + offset).newRotate(Math.PI)
					.newAdd(p0c);
			// p3 lies past p0 by the width plus both side walls' left widths.
			p3 = p0.newAdd(w0dRel.newLength(input.getLengths().get(1)
					+ wiP23ToCopyWithFrom.getWidthLeft() + wiP01ToCopyWithFrom.getWidthLeft()));
			// The depth vector adds the opening's and the back wall's left widths to the depth,
			// and p1 and p2 are p0 and p3 shifted by it.
			Point w90dRelSetLength = w90dRel.newLength(input.getLengths().get(0)
					+ wi0c3c.getWidthLeft() + wiP12ToCopyWithFrom.getWidthLeft());
			p1 = p0.newAdd(w90dRelSetLength);
			p2 = p3.newAdd(w90dRelSetLength);
		}

		public boolean isInputValid() {
			// Each check rejects a zero-length wall between consecutive corners.
			return !p0c.same(p0) && !p0.same(p1) && !p1.same(p2) && !p2.same(p3)
					&& !p3.same(p3c);
		}

	}

	// Perpendicular direction for the new room; turns right when a room already exists on the left.
	// The chosen side is cached in the session store.
	protected Point getW90dRel(ContextPick context, Point p, Point w0dRel) {
		// The left normal of w0dRel, scaled to 0.1, is the result unless the right side is chosen.
		Point w90dRelLeft = w0dRel.newRotate(Math.PI / 2).newLength(0.1);
		// The side is cached under "appendRoomOnRightSide", so every Compute in one pick session
		// uses the same side.
		Boolean onRightSide = (Boolean) context.getSessionStore().get("appendRoomOnRightSide");
		if (onRightSide == null) {
			onRightSide = true;
			// The probe point is 0.1 to the left of p; when InducedRoom finds no walls there, the
			// room goes to the left.
			InducedRoom leftRoom = new InducedRoom(p.newAdd(w90dRelLeft), context.board.getBoardItems());
			if (leftRoom.getWalls() == null)
				onRightSide = false;
			context.getSessionStore().put("appendRoomOnRightSide", onRightSide);
		}
		if (onRightSide)
			w90dRelLeft = w0dRel.newRotate(-Math.PI / 2).newLength(0.1);
		return w90dRelLeft;
	}

}
