/*
 * Replaces the first selected distance with a copy whose offset step is one higher, keeping its
 * two points, type and layer. It then widens the window to show the new item and clears the
 * selection.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Distance;

public class ActionDistanceIncreaseOffset extends ActionDistance {

    public ActionDistanceIncreaseOffset(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board b) {
        return "Increase Offset";
    }

    @Override
    public void performSub(ContextPerform c) {
        Distance d = (Distance) c.selection.getFirstSelection();
        // Each run raises the step by exactly one, e.g. step 2 becomes 3; nothing here puts an
        // upper limit on it.
        Distance newDist = new Distance(d.getP1(), d.getP2(), d.getType(), d.getOffsetStep() + 1, d.getLayer());
        c.replaceItem(d, newDist);
        c.expandWindowToFit(newDist);
        c.selection.clear();
    }

    @Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpTwo(this, hf.CAT_DISTANCE,
				"Distance Increase Offset",
				"Increase the offset between the distance text and the two points measured.",
				"Select only one distance item.");
	}

}
