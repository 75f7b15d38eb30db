/*
 * Creates an ellipse centred on one selected point from an x and y radius that the user types in.
 * canPerformAction admits a selection of exactly one point, and getInput asks for the two radiuses
 * as a single point value. performSub checks the radiuses and turns them into an Ellipse whose
 * radius is the y radius and whose stretch is the x-to-y ratio. It then adds the ellipse, fits the
 * window, splits it against the board items and clears the selection.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Ellipse;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewEllipseRadiuses extends Action {

    public ActionNewEllipseRadiuses(RgbColor buttomBrush) {
		super(buttomBrush);
	}

    @Override
    public String getTitle(Board board) {
		return "Ellipse";
	}

    @Override
	public boolean needInput(Board board) {
		return true;
	}

    @Override
	public Input getInput(Board board) {
		return new InputPoint("Enter x and y radius", "Create");
	}

    @Override
	public boolean canPerformAction(Board board, Selection selection) {
		return selection.getCountItems() == 1 && selection.getCountEquals(Point.class) == 1;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThreeIcon(this, hf.CAT_ARC, "Create Ellipse by Radius",
				"Create an ellipse where selected point for center and given values are radiuses.",
				"Select a center points.",
				"Touch the action button with an Arc on it and enter the x and y radiuses.");
	}

    @Override
	public void performSub(ContextPerform c) {
		Point center = c.selection.getItemEquals(Point.class, 1);
        double radiusX = ((InputPoint) c.input).point.x();
        double radiusY = ((InputPoint) c.input).point.y();
		// The y radius becomes the radius passed to Ellipse, so input (6, 3) gives radius 3 and
		// stretch point (2, 0).
		double radiusArcSpace = radiusY;
		// Zero and negative radiuses are rejected here, before the division below, so a zero y
		// radius never reaches it.
		if (Tools.same(0, radiusX) || Tools.same(0, radiusY) || radiusX < 0 || radiusY < 0) {
			c.getViewAndWindow().messageToUser("Both radiuses must be more than zero.");
			return;
		}
		// The x radius is expressed as a stretch factor relative to the y radius.
		Point stretchUnit = new Point(radiusX / radiusY, 0);
		Ellipse ell = new Ellipse(center, radiusArcSpace, stretchUnit, false, c.getLayerHandler().getLayerDraw());
		c.addItem(ell);
		c.expandWindowToFit(ell);
		splitNewItems(c, ell, c.boardItems);
		c.selection.clear();
	}

	@Override
	public boolean useIconOnButton() {
		return true;
	}

	@Override
	public void drawIcon(CanvasScreen canvasScreen, Button button) {
        float xCenter = 50;
        float yCenter = 50;
        // Draws a full 360 degree ellipse around the icon centre (50, 50) and marks that same
        // centre as the selected point.
        drawIconEllipse(canvasScreen, xCenter, yCenter, 15, 2, 0f, 0f, 360f);
        drawIconSelectPoint(canvasScreen, xCenter, yCenter);
	}
}
