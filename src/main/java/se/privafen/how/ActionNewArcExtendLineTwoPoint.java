/*
 * Creates an arc that leaves a line end tangentially and runs to a second selected point, with no
 * typed input. canPerformAction requires exactly two points and one line, with at least one point
 * on a line end. performSub passes the line and both points in selection order to computeAndAddArc
 * with the filled flag false.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewArcExtendLineTwoPoint extends ActionNewArcExtendArc {

	public ActionNewArcExtendLineTwoPoint(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public boolean needInput(Board board) {
		return false;
	}

	@Override
	public Input getInput(Board board) {
		return null;
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		// The total of three with these counts excludes any other item. Either selected point may
		// be the line end, so selection order is free.
		if (selection.getCountItems() == 3 && selection.getCountEquals(Point.class) == 2 && selection.getCountEquals(Line.class) == 1) {
			Line line = selection.getItemEquals(Line.class, 1);
			Point start = selection.getItemEquals(Point.class, 1);
			Point end = selection.getItemEquals(Point.class, 2);
			if (Tools.same(line.getP0(), start) || Tools.same(line.getP1(), start) || Tools.same(line.getP0(), end) || Tools.same(line.getP1(), end)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThreeIcon(this, hf.CAT_ARC, "Create Arc by Extending Line (fast)",
				             "Create a new Arc by extending a given line resulting in a smooth transition between the line and arc.", 
				             "Select a line and one of its end points. Select one more point where the new arc should end.",
				             "Touch the action button with an Arc on it.");
	}

	@Override
	public void performSub(ContextPerform c) {
		Point start = c.selection.getItemEquals(Point.class, 1);
		Point end = c.selection.getItemEquals(Point.class, 2);
		Line line = c.selection.getItemEquals(Line.class, 1);
		// Which point is the line end is not worked out here, and the selected line itself serves
		// as the tangent. The arc variant, by contrast, first derives a line from the arc.
		computeAndAddArc(c, c.getViewAndWindow(), c.layerHandler, c.boardItems, c.selection, line, start, end, false);
	}

	@Override
    public boolean useIconOnButton() {
        return true;
    }
    
    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
    	// Quarter arc around (25, 75) with radius 50, with marked points at (75, 75) and (25, 25).
    	float centerX = 25;
    	float centerY = 75;
    	float radius = 50;
    	drawIconArc(canvasScreen, centerX, centerY, radius, 0, 90);
    	drawIconSelectPoint(canvasScreen, centerX+radius, centerY);
    	drawIconSelectPoint(canvasScreen, centerX, centerY-radius);
    }
}
