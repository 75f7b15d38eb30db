/*
 * Turns the selected distance into the horizontal type. It rebuilds the Distance with the same
 * points, offset step and layer, replaces the old item, fits the window and clears the selection.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Distance;

public class ActionDistanceHorizontal
        extends ActionDistance {

    public ActionDistanceHorizontal(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Make Horizontal";
    }

    @Override
    protected boolean additionalRestriction(Board board, Distance distance) {
        // A distance that is already horizontal is excluded, so the action appears only when it
        // would change something.
        return distance.getType() != Distance.TYPE_HORIZONTAL;
    }

    @Override
    public void performSub(ContextPerform context) {
        Distance d = (Distance) context.selection.getFirstSelection();
        // Only the type is replaced with TYPE_HORIZONTAL; everything else is taken from the old
        // distance.
        Distance newDist = new Distance(d.getP1(), d.getP2(), Distance.TYPE_HORIZONTAL, d.getOffsetStep(), d.getLayer());
        context.replaceItem(d, newDist);
        // The window is refitted because the new type can change where the distance is drawn.
        context.expandWindowToFit(newDist);
        context.selection.clear();
    }
    
    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this,
                hf.CAT_DISTANCE,
                "Distance Horizontal Alignment",
                "Align a distance item horizontally.",
                "Select one Distance item."
                );
    }
}
