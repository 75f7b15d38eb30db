/*
 * Treats a wall segment as an opening. Beside the wall corners, it builds one filled quadrilateral
 * at each end, between the mitred corners and the mirrored start points. The areas follow the
 * WallItem induced lifecycle: they are cleared on reset and rebuilt after the parent's ends are
 * computed. When contributing to a room outline, it follows its centre line rather than a face.
 */
package se.privafen.what.fp;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;
import se.privafen.what.Area;
import se.privafen.what.BoardItem;
import se.privafen.what.Layer;
import se.privafen.what.Point;

public class WallOpening extends WallItem {

    public static final String TAG_ID = "WallOpening";

    /**
     * Null until computeInducedVariables; createScreenItem needs both to be set.
     */
    private Area area0 = null;
    private Area area1 = null;

    public WallOpening(Point p0, Point p1, double widthLeft, double widthRight, Layer layer) {
        super(p0, p1, widthLeft, widthRight, layer);
    }

    @Override
    public BoardItem newBoardItem(Layer newLayer) {
        return new WallOpening(getP0(), getP1(), getWidthLeft(), getWidthRight(), newLayer);
    }

    @Override
    public String getTagId() {
        return TAG_ID;
    }

    @Override
    public void resetInducedVariables(ContextPerform c) {
        super.resetInducedVariables(c);

        area0 = null;
        area1 = null;
    }

    @Override
    public void computeInducedVariables(ContextPerform c) {
        super.computeInducedVariables(c);

        List<Point> points0 = new ArrayList<Point>();
        // The order left, leftStart, rightStart, right walks around the quadrilateral, so the
        // polygon does not cross itself.
        points0.add(getEnd0().left);
        points0.add(getEnd0().leftStart);
        points0.add(getEnd0().rightStart);
        points0.add(getEnd0().right);
        area0 = new Area(points0, getLayer());

        List<Point> points1 = new ArrayList<Point>();
        points1.add(getEnd1().left);
        points1.add(getEnd1().leftStart);
        points1.add(getEnd1().rightStart);
        points1.add(getEnd1().right);
        area1 = new Area(points1, getLayer());
    }

    @Override
    public WallItem newWallItem(Point p0, Point p1, double widthLeft, double widthRight, Layer layer, WallItem item) {
        return new WallOpening(p0, p1, widthLeft, widthRight, layer);
    }

    @Override
    public void createScreenItem(ContextDraw contextDraw, ScreenItemFactory screenItemFactory, boolean selected) {

        area0.createScreenItem(contextDraw, screenItemFactory, selected);
        area1.createScreenItem(contextDraw, screenItemFactory, selected);

        if (selected) {
            createWallItemFrame(contextDraw, screenItemFactory, selected);
        }
        // Called for every state because the dimension method itself prints only when selected.
        createWallItemFrameDimension(contextDraw, screenItemFactory, selected, true, true);
        createScreenItemSelectPoints(contextDraw, screenItemFactory);
    }

    @Override
    public void addRightBaseInnerPoint(Point nextCurrentPoint, List<Point> points, ContextPerform c) {
        if (getEnd0() == null) {
            computeInducedVariables(c);
        }

        // startEnd ends up as the End whose base is nextCurrentPoint, and stopEnd as the far one.
        // By default that is end 1, swapped when the point is end 0's base.
        End stopEnd = getEnd0();
        End startEnd = getEnd1();

        if (nextCurrentPoint.same(stopEnd.base)) {
            stopEnd = getEnd1();
            startEnd = getEnd0();
        }

        // Adds the near right corner and then both centre points, so the outline runs along the
        // centre line across the opening.
        points.add(startEnd.right);
        points.add(startEnd.base);
        points.add(stopEnd.base);
    }
}
