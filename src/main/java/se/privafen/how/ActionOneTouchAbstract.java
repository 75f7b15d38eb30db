/*
 * Base for actions done with one touch on an item. They perform on finger down rather than finger
 * up, use the touch draw mode, and anchor the reference at the centre of the selected items. A
 * large four-direction button is shown at that same centre. The input is a relative x/y point.
 * setRecomputeAllRoomAreas is a shared helper that schedules every RoomArea on the board for
 * recompute.
 */
package se.privafen.how;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ui.ButtonLayoutItems;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.RoomArea;
import se.privafen.what.fp.WallItem;

public abstract class ActionOneTouchAbstract extends ActionPickModeEnabled {

    public ActionOneTouchAbstract(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    public boolean needInput(Board board) {
        return true;
    }

    public Input getInput(Board board) {
        // A new InputPoint is built on each call, so no value carries over between uses.
        return new InputPoint("Enter relative x and y coordinate", "Not used");
    }

    protected WallItem getWallItem(Selection selection) {
        // Takes the WallItem, or an item of a subclass, at position 1 of the selection.
        return selection.getItemExtends(WallItem.class, 1);
    }

    public boolean isPlacedOnEdge() {
        return false;
    }

    public boolean isPlacedOnItem() {
        return true;
    }

    public boolean performOnFingerDown() {
        return true;
    }

    public boolean performOnFingerUp() {
        return false;
    }

    public int getTouchDrawModeFirstTime() {
        return InteractionDraw.TOUCH_DRAW_MODE_TOUCH;
    }

    public Point getFirstReferencePickPoint(ContextPick pc) {
        return pc.selection.getCenterPointOfItems();
    }

    @Override
    public ButtonLayoutItems.Button getOnItemButton(Selection selection, ViewAndWindow window) {
        return new ButtonLayoutItems.Button(selection.getCenterPointOfItems(), ButtonLayoutItems.Button.LARGE_BUTTON_RADIUS_IN_MM_ON_SCREEN, 0, ButtonLayoutItems.Button.ON_ITEM_TYPE_FOUR_DIRECTIONS, window);
    }


    public static void setRecomputeAllRoomAreas(ContextPerform c) {
        // Schedule recompute of all room areas, except when performing as preview
        if (!c.getPerformActionForPreviewInTouchMode()) {
            for (BoardItem item : c.boardItems.getItems()) {
                // Only RoomArea items are scheduled. All other board items are left as they are.
                if (item instanceof RoomArea)
                    c.scheduleRecomputeInducedVariables(item);
            }
        }

    }


}
