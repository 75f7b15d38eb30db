/*
 * Defines a shared base for floor-plan actions: each is enabled in camera, enter-value and touch
 * modes, starts in touch draw mode and asks for two picks. It also offers static helpers.
 * splitAndRemoveOverlappingWalls and joinInLineWalls rewrite the walls of a BoardItems collection,
 * and they do it through the ContextPerform or the collection itself. createDistance draws a
 * dimension line between two points on the shared LAYER_DISTANCE layer.
 */
package se.privafen.how.fp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.how.ActionPickModeEnabled;
import se.privafen.how.Tools;
import se.privafen.math.Vector3D;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.ui.ScreenItemFactory;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.Distance;
import se.privafen.what.Layer;
import se.privafen.what.LineType;
import se.privafen.what.Point;
import se.privafen.what.fp.InducedRoom;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public abstract class ActionAbstract extends ActionPickModeEnabled {

	/**
	 * Shared by both createDistance overloads, so every dimension line drawn through this class
	 * uses the same layer settings.
	 */
	public static final Layer LAYER_DISTANCE = new Layer("Dimension", RgbColor.BLUE, 50,
	        0.0005, true, 0.01, true, LineType.LINE_TYPE_CONTINUOUS, 0.015, true);

	public ActionAbstract(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public boolean isEnabledForCameraMode() {
		return true;
	}

	@Override
	public boolean isEnabledForEnterValueMode() {
		return true;
	}

	@Override
	public boolean isEnabledForTouchMode() {
		return true;
	}

	@Override
	public int getTouchDrawModeFirstTime() {
		return InteractionDraw.TOUCH_DRAW_MODE_TOUCH;
	}

	/**
	 * Two picks are needed. In the wall-item subclass, pick 0 sets the distance from the corner to
	 * the item start, and pick 1 sets the item width.
	 */
	@Override
	public int getPickCountToDo(ContextPick co) {
		return 2;
	}

	@Override
	public boolean inPickModeDrawBoardItemIfSelected() {
		return false;
	}

	/**
	 * Splits walls at wall end points lying on them and removes walls that
	 * connect the same pair of end points as an earlier wall.
	 */
	public static void splitAndRemoveOverlappingWalls(ContextPerform c, BoardItems boardItems) {
		// Maps each wall end point to its getXYId key. The key pairs built from these are later
		// used to detect walls that join the same two positions.
		Map<Point, String> pointToKey = new HashMap<Point, String>();
		Set<String> pointKeys = new HashSet<String>();
		List<Wall> walls = new ArrayList<Wall>();

		String key;

		for (BoardItem item : boardItems.getItems()) {
			if (item instanceof Wall) {
				walls.add((Wall) item);
				key = ((Wall) item).getP0().getXYId();
				if (!pointKeys.contains(key)) {
					pointToKey.put(((Wall) item).getP0(), key);
				}
				key = ((Wall) item).getP1().getXYId();
				if (!pointKeys.contains(key)) {
					pointToKey.put(((Wall) item).getP1(), key);
				}
			}
		}

		// Indexed loop because split halves are appended to walls and must be visited too. A half
		// can then be split again at another end point lying on it.
		for (int i = 0; i < walls.size(); i++) {
			Wall wall = walls.get(i);
			for (Point p : pointToKey.keySet()) {
				// A wall's own end points are skipped; splitting there would give a zero-length
				// piece.
				if (p.same(wall.getP0()) || p.same(wall.getP1())) {
					continue;
				}
				if (p.isOnLine(wall.getP0(), wall.getP1())) {
					Wall w1 = new Wall(wall.getP0(), p, wall.getWidthLeft(), wall.getWidthRight(),
					        wall.getLayer());
					Wall w2 = new Wall(p, wall.getP1(), wall.getWidthLeft(), wall.getWidthRight(),
					        wall.getLayer());
					walls.add(w1);
					walls.add(w2);
					c.replaceItem(wall, w1);
					c.addItem(w2);
					// Stop after the first split: this wall is now replaced on the board, and the
					// remaining points are checked when the loop reaches w1 and w2.
					break;
				}
			}
		}

		// Each kept wall is stored under both key orders. For example, a wall from a to b stores
		// "ab" and "ba", so a later wall from b to a matches "ba" and is removed.
		Map<String, Wall> pointsToWall = new HashMap<String, Wall>();
		for (Wall wall : walls) {
			String kp0 = pointToKey.get(wall.getP0());
			String kp1 = pointToKey.get(wall.getP1());
			String k1 = kp0 + kp1;
			String k2 = kp1 + kp0;
			if (pointsToWall.containsKey(k1) || pointsToWall.containsKey(k2)) {
				c.boardItems.removeItem(wall);
			} else {
				pointsToWall.put(k1, wall);
				pointsToWall.put(k2, wall);
			}
		}
	}

	/**
	 * Merges two walls into one when they meet at a point that has exactly two wall items and they
	 * lie on one line. This repeats until no such pair is left.
	 */
	public static void joinInLineWalls(ContextPerform c, BoardItems boardItems) {
		Map<String, List<WallItem>> xyIdToWallItems = InducedRoom.getPointToItemIndex(boardItems);
		Wall wi;
		// Indexed loop over the live item list, because a join removes two walls and adds one
		// while iterating. After each join the point index is rebuilt, since the old index still
		// lists the removed walls, and the scan starts over, since the items have shifted.
		for (int i = 0; i < boardItems.getItems().size(); i++) {
			BoardItem item = boardItems.getItems().get(i);
			if (item instanceof Wall) {
				wi = (Wall) item;
				// The P0 end is tried first. The P1 end is only tried if that fails, because a
				// successful join has already removed wi from the list.
				if (joinIfInline(c, wi, wi.getP0(), wi.getP1(),
				        xyIdToWallItems.get(wi.getP0().getXYId()), boardItems)) {
					// Re-index
					xyIdToWallItems = InducedRoom.getPointToItemIndex(boardItems);
					i = -1;
				} else {
					if (joinIfInline(c, wi, wi.getP1(), wi.getP0(),
					        xyIdToWallItems.get(wi.getP1().getXYId()), boardItems)) {
						// Re-index
						xyIdToWallItems = InducedRoom.getPointToItemIndex(boardItems);
						i = -1;
					}
				}
			}
		}
	}

	/**
	 * pCommon is the end shared with the other wall and pWall is the far end of wall. A join needs
	 * exactly two items at pCommon: wall itself and one other Wall.
	 */
	private static boolean joinIfInline(ContextPerform c, Wall wall, Point pCommon, Point pWall,
	        List<WallItem> connectedWallItems, BoardItems boardItems) {
		boolean joined;
		if (connectedWallItems == null || connectedWallItems.size() != 2) {
			joined = false;
		} else {
			// If item 0 is wall itself or is not a Wall, for example a door, item 1 is taken
			// instead. A non-Wall there also ends with no join.
			Wall wallConn = getWall(connectedWallItems, 0);
			if (wallConn == null || wallConn.equals(wall)) {
				wallConn = getWall(connectedWallItems, 1);
			}
			if (wallConn == null) {
				joined = false;
			} else {
				// Take the end of the connected wall that is not the shared point.
				Point pWallConn = wallConn.getP0();
				if (pWallConn.same(pCommon)) {
					pWallConn = wallConn.getP1();
				}
				// Both far ends are turned into vectors from the shared point, and a cross product
				// near zero means they are collinear. For example, common (0,0), pWall (-2,0) and
				// pWallConn (3,0) give a zero cross product, so a single wall (-2,0)-(3,0)
				// replaces both.
				Point p0 = pWall.newSubtract(pCommon);
				Point p1 = pWallConn.newSubtract(pCommon);
				Vector3D p0CrossP1 = p0.crossProduct(p1);
				// The check that the far ends differ stops a zero-length wall from being created.
				if (p0CrossP1.getLength() < Tools.SAME_LIMIT && !pWall.same(pWallConn)) {
					boardItems.removeItem(wall);
					boardItems.removeItem(wallConn);
					// The merged wall takes widths and layer from wall, not from wallConn.
					boardItems.addItem(c, new Wall(pWall, pWallConn, wall.getWidthLeft(),
					        wall.getWidthRight(), wall.getLayer()));
					joined = true;
				} else {
					joined = false;
				}
			}
		}
		return joined;
	}

	/**
	 * Returns null when the item at index is some other WallItem, which callers treat as no join.
	 */
	private static Wall getWall(List<WallItem> items, int index) {
		return items.get(index) instanceof Wall ? (Wall) items.get(index) : null;
	}

	/**
	 * Same as the overload below with no direction, so coinciding points give a zero-length
	 * dimension.
	 */
	public static void createDistance(Point p0, Point p1, Board board, ContextDraw context,
	        ScreenItemFactory screenItemFactory) {
		createDistance(p0, p1, null, board, context, screenItemFactory);
	}

	public static void createDistance(Point p0, Point p1, Point direction, Board board,
	        ContextDraw context, ScreenItemFactory screenItemFactory) {
		// Builds a separate draw context from the board's container, the current items and view,
		// and the view diagonal converted to board length.
		ContextDraw c = new ContextDraw(board.getContainer(), context.getBoardItems(),
		        context.getViewAndWindow(), screenItemFactory, context.getViewAndWindow()
		                .convertToBoardLength(context.getViewAndWindow().getViewDiagonal()));
		Point point = p1;
		// When both points coincide, a given direction pushes the second point 10 times SAME_LIMIT
		// away so the dimension has a visible length.
		if (p0.same(p1) && direction != null) {
			point = p1.newAdd(direction.newLength(Tools.SAME_LIMIT * 10));
		}
		Distance dist = new Distance(p0, point, Distance.TYPE_ADAPTABLE, 0, LAYER_DISTANCE);
		// Only a screen item is created here; this method does not add the Distance to the board
		// items.
		dist.createScreenItem(c, screenItemFactory, false);
	}

}
