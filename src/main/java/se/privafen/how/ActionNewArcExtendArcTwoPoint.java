/*
 * Creates an arc that continues an existing arc from one of its ends to a second selected point,
 * with no typed input. canPerformAction admits exactly two points and one arc, where at least one
 * point coincides with an arc end. performSub then finds which selected point is that end, derives
 * the line to extend from there with getExtendLineFrom, and hands that line, both points and the
 * old arc's fill flag to computeAndAddArc.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Arc;
import se.privafen.what.Board;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewArcExtendArcTwoPoint extends ActionNewArcExtendArc {
	
	public ActionNewArcExtendArcTwoPoint(RgbColor buttomBrush) {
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
		// The total of three, together with two points and one arc, leaves no room for any other
		// item type. Either selected point may be the one on the arc, so selection order is free.
		if (selection.getCountItems() == 3 && selection.getCountEquals(Point.class) == 2 && selection.getCountEquals(Arc.class) == 1) {
			Arc arc = selection.getItemEquals(Arc.class, 1);
			Point start = selection.getItemEquals(Point.class, 1);
			Point end = selection.getItemEquals(Point.class, 2);
			if (Tools.same(arc.getP1(), start) || Tools.same(arc.getP2(), start) || Tools.same(arc.getP1(), end) || Tools.same(arc.getP2(), end)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThreeIcon(this, hf.CAT_ARC, "Create Arc by Extending Arc (fast)",
				             "Create a new Arc by extending a given arc resulting in a smooth transition between the arcs.", 
				             "Select an arc and one of its end points. Select one more point where the new arc should end.",
				             "Touch the action button with an Arc on it.");
	}

	@Override
	public void performSub(ContextPerform c) {
		Point start = c.selection.getItemEquals(Point.class, 1);
		Point end = c.selection.getItemEquals(Point.class, 2);
		Arc arc = c.selection.getItemEquals(Arc.class, 1);
		// the selected point lying on the arc is where the arc gets extended
		Point arcEndPoint = start;
		
		// If both selected points coincide with arc ends, this check on end wins and the arc is
		// extended from end. This test uses Point.same, while canPerformAction uses Tools.same.
		if (arc.getP1().same(end) || arc.getP2().same(end)) {
			arcEndPoint = end;
		}
		
		Line line = getExtendLineFrom(arc, arcEndPoint);
		
		// start and end go through in selection order, not reordered so that arcEndPoint comes
		// first. The new arc copies the filled state of the arc it extends.
		computeAndAddArc(c, c.getViewAndWindow(), c.layerHandler, c.boardItems, c.selection, line, start, end, arc.isFilled());
	}
	
	@Override
    public boolean useIconOnButton() {
        return true;
    }
    
    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
    	// Quarter arc from 0 to 90 around (25, 75) with radius 50, with marked points at (75, 75)
    	// and (25, 25), each one radius from the center.
    	float centerX = 25;
    	float centerY = 75;
    	float radius = 50;
    	drawIconArc(canvasScreen, centerX, centerY, radius, 0, 90);
    	drawIconSelectPoint(canvasScreen, centerX+radius, centerY);
    	drawIconSelectPoint(canvasScreen, centerX, centerY-radius);
    }
}
