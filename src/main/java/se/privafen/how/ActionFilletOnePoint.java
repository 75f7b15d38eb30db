package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionFilletOnePoint extends ActionFillet {

    public ActionFilletOnePoint(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public boolean canPerformAction(Board b, Selection selection) {
        // Exactly four items are required: two of the Line class and two of the Point class.
        return selection.getCountItems() == 4
                && selection.getCountEquals(Line.class) == 2
                && selection.getCountEquals(Point.class) == 2;
    }

    @Override
	public Help getHelp(HelpFactory hf) {
		return hf
				.newHelpThree(
						this,
						hf.CAT_TRIM,
						"Fillet two Lines by Lines and Points",
						"Create an arc connecting two lines giving them a soft corner by selecting the lines to cut and which ends to save.",
						"Select two lines that are not in parallel and a point to mark the end to save.",
						" and then enter the radius of the arc that will connect the two lines.");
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
            Point pp0 = c.selection.getItemEquals(Point.class, 1);
            // This keeps the end nearer the chosen point, whereas the parent keeps the end farther
            // from the intersection. For line (0,0)-(4,0) and point (3,1), the distances are about
            // 3.16 and 1.41, so (4,0) is kept.
            Point p0 = l0.getP0().distance(pp0) < l0.getP1().distance(pp0) ? l0
                    .getP0() : l0.getP1();
            Point pp1 = c.selection.getItemEquals(Point.class, 2);
            Point p1 = l1.getP0().distance(pp1) < l1.getP1().distance(pp1) ? l1
                    .getP0() : l1.getP1();

            createFillet(c, l0, l1, pi, p0, p1);
        }
    }


}
