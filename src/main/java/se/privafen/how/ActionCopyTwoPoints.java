/*
 * Copies the selected items by the offset between two selected points instead of an entered
 * offset. The availability check needs exactly two selected points and at least one selected item
 * that can be copied. The offset comes from those two points, and the copying itself is done by
 * the inherited copy method.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionCopyTwoPoints extends ActionCopyOnePoints {

    public ActionCopyTwoPoints(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public boolean needInput(Board board) {
        // The offset comes from the two selected points, so the user is never asked for values.
        return false;
    }

    @Override
    public Input getInput(Board board) {
        return null;
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Exactly two points are needed: with one or three, the from and to positions would be
        // unclear.
        if (selection.getCountEquals(Point.class) == 2) {
            // This stops at the first copyable item. A selection of just the two points passes
            // only if a point reports canCopy() true.
            for (BoardItem boardItem : selection.getSelectedBoardItems()) {
                if (boardItem.canCopy()) {
                    return true;
                }
            }
            
        }
        return false;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this,
                hf.CAT_MOVE_COPY,
                "Copy by Two Points",
                 "Copy one or more items from one given point to a second given point.",
                 "Select one or more items. One from and one to point."
                );
    }

    @Override
    public void performSub(ContextPerform context) {
        // The points fetched with indices 1 and 2 act as the from and to positions. The offset
        // comes from p2.newSubtract(p1), so swapping the two points reverses the copy direction.
        Point p1 = context.selection.getItemEquals(Point.class, 1);
        Point p2 = context.selection.getItemEquals(Point.class, 2);
        Point copyRel = p2.newSubtract(p1);
        copy(context, copyRel, context.getViewAndWindow(), context.boardItems, context.layerHandler, context.selection);
    }
}
