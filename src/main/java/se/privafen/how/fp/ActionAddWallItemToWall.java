/*
 * Cuts an item into a selected wall. Compute works out where, from the wall, an optional selected
 * end point and two entered lengths: the distance from the corner and the item width. performSub
 * then replaces the wall with two shorter walls around the gap and adds the item built by the
 * subclass in performSubHelp. During picking, setInputValue stores its Compute in the session
 * under "compute", and createSupportLines reads it back to draw the current dimension.
 */
package se.privafen.how.fp;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Input;
import se.privafen.how.InputSeriesLength;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public abstract class ActionAddWallItemToWall extends ActionAbstract {

	/**
	 * Stores the last item width used, so the next getInput suggests it.
	 */
	public static final String LAST_USED_WIDTH_KEY = "last_used_width_key";

	public ActionAddWallItemToWall(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		boolean canPerform = false;
		if (selection.getCountItems() == 2 || selection.getCountItems() == 1) {
			int walls = selection.getCountEquals(Wall.class);
			int points = selection.getCountEquals(Point.class);
			// For example, one wall alone or one wall plus one point pass. Two walls fail, and a
			// wall plus any non-point item fails because walls plus points would not equal the
			// item count.
			canPerform = walls == 1 && points <= 1 && walls + points == selection.getCountItems();
		}
		return canPerform;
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
	public int getTouchDrawModeFirstTime() {
		return InteractionDraw.TOUCH_DRAW_MODE_CAMERA;
	}

	@Override
	public Input getInput(Board board) {
		InputSeriesLength input = new InputSeriesLength("Enter lengths", new String[] {
		        "Select distance from corner to start of wall item.", "Select width of wall item." },
		        new String[] { "Add" });
		// Default corner offset is itemWidth / 50, which is 0.02. Default width is the last stored
		// width, or itemWidth (1) when none is stored.
		input.setValue(0, Compute.itemWidth / 50);
		double defaultWidth = board.getContainer().getUsageProperties()
		        .getFloat(LAST_USED_WIDTH_KEY, (float) Compute.itemWidth);
		input.setValue(1, defaultWidth);
		return input;
	}

	@Override
	public void performSub(ContextPerform c) {
		Compute co = new Compute(c.selection, (InputSeriesLength) c.input);
		// Invalid lengths leave the board and selection unchanged.
		if (co.inputValid()) {
			// The original wall becomes the piece from the item start back to the near wall end,
			// and a new wall covers item end to far wall end. This leaves p0 to p1 free for the
			// item.
			c.replaceItem(co.wall, new Wall(co.p0, co.p0Wall, co.wall.getWidthLeft(),
			        co.wall.getWidthRight(), co.wall.getLayer()));
			c.addItem(new Wall(co.p1, co.p1Wall, co.wall.getWidthLeft(), co.wall.getWidthRight(),
			        co.wall.getLayer()));
			c.addItem(performSubHelp(co.wall, co.p0, co.p1));
			c.container.getUsageProperties().setFloat(LAST_USED_WIDTH_KEY,
			        (float) co.p1.distance(co.p0));
			c.selection.clear();
		}
	}

	@Override
	public void setInputValue(ContextPick pc) {
		InputSeriesLength input = (InputSeriesLength) pc.getInput();
		ActionAddWallItemToWall.Compute compute = new ActionAddWallItemToWall.Compute(
		        pc.selection, input);
		pc.getSessionStore().put("compute", compute);
		// The reference point is projected onto the base line. Pick 0 measures from the corner
		// base (the corner offset), and pick 1 measures from p0 (the item width).
		Point selectedPoint = pc.getManualRefPoint().closestPerpendicularPoint(compute.p0Base,
		        compute.p1Base);
		double length;
		if (pc.getPickCount() == 0) {
			length = compute.p0Base.distance(selectedPoint);
		} else {
			length = compute.p0.distance(selectedPoint);
		}
		input.setValue(pc.getPickCount(), length);
	}

	@Override
	public void createSupportLines(Board board, ContextDraw context, ViewAndWindow viewAndWindow,
	        ContextPick pc, Selection selection) {
		ActionAddWallItemToWall.Compute co = (ActionAddWallItemToWall.Compute) pc.getSessionStore()
		        .get("compute");
		// Falls back to a fresh Compute when setInputValue has not yet stored one in the session.
		if (co == null) {
			co = new ActionAddWallItemToWall.Compute(selection, (InputSeriesLength) pc.getInput());
		}
		if (pc.getPickCount() == 0) {
			ActionExtendRoomTshape.createDistance(co.p0Base, co.p0, board, context, viewAndWindow);
		} else {
			createDistance(co.p0, co.p1, board, context, viewAndWindow);
		}
	}

	/**
	 * Derives the item's placement along the wall's inner base line. The wall end nearest the
	 * selected point, or P0 when no point is selected, is the start.
	 */
	public static class Compute {
		public static final double itemWidth = 1;
		public InputSeriesLength input;
		public Wall wall;
		public Point sp;
		public Point p0Wall;
		public Point p1Wall;
		public Point p0Base;
		public Point p1Base;
		public Point p0;
		public Point p1;

		public Compute(Selection selection, InputSeriesLength input) {
			this.input = input;
			wall = selection.getItemEquals(Wall.class, 1);
			sp = selection.getItemEquals(Point.class, 1);
			if (sp == null) {
				sp = wall.getP0();
			}
			// Ties go to the else branch, so a point equidistant from both ends measures from P1.
			if (sp.distance(wall.getP0()) < sp.distance(wall.getP1())) {
				p0Wall = wall.getP0();
				p1Wall = wall.getP1();
				p0Base = wall.getEnd0().getInnerWallStartBase();
				p1Base = wall.getEnd1().getInnerWallStartBase();
			} else {
				p0Wall = wall.getP1();
				p1Wall = wall.getP0();
				p0Base = wall.getEnd1().getInnerWallStartBase();
				p1Base = wall.getEnd0().getInnerWallStartBase();
			}
			// For example, bases (0,0) and (4,0) with lengths 0.5 and 0.9 give p0 (0.5,0) and p1
			// (1.4,0). With no lengths, the defaults give an offset of 0.01 and a width of 1.
			Point rel = p1Base.newSubtract(p0Base);

			if (input != null && input.getLengths().size() > 0) {
				p0 = p0Base.newAdd(rel.newLength(input.getLengths().get(0)));
			} else {
				p0 = p0Base.newAdd(rel.newLength(itemWidth / 100));
			}

			if (input != null && input.getLengths().size() > 1) {
				p1 = p0.newAdd(rel.newLength(input.getLengths().get(1)));
			} else {
				p1 = p0.newAdd(rel.newLength(itemWidth));
			}
		}

		/**
		 * The values from getAlphaBetween for p0 and p1 along p0Base to p1Base must rise strictly
		 * inside 0 to 1. The item must also not start or end on a wall end point, which would
		 * leave a zero-length wall piece.
		 */
		public boolean inputValid() {
			double alpha0 = p0.getAlphaBetween(p0Base, p1Base);
			double alpha1 = p1.getAlphaBetween(p0Base, p1Base);
			return (0 < alpha0 && alpha0 < alpha1 && alpha1 < 1 && !p0.same(p1) && !p0.same(p0Wall) && !p1
			        .same(p1Wall));
		}

	}

	/**
	 * Builds the item placed in the gap p0 to p1 of the wall.
	 */
	protected abstract WallItem performSubHelp(Wall wall, Point p0, Point p1);

}
