/*
 * Connects two or more selected points with a chain of lines, one for each consecutive pair in
 * selection order. No input is asked for. Each line is added, fitted into the window and split
 * against the board items before the next one is made, and the selection is cleared once at the
 * end.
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

public class ActionNewLinePoints extends Action {

    public ActionNewLinePoints(RgbColor buttonBrush) {
		super(buttonBrush);
	}

    @Override
    public String getTitle(Board board) {
		return "Line";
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
		int pc = selection.getCountEquals(Point.class);
        // Every selected item must be a point and there must be at least two; any other item makes
        // the total count exceed the point count.
        return selection.getCountItems() == pc && pc >= 2;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThreeIcon(this, hf.CAT_LINE, "Create Series of Lines",
				"Create a series of connected lines given a set of points.", "Select two or more points.",
				"Touch the action button with a Line on it.");
	}

    @Override
	public void performSub(ContextPerform c) {
		// Runs size minus one times, so points A, B, C give lines A-B and B-C; the chain is not
		// closed back to the first point.
		for (int i = 0; i < c.selection.getSelectedBoardItems().size() - 1; i++) {
			Point p0 = (Point) c.selection.getSelectedBoardItems().get(i);
			Point p1 = (Point) c.selection.getSelectedBoardItems().get(i + 1);
			Line newLine = new Line(p0, p1, c.layerHandler.getLayerDraw());
			c.addItem(newLine);
			c.expandWindowToFit(newLine);
			splitNewItems(c, newLine, c.boardItems);
		}
		c.selection.clear();
	}

	@Override
	public boolean useIconOnButton() {
		return true;
	}

	@Override
	public void drawIcon(CanvasScreen canvasScreen, Button button) {
		drawIconLine(canvasScreen, 25, 50, 75, 50, false);
		drawIconSelectPoint(canvasScreen, 25, 50);
		drawIconSelectPoint(canvasScreen, 75, 50);
	}
}
