/*
 * Finds the closed ring of walls around a given point and how many times that ring winds around
 * it. The constructor runs findWallItems once. That method indexes every WallItem under the XY id
 * of both its ends, casts a line from the point to the farthest wall end, and takes the nearest
 * wall crossed. walkingAroundTheRoom then follows connected walls recursively until it is back at
 * the starting end. Each step adds its quadrant change, in quarter turns as seen from the point,
 * so a full loop totals plus or minus four. Results stay null when no ring encloses the point, and
 * wall points are gathered only when a ContextPerform is given.
 */
package se.privafen.what.fp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.privafen.how.Tools;
import se.privafen.ui.ContextPerform;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.Line;
import se.privafen.what.Point;

public class InducedRoom {

    private Point point;
    /**
     * Zero unless a ring was walked; it is an absolute value, so the walk direction does not show.
     */
    private int windingNumber;
    /**
     * Walls of the ring in walk order, starting with the wall nearest the point; null when no ring
     * was found or the winding number is zero.
     */
    private List<WallItem> walls;
    /**
     * Inner corner points from addRightBaseInnerPoint, one call per wall in walk order; kept only
     * when a ContextPerform was given.
     */
    private List<Point> wallPoints;

    public InducedRoom(Point point, BoardItems boardItems) {

        this(point, boardItems, null);
    }

    public InducedRoom(Point point, BoardItems boardItems, ContextPerform contextPerform) {

        this.point = point;
        findWallItems(point, boardItems, contextPerform);
    }

    public int getWindingNumber() {

        return windingNumber;
    }

    public Point getPoint() {

        return point;
    }

    public List<WallItem> getWalls() {

        return walls;
    }

    public List<Point> getWallPoints() {

        return wallPoints;
    }

    private void findWallItems(Point point, BoardItems boardItems, ContextPerform contextPerform) {

        List<WallItem> wallItems = new ArrayList<WallItem>();
        Map<String, List<WallItem>> xyIdToWallItems = getPointToItemIndex(boardItems, wallItems);

        // Make a line that definitely crosses a wall, from the point
        // in question to a point at a long distance
        Point longDistanceAway = point;
        // With no walls the target stays at the point itself, so nothing is crossed and the search
        // stops below.
        double longDistance = 0;
        for (Iterator<WallItem> it = wallItems.iterator(); it.hasNext(); ) {

            WallItem item = it.next();
            double ld0 = point.distance(item.getP0());
            if (ld0 > longDistance) {
                longDistanceAway = item.getP0();
                longDistance = ld0;
            }
            double ld1 = point.distance(item.getP1());
            if (ld1 > longDistance) {
                longDistanceAway = item.getP1();
                longDistance = ld1;
            }
        }
        Line line = new Line(point, longDistanceAway, null);

        // Find the most near wall item
        WallItem closestWallItem = null;
        double closestDist = Double.MAX_VALUE;
        for (Iterator<WallItem> it = wallItems.iterator(); it.hasNext(); ) {

            WallItem item = it.next();
            List<Point> intercepts = item.interceptPointsOn(line);
            if (intercepts != null) {
                // Only the first intercept of each wall is measured.
                double dist = point.distance(intercepts.get(0));
                if (dist < closestDist) {
                    closestDist = dist;
                    closestWallItem = item;
                }
            }
        }
        // No crossing, or the point lying within 1E-6 of a wall, leaves walls and wallPoints null
        // and windingNumber 0.
        if (closestWallItem == null || closestDist < 1E-6) {
            return;
        }

        // Choose the right end point
        Point p0 = closestWallItem.getP0();
        Point p1 = closestWallItem.getP1();
        // Swaps the ends when needed, so that point.isOnRightSide(p1, p0) is not negative for the
        // final order; the walk leaves from p0 toward p1.
        if (point.isOnRightSide(p1, p0) < 0) {
            p0 = closestWallItem.getP1();
            p1 = closestWallItem.getP0();
        }

        wallPoints = new ArrayList<Point>();
        walls = new ArrayList<WallItem>();
        walls.add(closestWallItem);
        if (contextPerform != null) {
            closestWallItem.addRightBaseInnerPoint(p0, wallPoints, contextPerform);
        }

        int windingNumberTimesFour = walkingAroundTheRoom(closestWallItem, p0, 0, xyIdToWallItems, p0, contextPerform);
        // Integer division truncates toward zero before abs, so a total of -4 gives 1, while a
        // partial total such as 3 gives 0 and discards the ring.
        windingNumber = Math.abs(windingNumberTimesFour / 4);
        if (windingNumber == 0) {
            walls = null;
            wallPoints = null;
        }
        // Without a ContextPerform no wall points were collected, so the list is dropped rather
        // than returned empty.
        if (contextPerform == null) {
            wallPoints = null;
        }
    }

