/*
 * Represents a door set into a wall opening, with a swing arc and an open-leaf line built from the
 * wall geometry. Both shapes are drawn, hit-tested and counted in view and board extents next to
 * the opening itself. computeInducedVariables builds them from the midpoints of the two opening
 * ends, and resetInducedVariables clears them. Every method that reads doorArc or doorLine needs a
 * compute after the last reset, or it throws a NullPointerException. The openRight flag picks the
 * swing side and is carried into every copy.
 */
package se.privafen.what.fp;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Tools;
import se.privafen.ui.BrushLine;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;
import se.privafen.what.Arc;
import se.privafen.what.BoardItem;
import se.privafen.what.Dimension;
import se.privafen.what.Layer;
import se.privafen.what.Line;
import se.privafen.what.Point;

public class Door extends WallOpening {

    public static final String TAG_ID = "Door";

    /**
     * Chooses the sign of the quarter turn used for the open leaf and the handle point, and the
     * order of the arc's points.
     */
    private boolean openRight;

    /**
     * Null until computeInducedVariables runs, and null again after resetInducedVariables.
     */
    private Arc doorArc = null;
    private Line doorLine = null;

    public Door(Point p0, Point p1, double widthLeft, double widthRight, boolean openRight, Layer layer) {

        super(p0, p1, widthLeft, widthRight, layer);
        this.openRight = openRight;
    }

    @Override
    public BoardItem newBoardItem(Layer newLayer) {

        return new Door(getP0(), getP1(), getWidthLeft(), getWidthRight(), getOpenRight(), newLayer);
    }

    @Override
    public String getTagId() {

        return Door.TAG_ID;
    }

    public Boolean getOpenRight() {

        return openRight;
    }

    @Override
    public void extendWindowToFit(ViewAndWindow viewAndWindow, double percent) {

        super.extendWindowToFit(viewAndWindow, percent);
        doorArc.extendWindowToFit(viewAndWindow, percent);
    }

    @Override
    public void expandBoardToFit(Dimension dimension) {

        super.expandBoardToFit(dimension);
        doorArc.expandBoardToFit(dimension);
    }

    @Override
    public void resetInducedVariables(ContextPerform contextPerform) {

        super.resetInducedVariables(contextPerform);
        doorArc = null;
        doorLine = null;
    }

    @Override
    public void computeInducedVariables(ContextPerform contextPerform) {

        super.computeInducedVariables(contextPerform);

        Point pHang = getPointDoorHang();
        Point pLock = getPointDoorLock();
        Point pOpen;
        // Rotates the hang-to-lock vector a quarter turn about pHang, so the open leaf is as long
        // as the door is wide. With pHang (0,0) and pLock (1,0), pOpen lands at (0,1) or (0,-1).
        // The two branches turn opposite ways and swap the arc's second and third points.
        if (openRight) {
            pOpen = pLock.newSubtract(pHang).newRotate(-Math.PI / 2).newAdd(pHang);
            doorArc = new Arc(pHang, pOpen, pLock, false, getLayer());
        }
        else {
            pOpen = pLock.newSubtract(pHang).newRotate(Math.PI / 2).newAdd(pHang);
            doorArc = new Arc(pHang, pLock, pOpen, false, getLayer());
        }

        doorLine = new Line(pHang, pOpen, getLayer());
    }

    private Point getPointDoorHang() {

        // The hang point is the midpoint of end 0's right and left start points rather than P0;
        // getPointDoorLock does the same at end 1.
        Point p = getEnd0().rightStart.newAdd(getEnd0().leftStart);
        return new Point(p.x() / 2, p.y() / 2);
    }

    private Point getPointDoorLock() {

        Point p = getEnd1().rightStart.newAdd(getEnd1().leftStart);
        return new Point(p.x() / 2, p.y() / 2);
    }

    public Point getPointOpenHandle() {

        // Unlike the hang and lock points, this works from the raw P0 and P1, turning P1 a quarter
        // turn about P0 with the same sign as the leaf, so it needs no induced variables.
        return openRight
            ? getP1().newSubtract(getP0()).newRotate(-Math.PI / 2).newAdd(getP0())
            : getP1().newSubtract(getP0()).newRotate(Math.PI / 2).newAdd(getP0());
    }

    @Override
    public WallItem newWallItem(Point p0, Point p1, double widthLeft, double widthRight, Layer layer, WallItem protoType) {

        // The prototype supplies only the swing side; it must be a Door or the cast throws
        // ClassCastException.
        return new Door(p0, p1, widthLeft, widthRight, ((Door) protoType).openRight, layer);
    }

    @Override
    public double getSelectDistance(Point point, ContextDraw contextDraw, ViewAndWindow viewAndWindow) {

        // The door is picked by whichever is nearest: the opening, the arc or the leaf line.
        return Tools.min(
            super.getSelectDistance(point, contextDraw, viewAndWindow),
            doorArc.getSelectDistance(point, contextDraw, viewAndWindow),
            doorLine.getSelectDistance(point, contextDraw, viewAndWindow)
        );
    }

    @Override
    public void createScreenItem(ContextDraw contextDraw, ScreenItemFactory screenItemFactory, boolean selected) {

        super.createScreenItem(contextDraw, screenItemFactory, selected);

        BrushLine brushLine = contextDraw.newBrushLine(getLayer(), selected);
        screenItemFactory.createArc(contextDraw, doorArc, brushLine);

        // Draws the leaf from the hang point to the open point and marks both its ends with the
        // same brush as the arc.
        screenItemFactory.createLine(contextDraw, doorLine.getP0(), doorLine.getP1(), brushLine);
        createScreenItemEndPoint(contextDraw, screenItemFactory, brushLine, doorLine.getP0(), doorLine.getP1());

        // The frame is drawn only when selected, while the frame dimension is always requested,
        // with the selected flag passed on.
        if (selected) {
            createWallItemFrame(contextDraw, screenItemFactory, selected);
        }
        createWallItemFrameDimension(contextDraw, screenItemFactory, selected, true, true);
    }
}
