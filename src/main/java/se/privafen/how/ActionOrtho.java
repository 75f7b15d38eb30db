/*
 * Aligns the second of two selected points with the first along the nearer axis. It does this by
 * swapping the second point in the selection for a new point. Only the selection is changed here.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionOrtho extends Action {
    public ActionOrtho(RgbColor buttomBrush) {
        super(buttomBrush);

    }

    public String getTitle(Board board) {
        return "Ortho";
    }

    public boolean needInput(Board board) {
        return false;
    }

    public Input getInput(Board board) {
        return null;
    }

    public boolean canPerformAction(Board board, Selection selection) {
        // Exactly two selected items, and both must be Points.
        return selection.getCountItems() == 2 && selection.getCountEquals(Point.class) == 2;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this, hf.CAT_OTHER, "Move Point Orthogonal", "Move chosen point to the same x or y value as another point.",
                "Select two points. The first will be fixed and the second point will be moved to same x or y value dependent on which is closest.");
    }

    public void performSub(ContextPerform c) {
        Point p1 = c.selection.getItemEquals(Point.class, 1);
        Point p2 = c.selection.getItemEquals(Point.class, 2);

        double dx = Math.abs(p1.x() - p2.x());
        double dy = Math.abs(p1.y() - p2.y());

        c.selection.unselect(p2);

        // For p1 (0,0) and p2 (1,5), dx 1 < dy 5, so the new point is (0,5): p2 keeps its y and
        // takes p1's x. Equal distances fall to the else branch.
        if (dx < dy)
            c.selection.select(new Point(p1.x(), p2.y()));
        else
            c.selection.select(new Point(p2.x(), p1.y()));

    }

}
