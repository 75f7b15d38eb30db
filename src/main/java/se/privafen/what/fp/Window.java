/*
 * Draws an opening as a filled box between the four start points, on the layer named "Furniture
 * Fill", with a line through its middle. It builds on the parent's end areas, adding the box and
 * line after the parent's induced values and clearing them on reset. When drawn, the parent draws
 * first, then the box, the centre line, and a frame shown even when not selected.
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
import se.privafen.what.Line;
import se.privafen.what.Point;

/**
 * A wall opening drawn with a filled background and a center line.
 *
 */
public class Window extends WallOpening {
    public static final String TAG_ID = "Window";
    /**
     * Rebuilt in computeInducedVariables and cleared in resetInducedVariables.
     */
    private Area background;
    private Line centerLine;

    public Window(Point p0, Point p1, double widthLeft, double widthRight, Layer layer) {
        super(p0, p1, widthLeft, widthRight, layer);
    }

    @Override
    public BoardItem newBoardItem(Layer newLayer) {
        return new Window(getP0(), getP1(), getWidthLeft(), getWidthRight(), newLayer);
    }

    @Override
    public String getTagId() {
        return TAG_ID;
    }

    @Override
    public void resetInducedVariables(ContextPerform c) {
        super.resetInducedVariables(c);

        background = null;
        centerLine = null;
    }

    @Override
    public void computeInducedVariables(ContextPerform c) {
        super.computeInducedVariables(c);

        Layer layer = c.getLayerHandler().getLayer("Furniture Fill");

        List<Point> points = new ArrayList<Point>();
        // end1's rightStart is on end0's left side, so this order runs cap 0, one face, cap 1 and
        // then the other face.
        points.add(getEnd0().rightStart);
        points.add(getEnd0().leftStart);
        points.add(getEnd1().rightStart);
        points.add(getEnd1().leftStart);
        background = new Area(points, layer);

        // Joins the midpoints of each end's start pair, which both lie on the wall's centre line.
        centerLine = new Line(
                getEnd0().leftStart.newMidPoint(getEnd0().rightStart),
                getEnd1().leftStart.newMidPoint(getEnd1().rightStart),
                getLayer());
    }

    @Override
    public WallItem newWallItem(Point p0, Point p1, double widthLeft, double widthRight, Layer layer, WallItem item) {
        return new Window(p0, p1, widthLeft, widthRight, layer);
    }

    @Override
    public void createScreenItem(ContextDraw context, ScreenItemFactory screenItemFactory, boolean selected) {

        // Creating other (opaque) background items before the bounding line

        super.createScreenItem(context, screenItemFactory, selected);

        background.createScreenItem(context, screenItemFactory, selected);

        centerLine.createScreenItem(context, screenItemFactory, selected);

        // Drawn for every state, unlike the parent, which frames only when selected.
        createWallItemFrame(context, screenItemFactory, selected);

        createWallItemFrameDimension(context, screenItemFactory, selected, true, true);
    }
}
