/*
 * Base for help actions: they are available for any board and selection, and they run without
 * asking for input, so getInput returns null.
 */
package se.privafen.how.help;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

public abstract class ActionHelpAbstract extends Action {

    public ActionHelpAbstract(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        return true;
    }

    @Override
    public boolean needInput(Board board) {
        return false;
    }

    @Override
    public Input getInput(Board board) {
        return null;
    }


}
