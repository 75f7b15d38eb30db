/*
 * Builds the outline of a wall that runs between two centre points and has separate left and right
 * widths, shaping each end as a mitre against the nearest wall joined to it. An End is built for
 * each end point from the current board items, stored as induced state, and cleared by
 * resetInducedVariables. computeInducedVariables must run before anything reads the corners:
 * length, select distance, frame and dimension drawing. Dragging a centre point or a corner never
 * changes this wall; it returns a new wall from the subclass factory. Walls at the unchanged end
 * are scheduled for recomputation.
 */
package se.privafen.what.fp;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import se.privafen.PrivafenException;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Tools;
import se.privafen.how.fp.ActionExtendRoomTshape;
import se.privafen.ui.BrushLine;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;
import se.privafen.what.Angle;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.Layer;
import se.privafen.what.Line;
import se.privafen.what.Point;

/**
 * Abstract class that provides basic functionality to the derivatives such as
 * manage connections between derivatives etc
 *
 */
abstract public class WallItem extends Line {

    /**
     * Corner geometry at one wall end, where base is this end and head is the far end. Connections
     * are found by scanning the board once in the constructor, so an End shows the board as it was
     * when built and must be rebuilt after any wall moves.
     */
    public static class End {
        public double wallLeftHalfWidth;
        public double wallRightHalfWidth;
        public Point wallRightCenterPoint = null;
        /**
         * MAX_VALUE means no neighbour has been seen yet; any finite angle beats it, so the first
         * non-collinear neighbour sets both the left and the right neighbour together.
         */
        public double wallRightMinAngle = Double.MAX_VALUE;
        public Point wallLeftCenterPoint = null;
        public double wallLeftMinAngle = Double.MAX_VALUE;
        /**
         * Becomes true for any other wall sharing base, even a collinear one that leaves both
         * neighbour points null.
         */
        public boolean isConnected = false;
        public final Point base;
        public final Point head;
        public final double widthLeft;
        public final double widthRight;
        public final Point right;
        public final Point left;
        /**
         * The start points are a pair mirrored over the centre line, so they stay symmetric even
         * when the mitred corners are not.
         */
        public final Point leftStart;
        public final Point rightStart;


        public End(Point base, Point head, double widthLeft, double widthRight,
                BoardItems items, WallItem wall) {
            this.base = base;
            this.head = head;
            this.widthLeft = widthLeft;
            this.widthRight = widthRight;

            // Only other walls with an end exactly at base count as joined; the wall being built
            // is skipped so it does not join itself.
            for (BoardItem item : items.getItems()) {
                if (!(item instanceof WallItem)) {
                    continue;
                }
                if (item != wall) {
                    examine((WallItem) item);
                }
            }

            // Must run after the scan, because both corner methods read the neighbour points and
            // half widths that examine fills in.
            right = computeRight(widthLeft);
            left = computeLeft(widthRight);

            Point rel = head.newSubtract(base);

            // A negative angle is replaced with MAX_VALUE, so that corner can only be chosen when
            // both are negative.
            double aLeft = left.newSubtract(head).angle(rel);
            if (aLeft < 0) {
                aLeft = Double.MAX_VALUE;
            }

            double aRight = right.newSubtract(head).angle(rel);
            if (aRight < 0) {
                aRight = Double.MAX_VALUE;
            }

            // The corner with the smaller angle is kept as its own start, and the opposite start
            // is its mirror. On a tie the right corner wins.
            if (aLeft < aRight) {
                leftStart = left;
                rightStart = leftStart.mirror(base, head);
            } else {
                rightStart = right;
                leftStart = rightStart.mirror(base, head);
            }
        }

        /**
         * Takes whichever start lies nearer head, mirrors it, and returns the midpoint of the two.
         * That is a point on the centre line level with the innermost start.
         */
        public Point getInnerWallStartBase() {
            Point p0;
            if (head.distance(rightStart) < head.distance(leftStart)) {
                p0 = rightStart;
            } else {
                p0 = leftStart;
            }
            Point p1 = p0.mirror(base, head);
            return p0.newMidPoint(p1);
        }

