/*
 * Scales the selected items by touch, equally in all directions, and is also the base for
 * one-direction scaling. Subclasses override getHandle, getFixedPoint and getDirection. The handle
 * also places and turns the on-item button, and picking starts at it. performSub takes the scale
 * factor from the touch's distance to the fixed point compared with the handle's distance.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ButtonLayoutItems;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Dimension;
import se.privafen.what.Point;
import se.privafen.what.Selection;

/**
 * Scales the selected items by dragging the handle at the lower right corner of the box they fit
 * in; the opposite corner stays. The input is the touched point.
 */
public class ActionScaleOneTouch extends ActionOneTouchAbstract {

    public ActionScaleOneTouch(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Scale";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        for (BoardItem item : selection.getSelectedBoardItems()) {
            if (item.canScale()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThreeIcon(this, hf.CAT_FP_ADD_FURNITURE, "Scale Items", "Scale one or more items by touch.",
                "Select one or more items.", "Touch and drag the arrow at the lower right corner of the items.");
    }

    /** The handle to drag. */
    protected Point getHandle(Selection selection) {
        Dimension d = selection.getDimensionSelectionFitsWithin();
        // The right x with the lower y gives the lower right corner.
        return new Point(d.getRightUpX(), d.getLeftDownY());
    }

    /** The point that stays where it is. */
    protected Point getFixedPoint(Selection selection) {
        Dimension d = selection.getDimensionSelectionFitsWithin();
        // The corner diagonally opposite the handle, so the box grows or shrinks away from it.
        return new Point(d.getLeftDownX(), d.getRightUpY());
    }

    /** The direction to scale in, or null for every direction. */
    protected Point getDirection(Selection selection) {
        // Null makes performSub compare plain distances instead of projections, and is passed on
        // to scaleItem.
        return null;
    }

    @Override
    public Point getFirstReferencePickPoint(ContextPick pc) {
        return getHandle(pc.selection);
    }

    @Override
    public void setInputValue(ContextPick pc) {
        ((InputPoint) pc.getInput()).setPoint(pc.getManualRefPoint());
    }

    @Override
    public ButtonLayoutItems.Button getOnItemButton(Selection selection, ViewAndWindow window) {
        Point handle = getHandle(selection);
        // The button's angle points from the fixed point to the handle, so its arrow shows the
        // scaling line.
        return new ButtonLayoutItems.Button(handle, ButtonLayoutItems.Button.LARGE_BUTTON_RADIUS_IN_MM_ON_SCREEN,
                handle.newSubtract(getFixedPoint(selection)).getAngle(), ButtonLayoutItems.Button.ON_ITEM_TYPE_ONE_DIRECTIONS, window);
    }

    @Override
    public void performSub(ContextPerform c) {
        Point fixed = getFixedPoint(c.selection);
        Point direction = getDirection(c.selection);
        Point handle = getHandle(c.selection).newSubtract(fixed);
        Point touched = ((InputPoint) c.getInput()).getPoint().newSubtract(fixed);
        // Example: fixed point (0,0) and handle (2,0). A touch at (3,0) gives 3/2 = 1.5. With
        // direction (1,0), a touch at (3,5) also gives 1.5, because only the part along the
        // direction counts.
        double factor = direction == null ? touched.getLength() / handle.getLength()
                : touched.dotProduct(direction) / handle.dotProduct(direction);
        // Rejects a factor of about zero, a negative one (dragged past the fixed point in the
        // direction case), and an infinite or NaN one (handle on the fixed point). Nothing changes
        // and the selection is kept.
        if (Tools.same(factor, 0.0) || factor < 0 || Double.isInfinite(factor) || Double.isNaN(factor)) {
            c.showUserMsg("Items can not be scaled to nothing.");
            return;
        }
        List<BoardItem> scaled = new ArrayList<BoardItem>();
        for (BoardItem item : c.selection.getSelectedBoardItems()) {
            if (item.canScale()) {
                // Each copy is scaled about the same fixed point, and in one axis only when a
                // direction is given.
                BoardItem newItem = item.scaleItem(fixed, factor, direction, c);
                c.boardItems.replaceItem(c, item, newItem);
                scaled.add(newItem);
            }
        }
        splitNewItems(c, scaled, c.boardItems);
        c.expandWindowToFit(scaled);
        setRecomputeAllRoomAreas(c);
        c.selection.clear();
    }
}
