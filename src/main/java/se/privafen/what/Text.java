/*
 * Text label anchored at one point with a rotation angle. Each transform builds a new Text instead
 * of changing this one. Drawing lays the text along a segment centred on the anchor, with its
 * length estimated from the character count and the brush height. The layer's text height sizes
 * the bounding box and the selection area.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Tools;
import se.privafen.ui.BrushText;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

public class Text extends BoardItemDraw {

    public static final String TAG_ID = "Text";

    /**
     * Holds only the anchor and is made unmodifiable, so getSelectPoints returns it directly.
     */
    private List<Point> points = new ArrayList<Point>();

    private double angle;
    private final String text;

    public Text(Point point, double angle, String text, Layer layer) {
        super(layer);
        this.points.add(point);
        this.points = Collections.unmodifiableList(this.points);
        this.angle = angle;
        this.text = text;
    }


    @Override
    public BoardItem newBoardItem(Layer newLayer) {
        return new Text(getPoint(), angle, text, newLayer);
    }

    @Override
    public String getTagId(){
        return TAG_ID;
    }


    public String getText() {
        return text;
    }

    public Point getPoint() {
        return points.get(0);
    }

    public double getAngle() {
        return angle;
    }


    @Override
    public List<Point> getSelectPoints() {
        return points;
    }

    @Override
    public BoardItem copyItem(Point offset, BoardItems boardItems, LayerHandler layerHandler) {
        return new Text(getPoint().newAdd(offset), getAngle(), text, getLayer());
    }

    @Override
    public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems boardItems, LayerHandler layerHandler) {
        // Only the anchor is reflected; the angle is kept unchanged.
        return new Text(getPoint().mirror(firstPointOfLine, secondPointOfLine), getAngle(), text, getLayer());
    }

    @Override
    public BoardItem moveItem(Point moveRel, ContextPerform c) {
        // Reports the old and new anchor to the context before returning; scaleItem does the same.
        Point newPoint = getPoint().newAdd(moveRel);
        c.pointMoved(getPoint(), newPoint);
        return new Text(newPoint, getAngle(), text, getLayer());
    }


    @Override
    public BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform c) {
        Point newPoint = getPoint().scale(constantPoint, factor, direction);
        c.pointMoved(getPoint(), newPoint);
        return new Text(newPoint, getAngle(), text, getLayer());
    }



    @Override
    public void extendWindowToFit(ViewAndWindow viewAndWindow, double paddingPercent) {
        for (Point p : getSelectPoints()) viewAndWindow.expandWindowToFit(p.x(), p.y(), paddingPercent);
    }

    /**
     * Adds the anchor and four points one height away on each axis, so anchor (10,10) with height
     * 2 covers at least (8,8) to (12,12). The text length is ignored. A relative height is
     * multiplied by the box diagonal, and a zero diagonal counts as 1.
     */
    @Override
    public void expandBoardToFit(Dimension allItems) {
        double height = getLayer().getTextHeight();
        if (getLayer().isTextHeightIsRelative()) {
            double boardDiagonal = allItems.getDiagonal();
            if (Tools.same(boardDiagonal, 0.0)) boardDiagonal = 1.0;
            height = height * boardDiagonal;
        }
        Point c = points.get(0);
        allItems.expandToFit(c, 0);
        allItems.expandToFit(c.newAdd(new Point(height, 0)), 0);
        allItems.expandToFit(c.newAdd(new Point(-height, 0)), 0);
        allItems.expandToFit(c.newAdd(new Point(0, height)), 0);
        allItems.expandToFit(c.newAdd(new Point(0, -height)), 0);
    }

    @Override
    public void createScreenItem(ContextDraw contextDraw, ScreenItemFactory screenItemFactory, boolean selected) {
        BrushText brushText = contextDraw.newBrushText(getLayer(), selected);
        // Half the estimated text length on the board
        double hl = text.trim().length() * 0.8d * brushText.getHeightDraw();
        Point p = getPoint();
        // Example: "abc" at height 1 gives hl = 2.4, so the text runs 2.4 either side of the
        // anchor along the angle. Blank text skips this, but select points are still created.
        if (hl > 0.0) {
            Point right = new Point(hl, 0.0).newRotate(getAngle());
            Point left = right.newRotate(Math.PI);
            screenItemFactory.createTextOnLine(contextDraw, left.newAdd(p), right.newAdd(p), text, brushText);
        }
        createScreenItemSelectPoints(contextDraw, screenItemFactory);
    }

    /**
     * Measures the distance to a horizontal segment raised half a height above the anchor; the
     * angle is not applied here. Example: "ab" at height 1 at (0,0) uses (-1.6,0.5) to (1.6,0.5).
     */
    @Override
    public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow viewAndWindow) {
        double height = getLayer().getTextHeight(context);
        double hl = text.trim().length() * 0.8d * height;
        Point pc = getPoint();
        return Line.computeSelectDistance(p,
            new Point(pc.x() - hl, pc.y() + height / 2.0),
            new Point(pc.x() + hl, pc.y() + height / 2.0));
    }

    @Override
    public boolean onLine(Point p) {
        return false;
    }

    @Override
    public List<? extends BoardItem> split(List<Point> interceptPoints) {
        return null;
    }

    @Override
    public List<Point> interceptPointsOn(BoardItem item) {
        return null;
    }

    /**
     * The anchor turns around aroundRef and the same amount is added to the angle, which newRotate
     * applies as radians.
     */
    @Override
    public BoardItem rotateItem(Point aroundRef, double degrees, ContextPerform c) {
        return new Text(getPoint().newRotate(aroundRef, degrees), getAngle() + degrees, text, getLayer());
    }

}
