/*
 * Scales the selected items along one direction only. The vector from the first selected point to
 * the second gives the direction, and the first point stays where it is. Everything except the
 * title, the help and the direction passed to scale is inherited from ActionScale, including the
 * enable rule and the length input.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;

public class ActionScaleDirection extends ActionScale {
    public ActionScaleDirection(RgbColor buttomBrush) {
	super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
	return "Scale Direction";
    }

    @Override
    public Help getHelp(HelpFactory hf) {
	return hf.newHelpThree(this, hf.CAT_ROTATE_SCALE,
		"Scale Items in one Dimension",
		"Scale given items only in chosen direction.",
		"Select one or more items and two point. The points will create the direction to scale and the first point will stand still.",
		" and enter the new distance that should be between selected points.");
    }

    @Override
    public void performSub(ContextPerform c) {
	Point constantPoint = c.getSelection().getItemEquals(
		Point.class, 1);
	Point p2 = c.getSelection().getItemEquals(Point.class, 2);

	double factor = ((InputLength) c.input).getLength()
		/ constantPoint.distance(p2);

	if (Tools.same(factor, 0.0) || Double.isInfinite(factor)
		|| Double.isNaN(factor)) {
	    c.showUserMsg("Input length may not be zero.");
	} else {
	    // Points (0,0) and (3,4) are 5 apart, so entering 10 gives a factor of 2 along the
	    // direction (3,4).
	    scale(c, constantPoint, factor, p2.newSubtract(constantPoint));

	    c.getSelection().clear();
	}
    }
}
