/*
 * Base for actions on a single selected distance item. canPerformAction requires exactly one
 * selected Distance and then asks the additionalRestriction hook, which subclasses override to
 * reject a distance that is already in the target state. None of these actions takes input.
 */
package se.privafen.how;

import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Distance;
import se.privafen.what.Selection;

public abstract class ActionDistance
        extends Action {

    public ActionDistance(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        return selection.getCountItems() == 1 &&
                selection.getFirstSelection() instanceof Distance &&
                additionalRestriction(board, ((Distance)selection.getFirstSelection()));
    }

    /**
     * Default hook: adds no restriction, so any single distance qualifies.
     */
    protected boolean additionalRestriction(Board board, Distance distance) {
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
