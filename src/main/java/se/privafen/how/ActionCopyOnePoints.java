/*
 * Copies the selected items by a relative x and y offset entered by the user. It reuses the
 * availability check and getRelativePoint from ActionMoveOnePoint. Instead of moving the items, it
 * adds new copies and leaves the originals in place. The shared copy method also serves
 * ActionCopyTwoPoints, which only supplies the offset differently.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.LayerHandler;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionCopyOnePoints extends ActionMoveOnePoint {

    public ActionCopyOnePoints(RgbColor buttomBrush) {
        super(buttomBrush);
    }
    
    @Override
    public String getTitle(Board board) {
        return "Copy";
    }

    @Override
    public Input getInput(Board board) {
        // The second text becomes the label of the confirming control for the point input.
        return new InputPoint("Enter relative x and y coordinate", "Create");
    }

    @Override
    public boolean needInput(Board board) {
        return true;
    }
    
    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this,
                hf.CAT_MOVE_COPY,
                "Copy by Exact Distance",
                "Copy one or more items by giving relative x and y distances.",
                "Select one or more items. One point may be selected also.",
                " and then enter the relative x and y distances."
        );
    }

    @Override
    public void performSub(ContextPerform context) {
        // getRelativePoint is inherited and reads the entered x and y from the input as a relative
        // point.
        Point copyRel = getRelativePoint(context.input);
        copy(context, copyRel, context.getViewAndWindow(), context.boardItems, context.layerHandler, context.selection);
    }

    /**
     * The viewAndWindow parameter is not read here; the method works through context, boardItems,
     * layerHandler and selection.
     */
    protected void copy(ContextPerform context, Point copyRel, ViewAndWindow viewAndWindow,
                    BoardItems boardItems, LayerHandler layerHandler, Selection selection) {
        List<BoardItem> newItems = new ArrayList<BoardItem>();
        for (BoardItem boardItem : selection.getSelectedBoardItems()) {
            // Items that report canCopy() false are skipped without notice, so a selected point is
            // left out of the copies.
            if (boardItem.canCopy()) {
                newItems.add(boardItem.copyItem(copyRel, boardItems, layerHandler));
            }
        }
        // All copies are added in one call before splitNewItems runs, so the split sees them
        // already on the board.
        boardItems.addAllItems(context, newItems);
        splitNewItems(context, newItems, boardItems);
        // The window grows to show the copies, and the selection is cleared only after the new
        // items have been placed.
        context.expandWindowToFit(newItems);
        selection.clear();
    }
}
