/*
 * Schedules every board item for recompute of its induced variables, and is allowed only with an
 * empty selection.
 */
package se.privafen.how;

import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Selection;

public class ActionRedraw extends Action {


    public ActionRedraw(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    public String getTitle(Board board) {
        return "Redraw";
    }

    public boolean canPerformAction(Board board, Selection selection) {
        return selection.getCountItems() == 0;
    }

    public boolean needInput(Board board) {
        return false;
    }

    public Input getInput(Board board) {
        return null;
    }

    @Override
    public void performSub(ContextPerform c) {
        for (BoardItem item : c.boardItems.getItems()) {
            // Items are added straight to the scheduled collection, with no preview check such as
            // the one in setRecomputeAllRoomAreas.
            c.getScheduledRecomputeInducedVariables().add(item);
        }
    }
}
