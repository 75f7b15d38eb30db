/*
 * Breaks one selected block back into the items it holds. The action is offered only when the
 * selection is exactly one Block. Performing it needs no input: the block leaves the board, each
 * item it held is added back on its own, and the selection is emptied.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Block;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Selection;

public class ActionBlockBreak extends Action {

    public ActionBlockBreak(RgbColor buttomBrush) {
        super(buttomBrush);
    }
    
    @Override
    public String getTitle(Board board) {
        return "Break Block";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Both checks are needed: performSub casts the first selection to Block without testing it
        // again.
        return selection.getCountItems() == 1 && selection.getFirstSelection() instanceof Block;
    }
    
    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this,
                hf.CAT_BLOCK,
                "Break Block",
                "Breaking apart a block into its separate parts.",
                "Select only one block."
                );
    }

    @Override
    public boolean needInput(Board board) {
        return false;
    }

    @Override
    public Input getInput(Board board) {
        return null;
    }

    @Override
    public void performSub(ContextPerform context) {
        Block block = (Block)context.selection.getFirstSelection();
        
        // The block is removed before its parts are added, so the board never holds the parts both
        // inside the block and loose at once.
        context.boardItems.removeItem(block);
        for (BoardItem bi : block.getBlockItems()) {
            context.addItem(bi);
        }
        context.selection.clear();
    }

}
