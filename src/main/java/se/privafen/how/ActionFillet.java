/*
 * Rounds the corner between two selected non-parallel lines with an arc whose radius the user
 * types in. performSub finds where the lines' extensions meet and, for each line, keeps the end
 * that lies farther from that point. createFillet orders the pair by angle and computes the two
 * tangent points. It then shortens both lines to end at those points and adds the arc between
 * them. Pick mode projects the user's reference point onto the first line to help choose a length.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Arc;
import se.privafen.what.Board;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionFillet extends ActionPickModeEnabled {

    public ActionFillet(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board b) {
        return "Fillet";
    }

    @Override
    public boolean canPerformAction(Board b, Selection selection) {
        // Both items must be lines of exactly the Line class, and there must be no other items.
        return selection.getCountItems() == 2
                && selection.getCountEquals(Line.class) == 2;
    }

    @Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, hf.CAT_TRIM,
				"Fillet two Lines",
				"Create an arc connecting two lines giving them a soft corner.",
				"Select two lines that are not in parallel.",
				" and then enter the radius of the arc that will connect the two lines.");
	}


    @Override
    public boolean needInput(Board b) {
        return true;
    }

    @Override
    protected Input createInput(Board b) {
        Line l0 = b.getSelection().getItemEquals(Line.class, 1);
        // The default radius is a third of the first line's length, e.g. a line of length 9
        // proposes 3.
        return new InputLength("Enter radius of arc", l0.getLength() / 3.0,
                new String[]{"Create"});
    }

    @Override
    public void performSub(ContextPerform c) {
        Line l0 = c.selection.getItemEquals(Line.class, 1);
        Line l1 = c.selection.getItemEquals(Line.class, 2);
        if (l0.isParallel(l1)) {
            c.getViewAndWindow().messageToUser(
                    "Can not use Fillet on parallel lines.");
        } else {
            Point pi = l0.intercept(l1);
            if (pi == null) {
                c.getViewAndWindow().messageToUser(
                        "Failed to find interception point.");
                return;
            }
            // Each line keeps the end that is farther from the intersection. For line (0,0)-(4,0)
            // with pi at (5,0), (0,0) is 5 away and (4,0) is 1 away, so (0,0) is kept.
            Point p0 = l0.getP0().distance(pi) > l0.getP1().distance(pi) ? l0
                    .getP0() : l0.getP1();
            Point p1 = l1.getP0().distance(pi) > l1.getP1().distance(pi) ? l1
                    .getP0() : l1.getP1();

            createFillet(c, l0, l1, pi, p0, p1);
        }
    }

    protected void createFillet(ContextPerform c, Line l0, Line l1, Point pi,
            Point p0, Point p1) {
        // A kept end sitting on the intersection leaves no length to round, so the lines stay as
        // they are and the selection is kept.
        if (pi.same(p0) || pi.same(p1)) {
            return;
        }
        double ap0 = p0.newSubtract(pi).getAngle();
        double ap1 = p1.newSubtract(pi).getAngle();
        // After this swap, l0 and p0 belong to the direction with the smaller angle seen from pi.
        if (ap0 > ap1) {
            Line tempLine = l0;
            l0 = l1;
            l1 = tempLine;

            double tempAngle = ap0;
            ap0 = ap1;
            ap1 = tempAngle;

            Point tempPoint = p0;
            p0 = p1;
            p1 = tempPoint;
        }
        double alpha = ap1 - ap0;
        // Alpha above PI means the smaller gap runs the other way round, so the pair is swapped
        // back. For example, angles 0.5 and 5.5 give alpha 5.0, which becomes about 1.28 after the
        // swap.
        if (alpha > Math.PI) {
            Line tempLine = l0;
            l0 = l1;
            l1 = tempLine;

            Point tempPoint = p0;
            p0 = p1;
            p1 = tempPoint;

            alpha = 2.0 * Math.PI - alpha;
        }

        double radius = ((InputLength) c.input).getLength();
        // A radius at or below SAME_LIMIT is rejected with a message, and nothing is changed.
        if (radius <= Tools.SAME_LIMIT) {
            c.getViewAndWindow().messageToUser(
                    "Can not use zero or negative radius. Use 'Split' or 'Extend' to get a corner");
            return;
        }
        // This is the distance from the corner to each tangent point. For lines at a right angle,
        // alpha is PI/2 and tan(PI/4) is 1, so x equals the radius.
        double x = radius * Math.tan((Math.PI - alpha) / 2.0);
        // Each tangent point lies x along its kept direction, measured from pi.
        Point p0x = p0.newSubtract(pi).newLength(x).newAdd(pi);
        Point p1x = p1.newSubtract(pi).newLength(x).newAdd(pi);

        Arc arc = new Arc(p1x, p0x, radius, false, l0.getLayer());

        Line newL0;
        // The end that matches the kept point stays. The other end, the one next to the corner,
        // moves to the tangent point.
        if (Tools.same(l0.getP0(), p0)) {
            newL0 = l0.newLine(l0.getP0(), p0x, l0.getLayer(), l0);
        } else {
            newL0 = l0.newLine(p0x, l0.getP1(), l0.getLayer(), l0);
        }
        c.replaceItem(l0, newL0);
        c.expandWindowToFit(newL0);

        Line newL1;
        if (Tools.same(l1.getP0(), p1)) {
            newL1 = l1.newLine(l1.getP0(), p1x, l1.getLayer(), l1);
        } else {
            newL1 = l1.newLine(p1x, l1.getP1(), l1.getLayer(), l1);
        }
        c.replaceItem(l1, newL1);
        c.expandWindowToFit(newL1);

        c.addItem(arc);
        c.expandWindowToFit(arc);
        // The new arc is passed to splitNewItems together with every board item.
        splitNewItems(c, arc, c.boardItems);

        c.selection.clear();
    }

    @Override
    public Point getFirstReferencePickPoint(ContextPick c) {
        // The reference point is projected onto the first selected line.
        Line l = c.selection.getItemEquals(Line.class, 1);
        return l.closestPerpendicularPoint(c.getManualRefPoint());
    }

    @Override
    protected void createSupportLineSub(ContextDraw c, Point firstRefPoint, Point corner, Point manualReferencePoint) {
        createSupportLine(c, firstRefPoint, manualReferencePoint, true, true);
    }
}
