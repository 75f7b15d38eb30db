/*
 * Shifts one selected wall sideways, parallel to itself, to a picked point and reshapes the walls
 * joined at its ends. performSub finds the offset and the joined walls, then builds a shifted
 * reference copy. It lets addConnectedWi settle each end by trimming or bridging, swaps the moved
 * wall in, tidies overlaps and collinear walls, and flags room areas for recomputation.
 */
package se.privafen.how.fp;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.ActionOneTouchAbstract;
import se.privafen.how.InputPoint;
import se.privafen.how.Tools;
import se.privafen.ui.ButtonLayoutItems;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public class ActionOffsetWall extends ActionOneTouchAbstract {

    public ActionOffsetWall(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Move Offset";
    }

    /**
     * Available only when the selection holds exactly one item and that item is a Wall.
     */
    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        return selection.getCountExtends(Wall.class) == 1 && selection.getCountItems() == 1;
    }

    @Override
    protected WallItem getWallItem(Selection selection) {
        return selection.getItemExtends(WallItem.class, 1);
    }

    @Override
    public void performSub(ContextPerform c) {
        WallItem wi = getWallItem(c.selection);
        Point selectedPoint = ((InputPoint) c.getInput()).getPoint();
        // Perpendicular distance from the picked point to the wall's line; a point closer than
        // Tools.SAME_LIMIT leaves the board unchanged.
        double offset = selectedPoint.distanceToPerpendicularPoint(wi.getP0(), wi.getP1());
        if (offset < Tools.SAME_LIMIT)
            return;

        // For each end, the count of other wall items touching it and the last one found;
        // addConnectedWi uses the count to choose between trimming and bridging.
        WallItem connectedWi0 = null;
        int connectedCount0 = 0;
        WallItem connectedWi1 = null;
        int connectedCount1 = 0;
        for (BoardItem bi : c.getBoardItems().getItems()) {
            if (bi instanceof WallItem == false || bi.equals(wi))
                continue;
            WallItem biwi = (WallItem) bi;

            if (wi.getP0().same(biwi.getP0()) || wi.getP0().same(biwi.getP1())) {
                connectedWi0 = biwi;
                connectedCount0++;
            }
            if (wi.getP1().same(biwi.getP0()) || wi.getP1().same(biwi.getP1())) {
                connectedWi1 = biwi;
                connectedCount1++;
            }
        }

        // The wall vector is given a quarter turn, the way chosen by the picked point's side, and
        // scaled to the offset: wall (0,0)-(4,0) with point (2,1.5) gives offset 1.5 and vector
        // (0,±1.5).
        Point direction = wi.getP1().newSubtract(wi.getP0());
        if (selectedPoint.isOnRightSide(wi.getP1(), wi.getP0()) > 0)
            direction = direction.newRotate(-Math.PI / 2d);
        else
            direction = direction.newRotate(Math.PI / 2d);
        direction = direction.newLength(offset);

        Point offsetWiP0 = wi.getP0().newAdd(direction);
        Point offsetWiP1 = wi.getP1().newAdd(direction);
        // This shifted copy serves only as a reference line for intercepts and is never added to
        // the board.
        WallItem offsetWi = wi.newWallItem(offsetWiP0, offsetWiP1, wi.getWidthLeft(), wi.getWidthRight(), wi.getLayer(), wi);

        Point newWiP0 = addConnectedWi(c, offsetWiP0, connectedCount0, connectedWi0, offsetWi, wi);
        Point newWiP1 = addConnectedWi(c, offsetWiP1, connectedCount1, connectedWi1, offsetWi, wi);

        // Its ends may differ from the shifted points when a joined wall was trimmed to meet the
        // new line.
        c.addItem(wi.newWallItem(newWiP0, newWiP1, wi.getWidthLeft(), wi.getWidthRight(), wi.getLayer(), wi));
        c.removeItem(wi);

        // Runs after the swap, so that overlaps and collinear runs made by the moved and bridging
        // walls are resolved.
        ActionAbstract.splitAndRemoveOverlappingWalls(c, c.boardItems);
        ActionAbstract.joinInLineWalls(c, c.boardItems);

        setRecomputeAllRoomAreas(c);
        c.selection.clear();
    }

    private Point addConnectedWi(ContextPerform c, Point offsetWiPx, int connectedCountx, WallItem connectedWix, WallItem offsetWi, WallItem wi) {
        Point newWiPx = offsetWiPx;
        if (connectedCountx > 0) {
            Point fromPoint;
            // With one joined wall, a trimmed replacement runs from its far end to its intercept
            // with the shifted line: (0,0)-(0,3) meeting the line at (0,1.5) becomes
            // (0,3)-(0,1.5). With no intercept, the joined wall stays and a bridge starts from the
            // shared corner instead.
            if (connectedCountx == 1) {
                fromPoint = notSameEndPoint(connectedWix, wi);
                Point interceptPoint = offsetWi.intercept(connectedWix);
                if (interceptPoint != null) {
                    newWiPx = interceptPoint;
                    c.removeItem(connectedWix);
                } else {
                    fromPoint = sameEndPoint(connectedWix, wi);
                }
            } else {
                // Several joined walls are left intact; a bridge runs from the old corner to the
                // shifted point, using the last found wall's widths and layer.
                fromPoint = sameEndPoint(connectedWix, wi);
            }
            // Skips a zero-length wall when the start already coincides with the new end.
            if (fromPoint.same(newWiPx) == false)
                c.addItem(connectedWix.newWallItem(fromPoint, newWiPx, connectedWix.getWidthLeft(), connectedWix.getWidthRight(), connectedWix.getLayer(),
                        connectedWix));
        }
        return newWiPx;
    }

    private Point notSameEndPoint(WallItem connectedWi, WallItem offsetWi) {
        return offsetWi.getP0().same(connectedWi.getP0()) || offsetWi.getP1().same(connectedWi.getP0()) ? connectedWi.getP1() : connectedWi.getP0();
    }

    private Point sameEndPoint(WallItem connectedWi, WallItem offsetWi) {
        return offsetWi.getP0().same(connectedWi.getP0()) || offsetWi.getP1().same(connectedWi.getP0()) ? connectedWi.getP0() : connectedWi.getP1();
    }

    @Override
    public void setInputValue(ContextPick pc) {
        ((InputPoint) pc.getInput()).setPoint(pc.getManualRefPoint());
    }

    @Override
    public ButtonLayoutItems.Button getOnItemButton(Selection selection, ViewAndWindow window) {
        WallItem wi = getWallItem(selection);
        double angle = wi.getP1().newSubtract(wi.getP0()).getAngle() + Math.PI / 2d;
        return new ButtonLayoutItems.Button(selection.getCenterPointOfItems(), ButtonLayoutItems.Button.LARGE_BUTTON_RADIUS_IN_MM_ON_SCREEN, angle, ButtonLayoutItems.Button.ON_ITEM_TYPE_TWO_DIRECTIONS, window);
    }

}