        /**
         * A joined end adds base between its corners so the outline passes through the joint; a
         * free end adds only its two corners.
         */
        public void addAreaPoints(List<Point> areaPoints) {
            if (isConnected) {
                areaPoints.add(right);

                areaPoints.add(base);

                areaPoints.add(left);
            } else {
                areaPoints.add(right);
                areaPoints.add(left);
            }
        }

        //
        // "PRIVATE"
        //

        private Point computeLeft(double widthLeft) {
            // Offsets base sideways by the given width. With a neighbour, it instead intersects
            // the offset line of this wall with the offset line of the left neighbour, giving a
            // mitred corner.
            Point thisP0;
            // Both neighbour points are either null or set, because examine always assigns them
            // together; that is why the else branch can use wallLeftCenterPoint freely.
            if (wallLeftCenterPoint == null && wallRightCenterPoint == null) {
                thisP0 = head.newSubtract(base).newRotate(Math.PI / 2).newLength(
                        widthLeft).newAdd(base);
            } else {
                Point thisRel = head.newSubtract(base)
                        .newRotate(Math.PI / 2).newLength(widthLeft);
                thisP0 = base.newAdd(thisRel);
                Point thisP1 = head.newAdd(thisRel);
                Line thisL = new Line(thisP0, thisP1, null);

                Point otherRel = wallLeftCenterPoint.newSubtract(base)
                        .newRotate(-Math.PI / 2)
                        .newLength(wallLeftHalfWidth);
                Point otherP0 = base.newAdd(otherRel);
                Point otherP1 = wallLeftCenterPoint.newAdd(otherRel);
                Line otherL = new Line(otherP0, otherP1, null);

                // If the two offset lines do not intersect, the plain perpendicular offset is
                // kept.
                Point ret = thisL.intercept(otherL);
                if (ret != null) {
                    thisP0 = ret;
                }
            }
            return thisP0;
        }

        /**
         * Same as computeLeft, with the rotations reversed and the right neighbour used.
         */
        private Point computeRight(double widthRight) {
            Point thisP0;
            if (wallLeftCenterPoint == null && wallRightCenterPoint == null) {
                thisP0 = head.newSubtract(base).newRotate(-Math.PI / 2).newLength(
                        widthRight).newAdd(base);
            } else {
                Point thisRel = head.newSubtract(base)
                        .newRotate(-Math.PI / 2).newLength(widthRight);
                thisP0 = base.newAdd(thisRel);
                Point thisP1 = head.newAdd(thisRel);
                Line thisL = new Line(thisP0, thisP1, null);

                Point otherRel = wallRightCenterPoint.newSubtract(base)
                        .newRotate(Math.PI / 2)
                        .newLength(wallRightHalfWidth);
                Point otherP0 = base.newAdd(otherRel);
                Point otherP1 = wallRightCenterPoint.newAdd(otherRel);
                Line otherL = new Line(otherP0, otherP1, null);

                Point ret = thisL.intercept(otherL);
                if (ret != null) {
                    thisP0 = ret;
                }
            }
            return thisP0;
        }

        /**
         * Passes the other wall's far end. The widths are swapped when that wall starts at base,
         * because its left side seen from base is the reverse of its own orientation.
         */
        private void examine(WallItem wall) {

            if (base.same(wall.getP0())) {
                examine(wall.getP1(), wall.widthRight, wall.widthLeft);
            } else if (base.same(wall.getP1())) {
                examine(wall.getP0(), wall.widthLeft, wall.widthRight);
            }
        }

