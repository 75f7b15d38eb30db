/*
 * Move by touch: the same enabling test and moving code as ActionMoveOnePoint, with the drag
 * supplying the offset. Room areas are also flagged for recompute afterwards.
 */
package se.privafen.how;

import java.util.List;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Selection;

/**
 * Moves the selected items by dragging the arrows in their middle; the input is the drag.
 */
public class ActionMoveOneTouch extends ActionOneTouchAbstract {

    public ActionMoveOneTouch(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Move";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Same test as the typed move but without its limit of one selected point; points are
        // still never moved.
        return ActionMoveOnePoint.canMoveSome(selection);
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThreeIcon(this, hf.CAT_FP_ADD_FURNITURE, "Move Items", "Move one or more items by touch.",
                "Select one or more items.", "Touch and drag the arrows in the middle of the items.");
    }

    @Override
    public void performSub(ContextPerform c) {
        // The drag's InputPoint goes straight to moveItem as the relative offset.
        List<BoardItem> moved = ActionMoveOnePoint.moveSelected(c, ((InputPoint) c.getInput()).getPoint());
        splitNewItems(c, moved, c.boardItems);
        c.expandWindowToFit(moved);
        // Unlike the typed move, this one marks every room area for recompute after items have
        // moved.
        setRecomputeAllRoomAreas(c);
        c.selection.clear();
    }
}
