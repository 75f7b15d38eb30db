/*
 * Builds an area from the points in the current selection, with no typed input. canPerformAction
 * needs three or more points. performSub collects them in selection order, creates the Area on the
 * drawing layer, fits the window to it, adds it and clears the selection.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Area;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewArea extends Action {

	public ActionNewArea(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Area";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		// Only points are counted, so other selected items such as lines do not block the action.
		// performSub skips them.
		return selection.getCountEquals(Point.class) >= 3;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThreeIcon(this, hf.CAT_AREA, "Create Area","Create an area within a given set of points.", 
				      "Select at least three points.",
				      "Touch the action button with Triangle filled on it.");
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
	public void performSub(ContextPerform c) {
		// Points keep the order returned by getSelectedBoardItems, and Area receives them in that
		// order.
		List<Point> selectedPoints = new ArrayList<Point>(); 
		for (BoardItem item : c.getSelection().getSelectedBoardItems()) {
			if (item instanceof Point) {
				selectedPoints.add((Point) item);
			}
		}
		// Unlike the circle actions, the area is not passed to splitNewItems. The window is fitted
		// before the item is added.
		Area area = new Area(selectedPoints, c.getLayerHandler().getLayerDraw());
		c.expandWindowToFit(area);
		c.addItem(area);
		c.selection.clear();
	}

	@Override
	public boolean useIconOnButton() {
		return true;
	}

	@Override
	public void drawIcon(CanvasScreen canvasScreen, Button button) {
		// Triangle with apex (50, 20) and base corners (20, 75) and (80, 75), each corner marked
		// as a selected point.
		float posX1 = 50;
		float posX2 = posX1 - 30;
		float posX3 = posX1 + 30;
		float posY1 = 20;
		float posY2 = posY1 + 55;
		float posY3 = posY2;
		float[] x = new float[]{posX1, posX2, posX3};
		float[] y = new float[]{posY1, posY2, posY3};
		drawIconAreaFilled(canvasScreen, x, y);
		drawIconSelectPoint(canvasScreen, posX1, posY1);
    	drawIconSelectPoint(canvasScreen, posX2, posY2);
    	drawIconSelectPoint(canvasScreen, posX3, posY3);
	}
}
