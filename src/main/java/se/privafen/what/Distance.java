/*
 * Represents a distance dimension between two points, drawn as two extension lines, a dimension
 * line with arrowheads, and the measured length as text. computeTextP1P2 turns the offset, type
 * and overall board size into the two ends of the dimension line, and it stores them in textP1 and
 * textP2. Selection, window fitting and board fitting read those stored ends and ignore them while
 * they are still null. createScreenItem recomputes them on each draw. When the text is too wide,
 * it switches to an outside layout with the arrows reversed and the text past one end.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Tools;
import se.privafen.ui.BrushLine;
import se.privafen.ui.BrushText;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

/**
 * Distance dimension between two points
 *
 */
public class Distance extends BoardItemDimension {

    /**
     * The offset is (SIZE_OFFSET + offsetStep·SIZE_OFFSET_STEP)·maxLength. With offsetStep 2 and
     * maxLength 100, that is 0.14·100 = 14.
     */
    public static final double SIZE_OFFSET = 0.07;
    public static final double SIZE_OFFSET_STEP = 0.035;

    public static final int TYPE_VERTICAL = 1;
    public static final int TYPE_HORIZONTAL = 2;
    public static final int TYPE_ADAPTABLE = 3;

    public static final String TAG_ID = "Distance";

    /**
     * Always holds exactly p1 then p2, and getSelectPoints returns this same list.
     */
    private List<Point> points = new ArrayList<>();
    /**
     * Written only by computeTextP1P2 and null until it first runs; both are set together.
     */
    private Point textP1 = null;
    private Point textP2 = null;

    private final int type;
    private final int offsetStep;

    public Distance(Point p1, Point p2, int type, int offsetStep, Layer layer) {
        super(layer);
        points.add(p1);
        points.add(p2);
        this.type = type;
        this.offsetStep = offsetStep;
    }

    @Override
    public BoardItem newBoardItem(Layer newLayer) {
       return new Distance(getP1(), getP2(), type, offsetStep, newLayer);
    }

    @Override
    public String getTagId() {
        return TAG_ID;
    }

    public int getOffsetStep() {
        return offsetStep;
    }

    public Point getP1() {
        return points.get(0);
    }

    public Point getP2() {
        return points.get(1);
    }


    @Override
    public BoardItem copyItem(Point offset, BoardItems boardItems, LayerHandler layerHandler) {
        return new Distance(getP1().newAdd(offset), getP2().newAdd(offset), type, offsetStep, getLayer());
    }

