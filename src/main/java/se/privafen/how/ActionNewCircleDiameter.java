/*
 * Creates a circle whose diameter runs between two selected points. It keeps the selection check,
 * no-input setup and performSub flow of ActionNewCircleRadius and replaces only the createCircle
 * hook.
 */
package se.privafen.how;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItems;
import se.privafen.what.Circle;
import se.privafen.what.LayerHandler;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewCircleDiameter extends ActionNewCircleRadius {

	public ActionNewCircleDiameter(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Circle Diameter";
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThreeIcon(this, hf.CAT_CIRCLE, "Create Circle by Diameter",
				                    "Create a circle given two points where the diameter equals the distance between the points and the points is on the circle.", 
				                    "Select two points.",
				                    "Touch the action button with a circle diameter on it.");
	}

	/**
	 * The hook that ActionNewCircleRadius.performSub calls. The input is ignored here.
	 */
	@Override
	protected Circle createCircle(Input input, ViewAndWindow viewAndWindow, LayerHandler layerHandler, BoardItems boardItems, Selection selection) {
		Point start = selection.getItemEquals(Point.class, 1);
		Point end = selection.getItemEquals(Point.class, 2);
		// The center is the midpoint and the radius half the distance, so both points lie on the
		// circle. Example: (0, 0) and (6, 8) give center (3, 4) and radius 5. Selection order does
		// not matter.
		Point center = new Point((start.x()+end.x())/2.0, (start.y()+end.y())/2.0);
		double radius = center.distance(start);
    	return new Circle(center, radius, layerHandler.getLayerDraw());
	}

	@Override
	public void drawIcon(CanvasScreen canvasScreen, Button button) {
		// Circle of radius 30 around (50, 50) with the diameter ends (80, 50) and (20, 50) marked.
		drawIconCircle(canvasScreen, 50, 50, 30);
		drawIconSelectPoint(canvasScreen, 80, 50);
		drawIconSelectPoint(canvasScreen, 20, 50);
	}

	@Override
	public boolean useIconOnButton() {
		return true;
	}
}