        /**
         * Records, for each side, the joined wall that makes the smallest angle with this wall;
         * that neighbour decides the mitre on that side.
         */
        private void examine(Point pn, double leftWidth, double rightWidth) {
            isConnected = true;
            Angle.Measurements measurements = new Angle.Measurements(base, head, pn, head);
            double angle = measurements.angleSweep;
            double negAngle = 2 * Math.PI - angle;
            // A sweep of 0 or a full turn means the neighbour lies straight along this wall, so it
            // sets isConnected but gives no mitre.
            if (!Tools.same(0, angle) && !Tools.same(0, negAngle)) {
                // Folds the sweep so that angle is at most π and negAngle is the reflex rest. For
                // example, a sweep of 3π/2 becomes angle π/2 and negAngle 3π/2.
                if (angle > Math.PI) {
                    angle = negAngle;
                    negAngle = measurements.angleSweep;
                }
                // The side of the neighbour decides which side gets the small angle: on the right,
                // the small angle is a right candidate and the reflex angle a left candidate, and
                // the reverse on the left.
                if (pn.isOnRightSide(head, base) > 0) {
                    if (angle < wallRightMinAngle) {
                        wallRightMinAngle = angle;
                        wallRightCenterPoint = pn;
                        wallRightHalfWidth = leftWidth;
                    }
                    if (negAngle < wallLeftMinAngle) {
                        wallLeftMinAngle = negAngle;
                        wallLeftCenterPoint = pn;
                        wallLeftHalfWidth = rightWidth;
                    }
                } else {
                    if (angle < wallLeftMinAngle) {
                        wallLeftMinAngle = angle;
                        wallLeftCenterPoint = pn;
                        wallLeftHalfWidth = rightWidth;
                    }

                    if (negAngle < wallRightMinAngle) {
                        wallRightMinAngle = negAngle;
                        wallRightCenterPoint = pn;
                        wallRightHalfWidth = leftWidth;
                    }
                }
            }
        }
    }

    /**
     * Null until computeInducedVariables runs and again after resetInducedVariables.
     */
    private End endAtP0;
    private End endAtP1;
    private final double widthLeft;
    private final double widthRight;

    /**
     * A zero-length wall is rejected here, so later direction vectors such as head minus base are
     * never zero.
     */
    public WallItem(Point startPoint, Point endPoint, double widthLeft, double widthRight, Layer layer) {
        super(startPoint, endPoint, layer);

        if (startPoint.same(endPoint)) {
            throw new PrivafenException("Zero length wall is not possible.");
        }

        this.widthLeft = widthLeft;
        this.widthRight = widthRight;
    }

    @Override
    public boolean canScale() {
        return false;
    }

    public End getEnd0() {
        return endAtP0;
    }

    public End getEnd1() {
        return endAtP1;
    }

    public double getWidthLeft() {
        return widthLeft;
    }

    public double getWidthRight() {
        return widthRight;
    }

    /**
     * end0.left and end1.right lie on the same physical side, because each End looks in the
     * opposite direction. Each pair is one face, and the shorter face is returned.
     */
    public double getLengthShort() {
        double dist0 = endAtP0.left.distance(endAtP1.right);
        double dist1 = endAtP0.right.distance(endAtP1.left);
        return Math.min(dist0, dist1);
    }

    @Override
    public void resetInducedVariables(ContextPerform c) {
        endAtP0 = null;
        endAtP1 = null;
    }

    @Override
    public void computeInducedVariables(ContextPerform c) {
        // The second End swaps the widths because it looks from P1 back to P0, so left and right
        // trade places.
        endAtP0 = new End(getP0(), getP1(), widthLeft, widthRight, c.boardItems, this);
        endAtP1 = new End(getP1(), getP0(), widthRight, widthLeft, c.boardItems, this);
    }

    /**
     * Checks P0 and the corners at end 0 first, then P1 and the corners at end 1; the first match
     * wins, and null means the point belongs to none of them.
     */
    @Override
    public BoardItem notifyPointReplacement(ContextPerform c, Point replacePoint, Point withPoint) {

        BoardItem item;

        // try moving P0 first

        item = notifyP0(c, getP0(), replacePoint, withPoint);

        if (item != null) {
            return item;
        }

        // if no point of current wall was moved, try moving points created
        // from current wall (due to joined walls)

        if (getEnd0() != null) {
            item = notifyP0(c, getEnd0().left, replacePoint, withPoint);
            if (item != null) {
                return item;
            }
            item = notifyP0(c, getEnd0().right, replacePoint, withPoint);
            if (item != null) {
                return item;
            }
        }

        item = notifyP1(c, getP1(), replacePoint, withPoint);

        if (item != null) {
            return item;
        }

        if (getEnd1() != null) {
            item = notifyP1(c, getEnd1().left, replacePoint, withPoint);
            if (item != null) {
                return item;
            }
            item = notifyP1(c, getEnd1().right, replacePoint, withPoint);
            if (item != null) {
                return item;
            }
        }

        return null;
    }