    @Override
    public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems boardItems, LayerHandler layerHandler) {
        return new Distance(getP1().mirror(firstPointOfLine, secondPointOfLine),
        		            getP2().mirror(firstPointOfLine, secondPointOfLine),
                            type, offsetStep, getLayer());
    }

    public Point getTextP1() {
        return textP1;
    }

    public Point getTextP2() {
        return textP2;
    }

    public int getType() {
        return type;
    }

    @Override
    public BoardItem notifyPointReplacement(ContextPerform c, Point replacePoint, Point withPoint) {
        List<Point> newPoints = notifyPointReplacementHelp(points, replacePoint, withPoint);
        // A null result from the helper is passed on unchanged. Otherwise a new Distance is built
        // from the replaced points, keeping type and offsetStep.
        return newPoints == null ? null : new Distance(newPoints.get(0), newPoints.get(1), type, offsetStep, getLayer());
    }

    @Override
    public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow window) {
        double d;
        // Until the dimension line has been computed, this item is never the nearest one. After
        // that, the result is the smallest distance to either extension line or to the dimension
        // line.
        if (textP1 == null) {
            d = Double.MAX_VALUE;
        } else {
            Point lp1 = getP1();
            Point lp2 = getP2();
            d = Line.computeSelectDistance(p, lp1, textP1);
            double td = Line.computeSelectDistance(p, lp2, textP2);
            if (td < d) {
                d = td;
            }
            td = Line.computeSelectDistance(p, textP1, textP2);
            if (td < d) {
                d = td;
            }
        }
        return d;
    }

    @Override
    public void extendWindowToFit(ViewAndWindow viewAndWindow, double paddingPercent) {
        viewAndWindow.expandWindowToFit(getP1().x(), getP1().y(), paddingPercent);
        viewAndWindow.expandWindowToFit(getP2().x(), getP2().y(), paddingPercent);
        if (textP1 != null) {
            viewAndWindow.expandWindowToFit(textP1.x(), textP1.y(), paddingPercent);
            viewAndWindow.expandWindowToFit(textP2.x(), textP2.y(), paddingPercent);
        }
    }

    @Override
    public void expandBoardToFit(Dimension dim) {
        // Padding 0, so the rectangle only grows to the points themselves.
        dim.expandToFit(getP1(), 0);
        dim.expandToFit(getP2(), 0);
        if (textP1 != null) {
            dim.expandToFit(textP1, 0);
            dim.expandToFit(textP2, 0);
        }
    }

    @Override
    public List<Point> getSelectPoints() {
        return points;
    }


    @Override
    public void createScreenItem(ContextDraw contextDraw, ScreenItemFactory screenItemFactory, boolean selected) {
        // Coinciding points are not drawn at all.
        if (!getP1().same(getP2())) {
            BrushText brushText = contextDraw.newBrushText(getLayer(), selected);
            BrushLine brushLine = contextDraw.newBrushLine(getLayer(), selected);

            // This call also refreshes textP1 and textP2, which everything below relies on. A
            // near-zero offset falls back to the unit x direction, so that the arrow and text
            // geometry still has a direction.
            Point relMain = computeTextP1P2(contextDraw.getDiagonalOfDimensionSurroundingAllItems());
            if (relMain.getLength() <= Tools.SAME_LIMIT) {
                relMain = Point.UNITX;
            }
            // relPl is half the text height, pointing the same way as the offset, away from the
            // measured points.
            Point relPl = relMain.newLength(brushText.getHeightDraw()/2.0);

            // The drawn line sits half a text height closer to the measured points than
            // textP1–textP2, which leaves room for the text along the outer line.
            Point mainP1 = textP1.newSubtract(relPl);
            Point mainP2 = textP2.newSubtract(relPl);

            // The label is the length of textP1–textP2, converted from meters to the configured
            // unit. For the vertical and horizontal types this is only the y or x extent of the
            // two points.
            String dist = contextDraw.getContainer().getInteractionSettings().getLengthType().convertFromMeterToType(textP1.distance(textP2));
            double textWidth = screenItemFactory.measureTextWidthDraw (contextDraw, brushText, dist);
            Set<Point> endPoints = Point.createPointSet();

            createScreenLine(contextDraw, screenItemFactory, getP1(), textP1, brushLine, endPoints);
            createScreenLine(contextDraw, screenItemFactory, getP2(), textP2, brushLine, endPoints);

            // check if text can be put parallel
            if (textWidth < textP1.distance(textP2) * 0.9) {

                createScreenLine(contextDraw, screenItemFactory, mainP1, mainP2, brushLine, endPoints);
                // Each arrowhead is two strokes half a text height long, made by rotating relPl by
                // ±45° and ±135° at each end of the dimension line.
                createScreenLine(contextDraw, screenItemFactory, mainP1, relPl.newRotate(-Math.PI / 4).newAdd(mainP1), brushLine, endPoints);
                createScreenLine(contextDraw, screenItemFactory, mainP1, relPl.newRotate(-Tools.RAD_135).newAdd(mainP1), brushLine, endPoints);

                createScreenLine(contextDraw, screenItemFactory, mainP2, relPl.newRotate(Math.PI / 4).newAdd(mainP2), brushLine, endPoints);
                createScreenLine(contextDraw, screenItemFactory, mainP2, relPl.newRotate(Tools.RAD_135).newAdd(mainP2), brushLine, endPoints);

                screenItemFactory.createTextOnLine(contextDraw, textP1, textP2, dist, brushText);
            } else {
                // not enough space
                Point lineP1 = mainP1.newAdd(relMain.newRotate(Math.PI / 2).newLength(relPl.getLength() * 1.5 + textWidth));
                // The line is extended past mainP1 by 1.5 half-heights plus the text width, and
                // past mainP2 by 1.5 half-heights. Both extensions run perpendicular to the
                // offset, that is, along the line.
                Point lineP2 = mainP2.newAdd(relMain.newRotate(-Math.PI / 2).newLength(relPl.getLength() * 1.5));
                createScreenLine(contextDraw, screenItemFactory, lineP1, lineP2, brushLine, endPoints);

                // The rotation signs are swapped compared with the parallel case, so the
                // arrowheads point the other way at each end.
                createScreenLine(contextDraw, screenItemFactory, mainP2, relPl.newRotate(-Math.PI / 4).newAdd(mainP2), brushLine, endPoints);
                createScreenLine(contextDraw, screenItemFactory, mainP2, relPl.newRotate(-Tools.RAD_135).newAdd(mainP2), brushLine, endPoints);
                createScreenLine(contextDraw, screenItemFactory, mainP1, relPl.newRotate(Math.PI / 4).newAdd(mainP1), brushLine, endPoints);
                createScreenLine(contextDraw, screenItemFactory, mainP1, relPl.newRotate(Tools.RAD_135).newAdd(mainP1), brushLine, endPoints);

                Point textP11 = textP1.newAdd(relMain.newRotate(Math.PI / 2).newLength(relPl.getLength()*1.5));
                // The text is laid along the extension past the mainP1 end, starting half a text
                // height outward from lineP1.
                screenItemFactory.createTextOnLine(contextDraw, lineP1.newAdd(relPl), textP11, dist, brushText);
            }
        }
    }

    private double getOffset(double maxLength){
        return (SIZE_OFFSET + offsetStep*SIZE_OFFSET_STEP)*maxLength;
    }

    /**
     * Returns the offset vector, or null for an unknown type, in which case textP1 and textP2 keep
     * their previous values.
     */
    public Point computeTextP1P2(double maxLength) {
        Point point;
        if (type == TYPE_ADAPTABLE) {
            // The offset is perpendicular to P1→P2, so the dimension line runs parallel to the
            // points and measures their true distance.
            point = getP2().newSubtract(getP1()).newLength(getOffset(maxLength)).newRotate(Math.PI / 2);
            textP1 = point.newAdd(getP1());
            textP2 = point.newAdd(getP2());
        } else if (type == TYPE_VERTICAL) {
            // The offset is purely horizontal. The nearer end is then shifted by dx so that both
            // ends share the outer x, which gives a vertical line as long as the y difference. For
            // P1 (0,0), P2 (3,4) and an offset of (-7,0), textP2 goes from (-4,4) to (-7,4),
            // giving length 4.
            Point relP = getP2().newSubtract(getP1()).newRotate(Math.PI / 2);
            point = new Point(relP.x(), 0).newLength(getOffset(maxLength));
            double dx = Math.abs(getP1().x() - getP2().x());
            textP1 = point.newAdd(getP1());
            textP2 = point.newAdd(getP2());
            if (point.x() > 0) {
                if (getP1().x() < getP2().x()) {
                    textP1 = new Point(textP1.x() + dx, textP1.y());
                } else {
                    textP2 = new Point(textP2.x() + dx, textP2.y());
                }
            } else {
                if (getP1().x() < getP2().x()) {
                    textP2 = new Point(textP2.x() - dx, textP2.y());
                } else {
                    textP1 = new Point(textP1.x() - dx, textP1.y());
                }
            }
        } else if (type == TYPE_HORIZONTAL) {
            // Mirrors the vertical case: the offset is purely vertical, and the nearer end is
            // shifted by dy so that the line is horizontal and measures the x difference.
            Point relP = getP2().newSubtract(getP1()).newRotate(Math.PI / 2);
            point = new Point(0, relP.y()).newLength(getOffset(maxLength));
            double dy = Math.abs(getP1().y() - getP2().y());
            textP1 = point.newAdd(getP1());
            textP2 = point.newAdd(getP2());
            if (point.y() > 0) {
                if (getP1().y() < getP2().y()) {
                    textP1 = new Point(textP1.x(), textP1.y() + dy);
                } else {
                    textP2 = new Point(textP2.x(), textP2.y() + dy);
                }
            } else {
                if (getP1().y() < getP2().y()) {
                    textP2 = new Point(textP2.x(), textP2.y() - dy);
                } else {
                    textP1 = new Point(textP1.x(), textP1.y() - dy);
                }
            }
        } else {
            point = null;
        }
        return point;
    }
}
