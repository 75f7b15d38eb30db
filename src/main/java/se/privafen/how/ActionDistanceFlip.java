/*
 * Flips the selected distance by rebuilding it with its two points swapped. Type, offset step and
 * layer are kept, the new item replaces the old one, and the window is fitted to it. The title
 * ends with the degree sign from ValueTypeDegree.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Distance;
import se.privafen.what.ValueTypeDegree;

public class ActionDistanceFlip
        extends ActionDistance {

    public ActionDistanceFlip(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Flip 180" + ValueTypeDegree.DEGREE_CHAR;
    }

    @Override
    public void performSub(ContextPerform context) {
        Distance d = (Distance) context.selection.getFirstSelection();
        // P2 is passed as the first point and P1 as the second. Applying the flip twice brings the
        // points back to their first order.
        Distance newDist = new Distance(d.getP2(), d.getP1(), d.getType(), d.getOffsetStep(), d.getLayer());
        context.replaceItem(d, newDist);
        context.expandWindowToFit(newDist);
        // The selection is cleared, so applying the flip again means selecting the distance again.
        context.selection.clear();
    }
    
    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this,
                hf.CAT_DISTANCE,
                "Distance Flip",
                "Flip a distance 180 degrees.",
                "Select one distance item."
        );
    }
}
