/*
 * Lengthens two selected lines until they meet where their infinite extensions cross. If the
 * segments already cross, nothing happens. Otherwise the intercept is computed, and each line that
 * does not already pass through it has its nearer end moved onto it. The moved end is reported
 * through pointMoved before the line is replaced. The lengthened line is then passed to
 * splitNewItems together with the board's items.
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

public class ActionExtend extends Action {

    public ActionExtend(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board b) {
        return "Extend";
    }

    @Override
    public boolean canPerformAction(Board b, Selection selection) {
        // Exactly two items must be selected and both must be lines. Their order in the selection
        // decides which one is l0.
        return selection.getCountItems() == 2
                && selection.getSelectedBoardItems().get(0) instanceof Line
                && selection.getSelectedBoardItems().get(1) instanceof Line;
    }

    @Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpTwo(
						this,
						hf.CAT_LINE,
						"Extend Line",
						"Extends one line to a second line. Extends the line that has intercepting point with the other line in its path.",
						"Select two line items.");
	}

    @Override
    public boolean needInput(Board b) {
        return false;
    }

    @Override
    public Input getInput(Board b) {
        return null;
    }

    @Override
    public void performSub(ContextPerform c) {
        Line l0 = (Line) c.selection.getSelectedBoardItems().get(0);
        Line l1 = (Line) c.selection.getSelectedBoardItems().get(1);
        // A non-null cross point means the segments already meet, so the action leaves the board
        // and the selection unchanged.
        Point p = l0.getCrossPoint(l1);
        if (p == null) {
            // A null intercept also leaves everything untouched, and the selection is kept.
            p = l0.intercept(l1);
            if (p != null) {
                extendLine(l0, p, c);
                extendLine(l1, p, c);
                c.selection.clear();
            }
        }
    }

    private void extendLine(Line toExtend, Point p, ContextPerform c) {
        if (!toExtend.onLine(p)) {
            Line extendedNewLine;
            // The end nearer to p is the one moved. For line (0,0)-(2,0) and p at (5,0), P0 is 5
            // away and P1 is 3 away, so P1 moves and the line becomes (0,0)-(5,0).
            if (toExtend.getP0().distance(p) > toExtend.getP1().distance(p)) {
                c.pointMoved(toExtend.getP1(), p);
                extendedNewLine = toExtend.newLine(toExtend.getP0(), p, toExtend.getLayer(), toExtend);
            } else {
                c.pointMoved(toExtend.getP0(), p);
                extendedNewLine = toExtend.newLine(p, toExtend.getP1(), toExtend.getLayer(), toExtend);
            }
            c.replaceItem(toExtend, extendedNewLine);
            c.expandWindowToFit(extendedNewLine);
            
            splitNewItems(c, extendedNewLine, c.boardItems);
        }
    }
 
}
