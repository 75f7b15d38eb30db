/*
 * Moves the selected distance's offset step down by one by replacing it with a new Distance that
 * is otherwise the same. It refuses and tells the user when the step is already below zero.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Distance;

public class ActionDistanceDecreaseOffset
        extends ActionDistance {

    public ActionDistanceDecreaseOffset(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Decrease Offset";
    }

    @Override
    public void performSub(ContextPerform context) {
        Distance d = (Distance) context.selection.getFirstSelection();
        // The test is made before the decrement, so 0 is allowed to become -1. At -1 the user gets
        // a message and nothing on the board changes.
        if (d.getOffsetStep() >= 0) {
            // Points, type and layer carry over unchanged; only the offset step is one lower.
            Distance newDist = new Distance(d.getP1(), d.getP2(), d.getType(), d.getOffsetStep() - 1, d.getLayer());
            context.replaceItem(d, newDist);
            context.expandWindowToFit(newDist);
            // The selection is cleared only on success; after a refusal the distance stays
            // selected.
            context.selection.clear();
        }
        else {
            context.getViewAndWindow().messageToUser("Can not decrease offset more.");
        }
    }
    
    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this,
                hf.CAT_DISTANCE,
                "Distance Decrease Offset",
                "Decrease the offset between the distance text and the two points measured.",
                "Select one distance item."
                );
    }
}
