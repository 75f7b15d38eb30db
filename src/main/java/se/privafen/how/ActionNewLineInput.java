/*
 * Creates one line from a selected point to a point offset from it by a relative value, entered
 * either as X and Y or as length and angle. As a pick-mode action it also draws support lines
 * while the user picks the destination. performSub adds the line, fits the window, splits it
 * against the existing board items and clears the selection.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewLineInput extends ActionPickModeEnabled {

    public ActionNewLineInput(RgbColor buttomBrush) {
		super(buttomBrush);
	}

    @Override
    public String getTitle(Board board) {
		return "Line";
	}

    @Override
	public boolean needInput(Board board) {
		return true;
	}

    @Override
	public Input getInput(Board board) {
        return new InputPoint("Enter relative point", "X and Y", "Length and Angle");
	}

    @Override
	public boolean canPerformAction(Board board, Selection selection) {
		// Exactly one item, and it must be a Point, because performSub casts the first selection
		// to Point without checking.
		return selection.getCountItems() == 1 && selection.getFirstSelection() instanceof Point;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThreeIcon(this, hf.CAT_LINE, "Create Line by Coordinate",
				"Create a line by given from point and relative destination coordinate.",
				"Select a point which will be the start of the line.",
				"Touch the action button with a Line on it and enter the relative destination in X and Y or Length and Angle.");
	}

    @Override
	public void performSub(ContextPerform c) {
		Point fromPoint = (Point) c.selection.getFirstSelection();
		// The input is relative to the start, so a start at (2, 3) with input (4, 0) ends the line
		// at (6, 3).
		Point toPoint = fromPoint.newAdd(((InputPoint) c.input).getPoint());
		Line newLine = new Line(fromPoint, toPoint, c.layerHandler.getLayerDraw());
		c.addItem(newLine);
		c.expandWindowToFit(newLine);
		splitNewItems(c, newLine, c.boardItems);
		c.selection.clear();
	}

    @Override
	protected void createSupportLineSub(ContextDraw contextDraw, Point firstRefPoint, Point corner, Point manualRefPoint) {
		createSupportLine(contextDraw, firstRefPoint, manualRefPoint, false, true);
		createSupportLine(contextDraw, firstRefPoint, corner, true, true);
		createSupportLine(contextDraw, corner, manualRefPoint, true, true);
	}

	@Override
	public boolean useIconOnButton() {
		return true;
	}

	@Override
	public void drawIcon(CanvasScreen canvasScreen, Button button) {
		drawIconLine(canvasScreen, 25, 50, 75, 50, false);
		drawIconSelectPoint(canvasScreen, 25, 50);
	}
}
