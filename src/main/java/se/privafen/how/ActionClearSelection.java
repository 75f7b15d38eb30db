/*
 * Empties the current selection. It is offered only when something is selected and needs no input.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

public class ActionClearSelection
        extends Action {

    public ActionClearSelection(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Clear Selection";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // The help text counts points too, so a selection holding only points is enough to allow
        // this action.
        return selection.getCountItems() > 0;
    }
    
    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this,
                hf.CAT_OTHER,
                "Clear Selection",
                "Clear selection so that no items are selected on the screen.",
                "One or more items or points need to be selected."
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
        // Nothing on the board is changed, only the selection.
        context.selection.clear();
    }
}
