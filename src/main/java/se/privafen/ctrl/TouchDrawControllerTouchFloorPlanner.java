/*
 * Makes floor-plan pick mode include every WallItem on the board in the pick preview, and replaces
 * nearest-point snapping with axis alignment. Snap targets are the left and right corners of the
 * walls of the room induced around the touch point, or every unlocked item's snap points when no
 * room walls are found. The selection's snap points, shifted by the drag so far, are aligned
 * separately on x and y with those targets, and the touch point moves by the same offsets.
 */
package se.privafen.ctrl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.InducedRoom;
import se.privafen.what.fp.WallItem;

public class TouchDrawControllerTouchFloorPlanner extends TouchDrawControllerTouch {
	public TouchDrawControllerTouchFloorPlanner(InteractionDraw interactionDraw) {
		super(interactionDraw);
	}

	/**
	 * This method is the same as the super method except it also
	 * includes all "wall items" on the board.
	 */
	@Override
	protected Set<BoardItem> addItemsToThePickSubset(Selection pickSelection, BoardItems pickItems) {
		// The walls are added on top of the base selection subset.
		Set<BoardItem> addedItems = super.addItemsToThePickSubset(pickSelection, pickItems);
		return addItemsToThePickSubset(this.getBoard(), addedItems, pickSelection, pickItems);
	}

	@Override
	protected Point adjustTouchPointForSnap(Point touchPoint, Point firstRefPoint){
		if(isPickSnapOn()){
			touchPoint = this.setNewTouchPointIfSnapToGridIsOn(touchPoint);

			// Grid snapping runs first, so the room is induced around the grid-adjusted point.
			InducedRoom room = new InducedRoom(touchPoint, this.getBoard().getBoardItems());

			// Keyed by XY id, so corners shared by neighbouring walls collapse into one target.
			Map<String, Point>WallEdges = new HashMap<String, Point>();
			if(room.getWalls() != null) {
				for(WallItem w : room.getWalls()) {
					if(w.getEnd0() != null && w.getEnd1() != null) {
						WallEdges.put(w.getEnd0().left.getXYId(), w.getEnd0().left);
						WallEdges.put(w.getEnd1().left.getXYId(), w.getEnd1().left);
						WallEdges.put(w.getEnd0().right.getXYId(), w.getEnd0().right);
						WallEdges.put(w.getEnd1().right.getXYId(), w.getEnd1().right);
					}
				}
			}else{
				for(BoardItem item : this.getBoard().getBoardItems().getItems()) {
					if(!item.isLocked()) {
						for(Point pi : item.getSnapToPoints()) {
							WallEdges.put(pi.getXYId(), pi);
						}
					}
				}
			}

			Map<String, Point> selectPoints = new HashMap<String, Point>();
			// diff is the drag from the first reference point. Adding it to each selected item's
			// snap point gives where that point would land.
			Point diff = touchPoint.newSubtract(firstRefPoint);
			for(BoardItem item : this.getPickContext().selection.getSelectedBoardItems()) {
				if(!(item instanceof Point)) {
					for(Point pi : item.getSnapToPoints()) {
						// The selection's own points are removed at their current positions, and
						// at their moved positions in the loop below, so the selection never snaps
						// to itself.
						WallEdges.remove(pi.getXYId());
						pi = pi.newAdd(diff);
						selectPoints.put(pi.getXYId(), pi);
					}
				}
			}
			for(String selectPointXYid : selectPoints.keySet()) {
				WallEdges.remove(selectPointXYid);
			}

			// The touch point itself is dropped from both maps, so it cannot match a target of
			// zero distance.
			WallEdges.remove(touchPoint.getXYId());
			selectPoints.remove(touchPoint.getXYId());

			touchPoint = this.snapToXAndY(touchPoint, selectPoints.values(), WallEdges.values());
	}
		return touchPoint;
	}

	/**
	 * All select/board pairs are scanned, keeping the smallest x gap and the smallest y gap
	 * independently, each paired with the signed offset board minus select. For example, select
	 * (2,5) and board (2.3,9) give dx=0.3 and dy=4. Each axis moves only if within snap distance.
	 * With an empty collection the minima stay at Double.MAX_VALUE, which fails the test for any
	 * ordinary window size.
	 */
	public Point snapToXAndY(Point touchPoint, Collection<Point> selectPoints, Collection<Point> boardPoints) {
		double xMinDistance = Double.MAX_VALUE;
		double dxSelected = 0;
		double yMinDistance = Double.MAX_VALUE;
		double dySelected = 0;
		for(Point selectPoint : selectPoints) {
			for(Point boardPoint : boardPoints) {
				double xDist = Math.abs(selectPoint.x() - boardPoint.x());
				if(xDist < xMinDistance) {
					dxSelected = boardPoint.newSubtract(selectPoint).x();
					xMinDistance = xDist;
				}
		    	double yDist = Math.abs(selectPoint.y() - boardPoint.y());
		    	if(yDist < yMinDistance) {
		    		dySelected = boardPoint.newSubtract(selectPoint).y();
		    		yMinDistance = yDist;
		    	}
			}
		}
		if(withinSnapDistance(xMinDistance)) {
			touchPoint = new Point(touchPoint.x() + dxSelected, touchPoint.y());
		}
		if(withinSnapDistance(yMinDistance)) {
			touchPoint = new Point(touchPoint.x(), touchPoint.y() + dySelected);
		}
		return touchPoint;
	}

	/**
	 * Uses the same ratio test as the base class: the distance divided by the window's longest
	 * side.
	 */
	private boolean withinSnapDistance(double distance) {
		return distance/this.getViewAndWindow().getBoardWindowDimension().getMaxSide() <
					this.getContainer().getInteractionSettings().getMaxSelectAndSnapDistanceInPercentOfScreen();
	}

	/**
	 * Every WallItem goes into both the set and pickItems, but not into pickSelection.
	 */
	public static Set<BoardItem> addItemsToThePickSubset(Board board, Set<BoardItem> addedItems, Selection pickSelection, BoardItems pickItems) {
		for(BoardItem item : board.getBoardItems().getItems()) {
			if(item instanceof WallItem) {
				addedItems.add(item);
				pickItems.getItems().add(item);
			}
		}
		return addedItems;
	}
}