    // Going clockwise
    private int walkingAroundTheRoom(
        WallItem currentWall, Point currentPoint, int windingNumberTimesFour, Map<String, List<WallItem>> xyIdToWallItems,
        Point startPoint,
        ContextPerform contextPerform
    ) {

        int nextWindingNumberTimesFour;
        // The walk goes on from the end of currentWall that is not currentPoint.
        Point nextCurrentPoint = currentWall.getP1();
        if (currentPoint.same(nextCurrentPoint)) {
            nextCurrentPoint = currentWall.getP0();
        }

        WallItem nextCurrentWall = null;
        Point nextCurrentWallDirection = null;
        double mostRightAngle = -Math.PI;
        double lastMostRightAngle = -2 * Math.PI;
        // Every wall meeting at that end, looked up by XY id; the list includes currentWall too,
        // since both of its ends were indexed.
        List<WallItem> handOverItems = xyIdToWallItems.get(nextCurrentPoint.getXYId());
        for (WallItem item : handOverItems) {

            if (item.equals(currentWall)) {
                // back along the same wall
                if (handOverItems.size() == 1) {
                    // At a dead end no other wall is inspected, so the direction stays null and
                    // the branch below returns 0.
                    nextCurrentWall = item;
                    nextCurrentPoint = currentPoint;
                }
                continue;
            }

            // Zero-length walls give no direction and are skipped.
            if (item.getLength() > 0) {

                Point direction = item.getP0();
                if (direction.same(nextCurrentPoint)) {
                    direction = item.getP1();
                }

                // The turn from the incoming step to the candidate is signed by the side test, and
                // the largest signed turn wins at each junction.
                double angle = nextCurrentPoint.newSubtract(currentPoint).angle(direction.newSubtract(nextCurrentPoint));
                if (direction.isOnRightSide(nextCurrentPoint, currentPoint) < 0) {
                    angle = -angle;
                }

                // lastMostRightAngle holds the previous best, so it equals mostRightAngle only
                // when two candidates share the best angle.
                if (mostRightAngle < angle) {
                    nextCurrentWall = item;
                    nextCurrentWallDirection = direction;
                    lastMostRightAngle = mostRightAngle;
                    mostRightAngle = angle;
                } else if (Tools.same(mostRightAngle, angle)) {
                    // A second wall in the same direction is a tie, which the check below refuses.
                    lastMostRightAngle = angle;
                }
            }
        }

        // A 0 from any step makes the whole walk 0, because every caller returns this value
        // unchanged; a tie for the best angle or a full reversal at PI ends the walk the same way.
        if (nextCurrentWallDirection == null) {

            // Check, no next wall item
            nextWindingNumberTimesFour = 0;

        }
        else if (Tools.same(mostRightAngle, lastMostRightAngle) || Tools.same(Math.PI, mostRightAngle)) {
            // Strange structure, no rooms we would like to know
            nextWindingNumberTimesFour = 0;
        }
        else {

            // Adds the quarter turns of the chosen wall's step, from nextCurrentPoint to its far
            // end, as seen from the room's point.
            nextWindingNumberTimesFour = nextWindingNumberTimesFour(
                this.point, nextCurrentPoint, nextCurrentWallDirection, windingNumberTimesFour);

            // Continue the walk
            if (!startPoint.same(nextCurrentPoint)) {
                // The first wall's own step is counted on the final call, whose nextCurrentPoint
                // is startPoint, so that wall is not added twice. Recursion depth equals the
                // number of walls in the ring.
                walls.add(nextCurrentWall);
                if (contextPerform != null) {
                    nextCurrentWall.addRightBaseInnerPoint(nextCurrentPoint, wallPoints, contextPerform);
                }
                nextWindingNumberTimesFour = walkingAroundTheRoom(
                    nextCurrentWall, nextCurrentPoint, nextWindingNumberTimesFour, xyIdToWallItems, startPoint,
                    contextPerform);
            }
        }

        return nextWindingNumberTimesFour;
    }

