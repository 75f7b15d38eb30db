/*
 * Creates a circle from two selected points, the first as center and the second on the circle,
 * with no typed input. performSub gets the circle from the protected createCircle hook, which
 * ActionNewCircleDiameter overrides. It then adds the circle, fits the window, calls splitNewItems
 * and clears the selection.
 */
package se.privafen.how;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItems;
import se.privafen.what.Circle;
import se.privafen.what.LayerHandler;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewCircleRadius extends Action {

	public ActionNewCircleRadius(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Circle";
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
		// Exactly two items, both points; any other selected item disables the action.
		return selection.getCountItems() == 2 && selection.getCountEquals(Point.class) == 2;

	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThreeIcon(this, hf.CAT_CIRCLE, "Create Circle by Radius (fast)",
				             "Create a circle where the fist points is the center and the distance between the points is the radius.", 
				             "Select two points. The first point will be the center and the second point will be on the circle.",
				             "Touch the action button with a circle radius on it.");
	}

	@Override
	public void performSub(ContextPerform c) {
		// c.input is passed through although needInput is false, and the createCircle here does
		// not read it.
		Circle circle = createCircle(c.input, c.getViewAndWindow(), c.layerHandler, c.boardItems, c.selection);
		c.addItem(circle);
		c.expandWindowToFit(circle);
		splitNewItems(c, circle, c.boardItems);
		c.selection.clear();
	}

	@Override
	public void drawIcon(CanvasScreen canvasScreen, Button button) {
		// Circle of radius 30 around (50, 50), marking the center and the point (80, 50) on it.
		drawIconCircle(canvasScreen, 50, 50, 30);
		drawIconSelectPoint(canvasScreen, 50, 50);
		drawIconSelectPoint(canvasScreen, 80, 50);
	}

	@Override
	public boolean useIconOnButton() {
		return true;
	}

	/**
	 * getItemEquals is indexed from 1, so the first selected point is the center. Example: center
	 * (1, 1) and second point (4, 5) give radius 5. Swapping the selection order keeps the radius
	 * but moves the circle to the other point.
	 */
	protected Circle createCircle(Input input, ViewAndWindow viewAndWindow, LayerHandler layerHandler, BoardItems boardItems, Selection selection) {
		Point center = selection.getItemEquals(Point.class, 1);
		Point onCircle = selection.getItemEquals(Point.class, 2);
		double radius = center.distance(onCircle);
    	return new Circle(center, radius, layerHandler.getLayerDraw());
	}
}
