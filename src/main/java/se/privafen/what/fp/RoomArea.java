/*
 * A named room label on the board; its point is used to find the surrounding walls and to fill and
 * measure the enclosed floor. computeInducedVariables builds an InducedRoom from the label point
 * and turns its inner wall points into a filled Area. It then computes that polygon's area with
 * the shoelace formula and adds a second text one row below the name. resetInducedVariables clears
 * these values. Of the edit operations only moving is allowed, and it returns a new RoomArea;
 * rotate, scale, copy, mirror and split report false or return null.
 */
package se.privafen.what.fp;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;
import se.privafen.what.Area;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.Point;
import se.privafen.what.Text;

public class RoomArea extends BoardItem {

    public static final String TAG_ID = "RoomArea";

    /**
     * Null until the room is computed, and left null when the label point lies in no closed ring
     * of walls.
     */
    private Area area;
    private Text computedArea;
    /**
     * Set to -1 by reset and stays so if no room is found; otherwise it holds the enclosed area in
     * squared board units.
     */
    private double computedAreaNumber;
    private final Text name;
    private final Layer layerText;
    /**
     * Only decides whether the area text is drawn; that text is computed either way.
     */
    private final boolean showComputedArea;

    private List<Point> selectPoints = null;

    public RoomArea(Point textPoint, String name, Layer layerBackground, Layer layerText, boolean showComputedArea) {

        super(layerBackground);
        this.name = new Text(textPoint, 0, name, layerText);
        this.layerText = layerText;
        this.showComputedArea = showComputedArea;
    }

    @Override
    public BoardItem newBoardItem(Layer newLayer) {

        return new RoomArea(getTextPoint(), getName(), newLayer, getLayerText(), getShowComputedArea());
    }

    public Text getText() {

        return name;
    }

    public Point getTextPoint() {

        return name.getPoint();
    }

    public String getName() {

        return name.getText();
    }

    public boolean getShowComputedArea() {

        return showComputedArea;
    }

    public Layer getLayerBackground() {

        return getLayer();
    }

    public Layer getLayerText() {

        return layerText;
    }

    public Area getArea() {

        return area;
    }

    @Override
    public void resetInducedVariables(ContextPerform contextPerform) {

        // selectPoints is not cleared here; it holds only the label point, which does not change
        // for this instance.
        computedArea = null;
        area = null;
        computedAreaNumber = -1;
    }

    @Override
    public void computeInducedVariables(ContextPerform contextPerform) {

        // Needs a non-null ContextPerform: its board items feed the search, and passing it makes
        // InducedRoom collect the wall points used as the polygon.
        InducedRoom inducedRoom = new InducedRoom(getTextPoint(), contextPerform.boardItems, contextPerform);
        // With no enclosing ring, or a winding number of zero, this returns with the values left
        // by the reset.
        if (inducedRoom.getWalls() == null) {
            return;
        }

        List<Point> edge = inducedRoom.getWallPoints();
        area = new Area(edge, getLayer());

        double areaNumber = 0;
        for (int i = 0; i < edge.size(); i++) {

            final Point current = edge.get(i);

            final Point next;
            if (i < edge.size() - 1) {

                next = edge.get(i + 1);
            }
            else {
                next = edge.get(0);
            }

            // Shoelace sum over consecutive points, wrapping from the last point back to the
            // first; abs below makes the result independent of walk direction. Example: the unit
            // square (0,0),(1,0),(1,1),(0,1) sums 0+1+1+0 = 2, giving an area of 1.
            areaNumber += current.x() * next.y() - next.x() * current.y();
        }
        computedAreaNumber = 0.5 * Math.abs(areaNumber);

        // The area text sits 1.2 text heights below the name, set by subtracting from y.
        double rowOffset = getLayerText().getTextHeight(contextPerform) * 1.2;
        Point textPoint = getTextPoint();
        Point areaTextPoint = new Point(textPoint.x(), textPoint.y() - rowOffset);
        // The number goes to the length type's square meter conversion, which returns the string
        // shown.
        String areaText = contextPerform.getInteractionSettings().getLengthType().convertFromSquareMeterToType(computedAreaNumber);

        computedArea = new Text(areaTextPoint, 0, areaText, layerText);
    }

    public double getComputedAreaNumber() {

        return computedAreaNumber;
    }

    @Override
    public String getTagId() {

        return RoomArea.TAG_ID;
    }

    @Override
    public List<Point> getSelectPoints() {

        // Built on first use; name is final and moveItem returns a new object, so the single
        // select point stays valid.
        if (selectPoints == null) {

            selectPoints = new ArrayList<Point>();
            selectPoints.add(getTextPoint());
        }

        return selectPoints;
    }

    @Override
    public BoardItem notifyPointReplacement(ContextPerform contextPerform, Point oldPoint, Point newPoint) {

        return null;
    }

    @Override
    public boolean canSplit() {

        return false;
    }

    @Override
    public List<? extends BoardItem> split(List<Point> splitPoints) {

        return null;
    }

    @Override
    public List<Point> interceptPointsOn(BoardItem line) {

        return null;
    }

    @Override
    public boolean canRotate() {

        return false;
    }

    @Override
    public BoardItem rotateItem(Point referencePoint, double angle, ContextPerform contextPerform) {

        return null;
    }

    @Override
    public boolean canCopy() {

        return false;
    }

    @Override
    public BoardItem copyItem(Point copyRel, BoardItems boardItems, LayerHandler layerHandler) {

        return null;
    }

    @Override
    public boolean canMirror() {

        return false;
    }

    @Override
    public BoardItem mirrorItem(Point p1, Point p2, BoardItems allBoardItems, LayerHandler layerHandler) {

        return null;
    }

    @Override
    public boolean canMove() {

        return true;
    }

    @Override
    public BoardItem moveItem(Point moveVector, ContextPerform contextPerform) {

        // Moves only the label; the new item has no induced values until its own
        // computeInducedVariables runs.
        return new RoomArea(getTextPoint().newAdd(moveVector), getName(), getLayerBackground(), getLayerText(), showComputedArea);
    }

    @Override
    public boolean canScale() {

        return false;
    }

    @Override
    public BoardItem scaleItem(Point reference, double scale, Point constraintPoint, ContextPerform contextPerform) {

        return null;
    }

    /**
     * Left empty, so the room fill and texts never enlarge the view window.
     */
    @Override
    public void extendWindowToFit(ViewAndWindow viewAndWindow, double percent) {

    }

    @Override
    public void createScreenItem(
        ContextDraw contextDraw, ScreenItemFactory screenItemFactory, boolean selected) {

        // The fill is drawn first, then the name and the optional area text, with the select
        // points last.
        if (area != null) {
            area.createScreenItem(contextDraw, screenItemFactory, selected);
        }
        name.createScreenItem(contextDraw, screenItemFactory, selected);
        if (showComputedArea && computedArea != null) {
            computedArea.createScreenItem(contextDraw, screenItemFactory, selected);
        }

        createScreenItemSelectPoints(contextDraw, screenItemFactory);
    }

    @Override
    public double getSelectDistance(Point point, ContextDraw contextDraw, ViewAndWindow viewAndWindow) {

        // Selection measures only the distance to the label point, not to the filled area.
        return point.distance(getTextPoint());
    }
}
