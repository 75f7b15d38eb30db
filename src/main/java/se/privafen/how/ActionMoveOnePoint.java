/*
 * Moves selected items by a typed offset. needInput and getInput ask for an InputPoint, and
 * performSub replaces every movable item that is not a point with its moved copy. It then splits
 * the new items against the board, grows the window and clears the selection. The static helpers
 * canMoveSome and moveSelected are also used by ActionMoveOneTouch, so changing them changes both
 * actions.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;

/**
 * Moves the selected items by a typed relative x and y offset.
 */
public class ActionMoveOnePoint extends ActionPickModeEnabled {

    public ActionMoveOnePoint(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Move";
    }

    @Override
    public boolean needInput(Board board) {
        return true;
    }

    @Override
    public Input getInput(Board board) {
        // The entered point is used as an offset, not a position: (2, -1) moves every item by 2 in
        // x and -1 in y.
        return new InputPoint("Enter relative x and y coordinate", "Move");
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // At most one point, used as the pick reference, and at least one item that can move.
        return selection.getCountEquals(Point.class) <= 1 && canMoveSome(selection);
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this,
                hf.CAT_MOVE_COPY,
                "Move by Exact Distance",
                "Move one or more items by giving relative x and y distances.",
                "Select one or more items. One point may be selected also.",
                " and then enter the relative x and y distances."
        );
    }

    protected Point getRelativePoint(Input input) {
        // The cast expects the InputPoint that getInput made. The method is protected so a
        // subclass can derive the offset another way.
        return ((InputPoint) input).getPoint();
    }

    @Override
    public void performSub(ContextPerform c) {
        // The order matters. The moved copies are put on the board first, so the split sees them.
        // The window then fits their new places, and the selection is cleared last because it
        // still holds the replaced items.
        List<BoardItem> moved = moveSelected(c, getRelativePoint(c.input));
        splitNewItems(c, moved, c.boardItems);
        c.expandWindowToFit(moved);
        c.selection.clear();
    }

    /** True when a selected item other than a point can move. */
    static boolean canMoveSome(Selection selection) {
        // A selected point never counts, even if it can move, because it only serves as the pick
        // reference.
        for (BoardItem item : selection.getSelectedBoardItems()) {
            if (!(item instanceof Point) && item.canMove()) {
                return true;
            }
        }
        return false;
    }

    /** Replaces each selected item that can move, other than points, by its moved copy. */
    static List<BoardItem> moveSelected(ContextPerform c, Point moveRel) {
        List<BoardItem> moved = new ArrayList<BoardItem>();
        for (BoardItem item : c.selection.getSelectedBoardItems()) {
            if (!(item instanceof Point) && item.canMove()) {
                // moveItem returns a new item. replaceItem swaps it in for the original in the
                // same pass, and only the copies are collected for the later steps.
                BoardItem newItem = item.moveItem(moveRel, c);
                c.boardItems.replaceItem(c, item, newItem);
                moved.add(newItem);
            }
        }
        return moved;
    }
}
