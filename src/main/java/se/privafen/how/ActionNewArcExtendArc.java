/*
 * Builds an arc that continues a selected arc smoothly from one of its end points.
 * getExtendLineFrom turns the tangent at that end into a line, and the inherited line-extending
 * code (computeArc, computeAndAddArc) then treats it like a selected line. performSub adds the arc
 * using the entered point. createSupportLines runs the same computation while the point is being
 * entered, to draw guide lines.
 */
package se.privafen.how;

import se.privafen.ctrl.ViewAndWindow;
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

/**
 * Creates an arc that continues a selected arc from one of its end points, with a smooth
 * transition. The new arc's other end is typed in.
 */
public class ActionNewArcExtendArc extends ActionNewArcExtendLine {

	public ActionNewArcExtendArc(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		// Exactly one arc and one point must be selected, and the point must be one of the arc's
		// two ends. This guarantees getExtendLineFrom an end point.
		if (selection.getCountItems() == 2 && selection.getCountEquals(Point.class) == 1 && selection.getCountEquals(Arc.class) == 1) {
			Arc arc = selection.getItemEquals(Arc.class, 1);
			Point point = selection.getItemEquals(Point.class, 1);
			return Tools.same(arc.getP1(), point) || Tools.same(arc.getP2(), point);
		}
		return false;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThreeIcon(this, hf.CAT_ARC, "Create Arc by Extending Arc",
				             "Create a new Arc by extending a given arc resulting in a smooth transition between the arcs.",
				             "Select an arc and one of its end points.",
				             "Touch the action button with an Arc on it and then enter the relative point to the other end point of the arc.");
	}

	@Override
	public void performSub(ContextPerform c) {
		Point point = ((InputPoint)c.input).getPoint();
		Point end = c.selection.getItemEquals(Point.class, 1);
		Arc arc = c.selection.getItemEquals(Arc.class, 1);
		// The new arc takes its fill from the source arc. The selected end point is both the start
		// of the new arc and the end of the tangent line.
		computeAndAddArc(c, c.getViewAndWindow(), c.layerHandler, c.boardItems, c.selection, getExtendLineFrom(arc, end), point, end, arc.isFilled());
	}

	@Override
	public void createSupportLines(Board board, ContextDraw context, ViewAndWindow viewAndWindow, ContextPick pc, Selection selection) {
		Point point = ((InputPoint)pc.getInput()).getPoint();
		Point end = selection.getItemEquals(Point.class, 1);
		// This is the same computation as performSub but unfilled and with null for the last
		// argument. When computeArc returns null, no guide lines are drawn.
		Arc arc = computeArc(getExtendLineFrom(selection.getItemEquals(Arc.class, 1), end), point, end, false, null);
		if (arc != null) {
			// The two lines run from the start point to the centre and from the centre to the
			// entered point, showing both radii of the coming arc.
			createSupportLine(context, end, arc.getCenter(), true, true);
			createSupportLine(context, arc.getCenter(), point, true, true);
		}
	}

	/**
	 * The tangent of the arc at one of its end points, as a line ending in that point and pointing
	 * away from the arc. Arcs run counter clockwise from P1 to P2.
	 */
	protected Line getExtendLineFrom(Arc arc, Point arcEndPoint) {
		// At P2 the radius vector is turned by +π/2 and at P1 by −π/2. The resulting direction
		// follows the arc's counter-clockwise running direction at P2 and runs against it at P1,
		// so in both cases it points away from the arc.
		double turn = Tools.same(arc.getP2(), arcEndPoint) ? Math.PI / 2 : -Math.PI / 2;
		Point direction = arcEndPoint.newSubtract(arc.getCenter()).newRotate(turn);
		// The line ends in the end point and starts one radius back along that direction: with
		// radius 2 it starts 2 units behind the end. It carries the arc's layer.
		return new Line(arcEndPoint.newSubtract(direction.newLength(arc.getRadius())), arcEndPoint, arc.getLayer());
	}
}
