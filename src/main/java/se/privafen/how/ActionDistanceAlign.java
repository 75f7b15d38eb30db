/*
 * Turns the selected distance into the adaptable type. The new Distance keeps the same two points,
 * offset step and layer, and replaces the old one. The window then grows to fit it and the
 * selection is cleared.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Distance;

public class ActionDistanceAlign
        extends ActionDistance {

    public ActionDistanceAlign(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Make Align";
    }

    @Override
    protected boolean additionalRestriction(Board board, Distance distance) {
        // A distance that is already adaptable gets no button, since converting it would change
        // nothing.
        return distance.getType() != Distance.TYPE_ADAPTABLE;
    }
    
    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this,
                hf.CAT_DISTANCE,
                "Distance Alignment",
                "Align given distance with the two points that is measured.",
                "Select one distance item."
                );
    }

    @Override
    public void performSub(ContextPerform context) {
        Distance d = (Distance) context.selection.getFirstSelection();
        // Distances are replaced, not changed in place. Only the type changes; points, offset step
        // and layer are copied over.
        Distance newDist = new Distance(d.getP1(), d.getP2(), Distance.TYPE_ADAPTABLE, d.getOffsetStep(), d.getLayer());
        context.replaceItem(d, newDist);
        // The window is fitted to the new item, so the distance stays visible in its new drawn
        // position.
        context.expandWindowToFit(newDist);
        context.selection.clear();
    }
}
