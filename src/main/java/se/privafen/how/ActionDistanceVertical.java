/*
 * Turns the first selected distance into a vertical one by building a copy of type TYPE_VERTICAL
 * and swapping it in for the old item. The window is widened to fit the copy and the selection is
 * cleared.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Distance;

public class ActionDistanceVertical extends ActionDistance {

    public ActionDistanceVertical(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board b) {
        return "Make Vertical";
    }

    /**
     * Holds back any distance that is already of the vertical type, since the copy would be
     * identical to it.
     */
    @Override
    protected boolean additionalRestriction(Board b, Distance d) {
        return d.getType() != Distance.TYPE_VERTICAL;
    }

    @Override
    public void performSub(ContextPerform c) {
        Distance d = (Distance) c.selection.getFirstSelection();
        // Only the type changes. The points, offset step and layer are carried over from the old
        // distance.
        Distance newDist = new Distance(d.getP1(), d.getP2(),
                Distance.TYPE_VERTICAL, d.getOffsetStep(), d.getLayer());
        c.replaceItem(d, newDist);
        c.expandWindowToFit(newDist);
        c.selection.clear();
    }

    @Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpTwo(this, hf.CAT_DISTANCE,
				"Distance Vertical Alignment",
				"Align a distance item vertically.",
				"Select one Distance item.");
	}

}
