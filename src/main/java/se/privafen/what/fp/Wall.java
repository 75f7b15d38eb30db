/*
 * A plain wall segment whose induced shape is a filled polygon built from the area points of its
 * two ends. computeInducedVariables must run after each resetInducedVariables and before
 * createScreenItem. createScreenItem draws that polygon along with the frame dimension and select
 * points.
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

public class Wall extends WallItem {

    public static final String TAG_ID = "Wall";
    public static double DEFAULT_HALF_WIDTH_IN_METER = 0.045;

    private Area wallArea = null;

    public Wall(Point p0, Point p1, double widthLeft, double widthRight, Layer layer) {

        super(p0, p1, widthLeft, widthRight, layer);
    }

    @Override
    public BoardItem newBoardItem(Layer newLayer) {

        return new Wall(getP0(), getP1(), getWidthLeft(), getWidthRight(), newLayer);
    }

    @Override
    public String getTagId() {

        return Wall.TAG_ID;
    }

    @Override
    public void resetInducedVariables(ContextPerform contextPerform) {

        super.resetInducedVariables(contextPerform);
        this.wallArea = null;
    }

    @Override
    public void computeInducedVariables(ContextPerform contextPerform) {

        super.computeInducedVariables(contextPerform);
        List<Point> areaPoints = new ArrayList<Point>();
        // End 0's points come before end 1's in the polygon order.
        getEnd0().addAreaPoints(areaPoints);
        getEnd1().addAreaPoints(areaPoints);
        this.wallArea = new Area(areaPoints, getLayer());
    }

    @Override
    public void createScreenItem(
        ContextDraw contextDraw, ScreenItemFactory screenItemFactory, boolean selected) {

        // wallArea is null until computeInducedVariables runs, so drawing before that throws
        // NullPointerException.
        wallArea.createScreenItem(contextDraw, screenItemFactory, selected);
        createWallItemFrameDimension(contextDraw, screenItemFactory, selected, true, true);

        createScreenItemSelectPoints(contextDraw, screenItemFactory);
    }

    @Override
    public WallItem newWallItem(Point p0, Point p1, double widthLeft, double widthRight, Layer layer, WallItem protoType) {

        // Unlike Door, this ignores the prototype, since a Wall takes nothing from it.
        return new Wall(p0, p1, widthLeft, widthRight, layer);
    }
}
