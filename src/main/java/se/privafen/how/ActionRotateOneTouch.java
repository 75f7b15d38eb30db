/*
 * Rotates by touch. The handle is the upper right corner of the box the selection fits in. Picking
 * starts at that handle, setInputValue stores the touched point as input, and the on-item rotate
 * button sits on the handle. performSub turns every rotatable item around the items' centre by the
 * angle between the handle and the touch, both measured from that centre.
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
 * Rotates the selected items around their middle by dragging the handle at the upper right corner
 * of the box they fit in; the input is the touched point.
 */
public class ActionRotateOneTouch extends ActionOneTouchAbstract {

    public ActionRotateOneTouch(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Rotate";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        for (BoardItem item : selection.getSelectedBoardItems()) {
            // Enabled when at least one selected item can rotate; items that cannot rotate are
            // left in place.
            if (item.canRotate()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThreeIcon(this, hf.CAT_FP_ADD_FURNITURE, "Rotate Items", "Rotate one or more items by touch.",
                "Select one or more items.", "Touch and drag the round arrow at the corner of the items.");
    }

    protected static Point getHandle(Selection selection) {
        // Recomputed from the current selection on every call, so the handle and button always
        // follow the items.
        Dimension d = selection.getDimensionSelectionFitsWithin();
        return new Point(d.getRightUpX(), d.getRightUpY());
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
        // The button is drawn with angle 0, unturned.
        return new ButtonLayoutItems.Button(getHandle(selection), ButtonLayoutItems.Button.LARGE_BUTTON_RADIUS_IN_MM_ON_SCREEN, 0,
                ButtonLayoutItems.Button.ON_ITEM_TYPE_ROTATE, window);
    }

    @Override
    public void performSub(ContextPerform c) {
        // The pivot comes from getCenterPointOfItems, which need not be the box middle, while the
        // handle stays the box corner.
        Point pivot = c.selection.getCenterPointOfItems();
        Point touched = ((InputPoint) c.getInput()).getPoint();
        // The turn is the difference of two directions from the pivot. With the handle at 45
        // degrees and the touch at 90 degrees, the items turn by 45 degrees, and dragging back
        // onto the handle gives no turn.
        double angle = touched.newSubtract(pivot).getAngle() - getHandle(c.selection).newSubtract(pivot).getAngle();
        List<BoardItem> rotated = new ArrayList<BoardItem>();
        for (BoardItem item : c.selection.getSelectedBoardItems()) {
            if (item.canRotate()) {
                // Each rotated copy replaces its original at once. The selection still holds the
                // originals, so the later handle and pivot reads are unaffected.
                BoardItem newItem = item.rotateItem(pivot, angle, c);
                c.boardItems.replaceItem(c, item, newItem);
                rotated.add(newItem);
            }
        }
        // Same closing steps as a move: split the copies, fit the window, flag the room areas and
        // clear the selection.
        splitNewItems(c, rotated, c.boardItems);
        c.expandWindowToFit(rotated);
        setRecomputeAllRoomAreas(c);
        c.selection.clear();
    }
}