    public static Map<String, List<WallItem>> getPointToItemIndex(BoardItems boardItems) {

        return getPointToItemIndex(boardItems, null);
    }

    /**
     * Each WallItem is listed under the XY id of both its ends, so walls meeting at a point share
     * one list. When wallItems is non-null, it also collects every WallItem in board order.
     */
    public static Map<String, List<WallItem>> getPointToItemIndex(BoardItems boardItems, List<WallItem> wallItems) {

        Map<String, List<WallItem>> xyIdToWallItems = new HashMap<String, List<WallItem>>();
        for (BoardItem item : boardItems.getItems()) {

            if (item instanceof WallItem) {
                WallItem wItem = (WallItem) item;
                addWallItem(wItem.getP0().getXYId(), wItem, xyIdToWallItems);
                addWallItem(wItem.getP1().getXYId(), wItem, xyIdToWallItems);

                if (wallItems != null) {
                    wallItems.add(wItem);
                }
            }
        }
        return xyIdToWallItems;
    }

    private static void addWallItem(String xyId, WallItem item, Map<String, List<WallItem>> xyIdToWallItems) {

        List<WallItem> wallItems = xyIdToWallItems.get(xyId);
        if (wallItems == null) {
            wallItems = new ArrayList<WallItem>();
            xyIdToWallItems.put(xyId, wallItems);
        }
        wallItems.add(item);
    }

    /**
     * Example: a step from (1,1) to (-1,1) around the origin goes from quadrant 0 to 1, so d = 1,
     * and the side test decides the sign.
     */
    private static int nextWindingNumberTimesFour(
        Point point, Point fromPoint, Point toPoint, int windingNumberTimesFour) {

        /*
         *    1  -  0
         *    -  +  -
         *    2  -  3
         */

        int fromQuandrant = getQuandrant(fromPoint.newSubtract(point));
        int toQuandrant = getQuandrant(toPoint.newSubtract(point));
        boolean clockWise = point.isOnRightSide(toPoint, fromPoint) > 0;
        int deltaWindingNumber = deltaWindingNumber(fromQuandrant, toQuandrant, clockWise);

        return deltaWindingNumber + windingNumberTimesFour;
    }

    private static int deltaWindingNumber(int fromQuandrant, int toQuandrant, boolean clockWise) {

        // A difference of 3 is the 0 to 3 neighbour across the wrap, so it counts as 1; a
        // difference of 2 means the step went into the opposite quadrant. Example: 3 to 0 gives 3,
        // which is reset to 1.
        int d = Math.abs(toQuandrant - fromQuandrant);
        if (d > 2) {
            d = 1;
        }
        if (clockWise) {
            d = -d;
        }
        return d;
    }

    /**
     * Points on an axis go to the non-positive side: (0,5) is quadrant 1 and (3,0) is quadrant 3.
     */
    private static int getQuandrant(Point p) {

        /*
         *    1  -  0
         *    -  +  -
         *    2  -  3
         */
        return
            (p.x() > 0)
            ? (p.y() > 0) ? 0 : 3
            : (p.y() > 0) ? 1 : 2 ;
    }
}
