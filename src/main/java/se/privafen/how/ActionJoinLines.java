/*
 * Merges two selected lines that are parallel and share an end point into one line on the first
 * line's layer. JoinSelection wraps the selection and is built twice. canPerformAction uses it to
 * check for exactly two line items that are parallel and share an end. performSub builds another
 * to fetch the same lines and the shared point. The old lines are removed, the new one is added,
 * and the selection is cleared.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionJoinLines extends Action {

    public ActionJoinLines(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board b) {
        return "Join";
    }

    @Override
    public boolean canPerformAction(Board b, Selection selection) {
        return new JoinSelection(selection).isValid();
    }

    @Override
    public boolean needInput(Board b) {
        return false;
    }

    @Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpTwo(
				this,
				hf.CAT_LINE,
				"Join two Lines",
				"Join two lines that are in parallel and connected into one new line.",
				"Select two lines that are parallel, inline, and connected.");
	}

    @Override
    public void performSub(ContextPerform c) {
        JoinSelection joinSelection = new JoinSelection(c.selection);
        Line l1 = joinSelection.getLine(1);
        Line l2 = joinSelection.getLine(2);
        Point p = joinSelection.getCommonPoint(l1, l2);
        // The new line spans the two far ends, e.g. (0,0)-(2,0) and (2,0)-(5,0) give (0,0)-(5,0).
        // Lines that overlap from p, such as (0,0)-(2,0) and (0,0)-(5,0), span p to the farther end.
        Point p0 = joinSelection.getOtherEnd(l1, p);
        Point p1 = joinSelection.getOtherEnd(l2, p);
        // A positive dot product means both far ends lie on the same side of p, so the lines
        // overlap. Otherwise they point away from each other, and both far ends are kept.
        if (p0.newSubtract(p).dotProduct(p1.newSubtract(p)) > 0) {
            if (p.distance(p0) < p.distance(p1)) {
                p0 = p;
            } else {
                p1 = p;
            }
        }
        Line newLine = l1.newLine(p0, p1, l1.getLayer(), l1);
        c.removeItem(l1);
        c.removeItem(l2);
        c.addItem(newLine);
        c.selection.clear();
    }


    /**
     * Holds only a reference to the selection, so each query reflects the selection as it is at
     * that moment.
     */
    private static class JoinSelection {
        private Selection selection;

        public JoinSelection(Selection selection) {
            this.selection = selection;
        }

        public boolean isValid() {
            if (selection.getCountItems() != 2
                    || selection.getCountExtends(Line.class) != 2) {
                return false;
            }
            Line l1 = getLine(1);
            Line l2 = getLine(2);
            if (l1.isParallel(l2)) {
                return getCommonPoint(l1, l2) != null;
            }
            return false;
        }

        public Point getCommonPoint(Line l1, Line l2) {
            // l1's P0 is tested first, so when both ends of l1 match l2 the returned point is P0.
            if (l1.getP0().same(l2.getP0()) || l1.getP0().same(l2.getP1())) {
                return l1.getP0();
            }
            if (l1.getP1().same(l2.getP0()) || l1.getP1().same(l2.getP1())) {
                return l1.getP1();
            }
            return null;
        }

        public Point getOtherEnd(Line line, Point p) {
            // If p matches neither end, P0 is returned.
            return (line.getP0().same(p)) ? line.getP1() : line.getP0();
        }

        public Line getLine(int i) {
            // Called with 1 and 2 for the first and second line. Subclasses of Line also count.
            return selection.getItemExtends(Line.class, i);
        }
    }

}
