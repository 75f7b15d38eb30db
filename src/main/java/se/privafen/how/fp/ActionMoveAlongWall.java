/*
 * Slides a single selected non-wall wall item along its own direction by the touched point's
 * offset from its center. The two end points move through the context's pointMoved, so whatever
 * shares them follows. The move is first limited by every other wall item that touches the leading
 * end. Room areas are then marked for recomputation and the selection is cleared.
 */
package se.privafen.how.fp;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.InputPoint;
import se.privafen.how.Tools;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ButtonLayoutItems;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

/**
 * Slides the selected door, window or wall opening along its wall to a picked point; the walls
 * that share its end points grow and shrink with it.
 */
public class ActionMoveAlongWall extends ActionOffsetWall {

    public ActionMoveAlongWall(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Move Along Wall";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        return selection.getCountItems() == 1 && selection.getCountExtends(WallItem.class) == 1
                && selection.getCountExtends(Wall.class) == 0;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThreeIcon(this, hf.CAT_FP_ADD_WALL_ITEMS, "Move Along Wall", "Move a door, window or wall opening along its wall.",
                "Select the door, window or wall opening.", "Touch and drag the arrows in its middle along the wall.");
    }

    @Override
    public void performSub(ContextPerform c) {
        WallItem wi = getWallItem(c.selection);
        // Unit vector from P0 to P1; all offsets are measured along it.
        Point along = wi.getP1().newSubtract(wi.getP0()).newLength(1);
        Point center = wi.getP0().newMidPoint(wi.getP1());
        // Signed distance from the item's center to the touched point along the item; positive
        // values move toward P1, negative toward P0.
        double s = ((InputPoint) c.getInput()).getPoint().newSubtract(center).dotProduct(along);
        // The leading end is the one in the direction of travel.
        Point leading = s > 0 ? wi.getP1() : wi.getP0();
        Point trailing = s > 0 ? wi.getP0() : wi.getP1();
        // The walls beyond the leading end keep some length.
        for (BoardItem bi : c.getBoardItems().getItems()) {
            if (bi instanceof WallItem && !bi.equals(wi) && (leading.same(((WallItem) bi).getP0()) || leading.same(((WallItem) bi).getP1()))) {
                // Each neighbour at the leading end limits the move to 99% of its own length, and
                // the loop keeps the smallest limit. Example: s = 150 with a neighbour of length
                // 100 gives s = 99.
                s = Math.signum(s) * Math.min(Math.abs(s), ((WallItem) bi).getLength() * 0.99);
            }
        }
        // Moves shorter than Tools.SAME_LIMIT are ignored.
        if (Math.abs(s) < Tools.SAME_LIMIT)
            return;
        Point move = along.newLength(s);
        // The leading end moves first, so the trailing end never lands on a point still in use.
        c.pointMoved(leading, leading.newAdd(move));
        // Both ends get the same vector, so the item keeps its length.
        c.pointMoved(trailing, trailing.newAdd(move));
        setRecomputeAllRoomAreas(c);
        c.selection.clear();
    }

    @Override
    public ButtonLayoutItems.Button getOnItemButton(Selection selection, ViewAndWindow window) {
        WallItem wi = getWallItem(selection);
        // The button sits at the item's center and is angled along P0 to P1, with arrows both ways
        // to match the signed move.
        return new ButtonLayoutItems.Button(selection.getCenterPointOfItems(), ButtonLayoutItems.Button.LARGE_BUTTON_RADIUS_IN_MM_ON_SCREEN,
                wi.getP1().newSubtract(wi.getP0()).getAngle(), ButtonLayoutItems.Button.ON_ITEM_TYPE_TWO_DIRECTIONS, window);
    }
}
