/*
 * Creates an arc that leaves a line end tangentially, so line and arc join smoothly. The user
 * selects a line and one of its end points, then enters a second point, typed or picked in pick
 * mode relative to the selected point. computeArc puts the arc center on the normal to the line at
 * the shared end by mirroring the far point across that normal. createSupportLines runs the same
 * computeArc without a layer to preview the result.
 */
package se.privafen.how;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Arc;
import se.privafen.what.Board;
import se.privafen.what.BoardItems;
import se.privafen.what.Circle;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewArcExtendLine extends ActionPickModeEnabled {

	public ActionNewArcExtendLine(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Arc Extend";
	}
	
	@Override
	public boolean needInput(Board board) {
		return true;
	}
	
	@Override
	public Input getInput(Board board) {
		return new InputPoint("Enter relative x and y coordinate", "Create");
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		if (selection.getCountItems() == 2 && selection.getCountEquals(Point.class) == 1 && selection.getCountEquals(Line.class) == 1) {
			Line line = selection.getItemEquals(Line.class, 1);
			Point point = selection.getItemEquals(Point.class, 1);
			if (Tools.same(line.getP0(), point) || Tools.same(line.getP1(), point)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThreeIcon(this, hf.CAT_ARC, "Create Arc by Extending Line",
				             "Create a new Arc by extending a given line resulting in a smooth transition between the arc and the line.", 
				             "Select a line and one of its end points.",
				             "Touch the action button with an Arc on it and then enter the relative point to the other end point of the arc.");
	}

	@Override
	public void performSub(ContextPerform c) {
		// point is the entered point; center is the selected line end, despite its name, and
		// becomes p1 in computeArc. The arc is never filled here.
		Point point = ((InputPoint)c.input).getPoint();
		Point center = c.selection.getItemEquals(Point.class, 1);
		Line line = c.selection.getItemEquals(Line.class, 1);

		computeAndAddArc(c, c.getViewAndWindow(), c.layerHandler, c.boardItems, c.selection, line, point, center, false);
	}
	
	protected void computeAndAddArc(ContextPerform c, ViewAndWindow viewAndWindow, LayerHandler layerHandler, BoardItems boardItems, Selection selection, Line line, 
			                    Point point, Point center, boolean isFilled) {
		Arc arc = computeArc(line, point, center, isFilled, layerHandler.getLayerDraw());
		// On null nothing is added, the window is left as is and the selection is kept. Otherwise
		// both points are fitted into the window as well.
		if (arc != null) {
			boardItems.addItem(c, arc);
			c.expandWindowToFit(point);
			c.expandWindowToFit(center);
			splitNewItems(c, arc, boardItems);
			selection.clear();
		}
	}

	protected Arc computeArc(Line line, Point point, Point center, boolean isFilled, Layer layer) {
		Point p1;
		Point p2;
		// p1 is the point shared with the line and p2 the far end of the arc. Only point is
		// tested, so if it is not a line end, center becomes p1 unchecked.
		if (line.getP0().same(point) || line.getP1().same(point)) { // point is one of the end points
			p1 = point;
			p2 = center;
		} else {
			p1 = center;
			p2 = point;
		}
		
		// A far point within SAME_LIMIT of the line allows no tangent arc.
		if (line.distance(p2) < Tools.SAME_LIMIT) {
			return null;
		}
		
		Point q1 = line.getP0();
		if (Tools.same(p1, q1)) {
			q1 = line.getP1();
		}
		// point on the normal of the line through p1
		Point q2 = p1.newSubtract(q1).newRotate(-Math.PI/2).newAdd(p1);
		
		// q2 can only match p1 when q1 does, which means a zero-length line has no normal.
		if (Tools.same(p1, q2)) {
			return null;
		}
		
		// The center of any circle through p2 and its mirror lies on the normal, making the arc
		// tangent at p1. Example: line (0,0)-(10,0), p1 (10,0), p2 (14,4) gives mirror (6,4),
		// center (10,4), radius 4.
		Point p2Mirror = p2.mirror(p1, q2);
		
		Point arcStart = null;
		Point arcEnd = null;
		// The side of the line p2 lies on decides which of p1 and p2 becomes the arc's start.
		if (p2.isOnRightSide(p1, q1) == 1) {
			arcStart = p2;
			arcEnd = p1;
		} else {
			arcStart = p1;
			arcEnd = p2;
		}
		
		Arc arc;
		// p2 on the normal is its own mirror, leaving only two distinct points. Example: p1
		// (10,0), p2 (10,4) gives center (10,2), radius 2.
		if (p2.same(p2Mirror)) {
			arc = new Arc(p1.newMidPoint(p2), arcStart, arcEnd, isFilled, layer);
		} else {
			Circle circle = new Circle(p2, p1, p2Mirror, null);
			arc = new Arc(circle.getCenter(), arcStart, arcEnd, isFilled, layer);
		}
		return arc;
	}

	@Override
	public Point getFirstReferencePickPoint(ContextPick context) {
		// Relative pick input is measured from the selected line end.
		return context.selection.getItemEquals(Point.class, 1);
	}

	/**
	 * Copies the picked point into the InputPoint that performSub reads.
	 */
	@Override
	public void setInputValue(ContextPick context) {
		((InputPoint)context.getInput()).setPoint(context.getManualRefPoint());
	}
	
	/**
	 * Preview: lines from the line end to the center and on to the entered point, drawn only when
	 * computeArc succeeds.
	 */
	@Override
	public void createSupportLines(Board board, ContextDraw context, ViewAndWindow viewAndWindow, ContextPick pc, Selection selection) {
		Line line = selection.getItemEquals(Line.class, 1);
		Point point = ((InputPoint)pc.getInput()).getPoint();
		Point center = selection.getItemEquals(Point.class, 1);
		Arc arc = computeArc(line, point, center, false, null);
		if (arc != null) {
			Point start = selection.getItemEquals(Point.class, 1);
			createSupportLine(context, start, arc.getCenter(), true, true);
			createSupportLine(context, arc.getCenter(), point, true, true);
		}
	}
	
	@Override
    public boolean useIconOnButton() {
        return true;
    }
    
    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
    	float centerX = 25;
    	float centerY = 75;
    	float radius = 50;
    	drawIconArc(canvasScreen, centerX, centerY, radius, 0, 90);
    	drawIconSelectPoint(canvasScreen, centerX+radius, centerY);
    	drawIconSelectPoint(canvasScreen, centerX, centerY-radius);
    }
}