    /**
     * Moves the P0 end by the same offset that takes replacePoint to withPoint. Matching a corner
     * therefore drags the centre point along with it.
     */
    private BoardItem notifyP0(ContextPerform c, Point checkPoint,
                               Point replacePoint, Point withPoint) {
        WallItem item = null;

        if (replacePoint.same(checkPoint)) {
            // Example: P0 at (5,0), a corner at (5,1) dragged to (7,1) gives a new P0 of (7,0).
            Point newP0 = getP0().newSubtract(replacePoint).newAdd(withPoint);

            // No wall is made when the move would land on the other end, because the constructor
            // would throw for a zero-length wall.
            if (!getP1().same(newP0)) {
                // Recompute items at the unchanged end later
                c.scheduleRecomputeInducedVariablesForItemsWithPoint(getP1());
                item = newWallItem(newP0, getP1(), widthLeft, widthRight, getLayer(), this);
            }

        }
        return item;
    }

    /**
     * The mirror of notifyP0 for the P1 end.
     */
    private BoardItem notifyP1(ContextPerform c, Point checkPoint,
                               Point replacePoint, Point withPoint) {
        WallItem item = null;

        if (replacePoint.same(checkPoint)) {
            Point newP1 = getP1().newSubtract(replacePoint).newAdd(withPoint);

            if (!getP0().same(newP1)) {
                // Recompute items at the unchanged end later
                c.scheduleRecomputeInducedVariablesForItemsWithPoint(getP0());
                item = newWallItem(getP0(), newP1, widthLeft, widthRight, getLayer(), this);
            }
        }
        return item;
    }

    /**
     * Get the selectable points of the wall item: the two center points and,
     * when computed, the left and right corner points of both ends.
     *
     * @return List of selectable points.
     */
    @Override
    public List<Point> getSelectPoints() {
        List<Point> points = new ArrayList<Point>();
        points.add(getP0());
        points.add(getP1());
        if (getEnd0() != null) {
            points.add(getEnd0().left);
            points.add(getEnd0().right);
        }
        if (getEnd1() != null) {
            points.add(getEnd1().left);
            points.add(getEnd1().right);
        }
        return points;
    }

    @Override
    public List<Point> getSnapToPoints() {
        List<Point> points = new ArrayList<Point>();
        // when moving/resizing, only the "ends" should be able to snap to any point or item above
        // the "center" points are only there for internal use...
        if (getEnd0() != null) {
            points.add(getEnd0().left);
            points.add(getEnd0().right);
        }
        if (getEnd1() != null) {
            points.add(getEnd1().left);
            points.add(getEnd1().right);
        }
        return points;
    }

    @Override
    public Line newLine(Point p0, Point p1, Layer layer, Line thisLine) {
        // Widths come from thisLine, which must be a WallItem, so a rebuilt line keeps the wall
        // thickness.
        WallItem wi = (WallItem) thisLine;
        return newWallItem(p0, p1, wi.getWidthLeft(), wi.getWidthRight(), layer, wi);
    }

    @Override
    public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow window) {

        // Distance to the nearest of four outline edges: the two end caps and the two faces, all
        // made from the mitred corners.
        return Tools.min(Line.computeSelectDistance(p, getEnd0().left, getEnd0().right),
                Line.computeSelectDistance(p, getEnd0().left, getEnd1().right),
                Line.computeSelectDistance(p, getEnd1().left, getEnd0().right),
                Line.computeSelectDistance(p, getEnd1().left, getEnd1().right)
        );
    }

    //
    // ABSTRACT METHODS
    //

    /**
     * Create "real" instance of WallItem derivative
     */
    abstract public WallItem newWallItem(Point p0, Point p1, double widthLeft, double widthRight, Layer layer, WallItem wall);

    /**
     * Create a frame using End instances as basis
     */
    public void createWallItemFrame(ContextDraw context, ScreenItemFactory screenItemFactory, boolean selected) {
        // The set collects line end points so createScreenItemEndPoint can draw them after the
        // four edges.
        BrushLine brushLine = context.newBrushLine(getLayer(), selected);
        Set<Point> endPoints = Point.createPointSet();
        createScreenLine(context, screenItemFactory, getEnd0().rightStart, getEnd0().leftStart, brushLine, endPoints);
        createScreenLine(context, screenItemFactory, getEnd1().rightStart, getEnd1().leftStart, brushLine, endPoints);
        // These two lines are the faces; end0.rightStart and end1.leftStart lie on the same side.
        createScreenLine(context, screenItemFactory, getEnd0().rightStart, getEnd1().leftStart, brushLine, endPoints);
        createScreenLine(context, screenItemFactory, getEnd1().rightStart, getEnd0().leftStart, brushLine, endPoints);
        createScreenItemEndPoint(context, screenItemFactory, brushLine, endPoints);
    }

    /**
     * Measures both faces between the mitred corners, but only for a selected wall. The short and
     * long flags choose which of the two to show.
     */
    public void createWallItemFrameDimension(ContextDraw context,
                                                ScreenItemFactory screenItemFactory, boolean selected,
                                                boolean printShort, boolean printLong) {

        // Printed if selected
        if (selected) {

            Point p0Short = getEnd1().left;
            Point p1Short = getEnd0().right;
            double distShort = p0Short.distance(p1Short);

            Point p0Long = getEnd0().left;
            Point p1Long = getEnd1().right;
            double distLong = p0Long.distance(p1Long);

            // Equal faces give one dimension regardless of the flags.
            if (Tools.same(distShort, distLong)) {
                ActionExtendRoomTshape.createDistance(p0Short, p1Short,
                        context.getContainer().getInteractionDraw().getBoard(),
                        context, screenItemFactory);
            } else {
                // Swaps so that the short pair really is shorter. For example, faces of 3.4 and
                // 3.0 swap, so 3.0 is printed as the short dimension.
                if (distShort > distLong) {
                    Point tempP0 = p0Short;
                    Point tempP1 = p1Short;
                    p0Short = p0Long;
                    p1Short = p1Long;
                    p0Long = tempP0;
                    p1Long = tempP1;
                }
                if (printShort) {
                    ActionExtendRoomTshape.createDistance(p0Short, p1Short,
                            context.getContainer().getInteractionDraw().getBoard(),
                            context, screenItemFactory);
                }
                if (printLong) {
                    ActionExtendRoomTshape.createDistance(p0Long, p1Long,
                            context.getContainer().getInteractionDraw().getBoard(),
                            context, screenItemFactory);
                }
            }
        }
    }

    @Override
    public String toString(ViewAndWindow view) {
        StringBuilder builder = new StringBuilder();
        builder
                .append(getClass().getSimpleName())
                .append("  [p0, p1]=")
                .append("[" + getP0().toStringDetail() + ", " + getP1().toStringDetail() + "]");

        return builder.toString();
    }

    public void addRightBaseInnerPoint(Point nextCurrentPoint, List<Point> points, ContextPerform c) {
        // Computes the ends lazily because callers may walk walls before induced variables exist.
        if (getEnd0() == null) {
            computeInducedVariables(c);
        }

        End nextEnd = getEnd0();

        // Uses the End at nextCurrentPoint when it equals P1, and the end-0 End in every other
        // case.
        if (getP1().same(nextCurrentPoint)) {
            nextEnd = getEnd1();
        }

        points.add(nextEnd.right);
    }
}
