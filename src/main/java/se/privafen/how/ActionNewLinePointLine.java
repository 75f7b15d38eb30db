/*
 * Creates a line from a selected point to the foot of the perpendicular on a selected line,
 * without asking for any input. canPerformAction requires one point and one item of type Line or a
 * subclass of it. performSub asks the selected line for its closest perpendicular point and builds
 * the new line through that line's newLine. getItemName supplies the item word used throughout the
 * help text.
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

public class ActionNewLinePointLine extends Action {

    public ActionNewLinePointLine(RgbColor buttomBrush) {
		super(buttomBrush);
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
		// The point is counted with getCountEquals and the line with getCountExtends, so the
		// second item may be any Line subclass; the selection must hold exactly these two items.
		return selection.getCountItems() == 2 && selection.getCountEquals(Point.class) == 1
				&& selection.getCountExtends(Line.class) == 1;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpTwo(this, hf.CAT_LINE, "Create Perpendicular " + getItemName(),
				"Create a " + getItemName().toLowerCase() + " from a given a point "
						+ "to a point perpendicular to another " + getItemName().toLowerCase() + ".",
				"Select a point which will be the start of the " + getItemName().toLowerCase() 
				+ " and a " + getItemName().toLowerCase() + " to which the new " + getItemName().toLowerCase() + " will be perpendicular to.");
	}

	/**
	 * Only the help text uses this name; the title stays "Line" either way.
	 */
	protected String getItemName() {
		return "Line";
	}
	
    @Override
	public void performSub(ContextPerform c) {
        Line line = c.selection.getItemExtends(Line.class, 1);
		Point fromPoint = c.selection.getItemEquals(Point.class, 1);
		Point toPoint = line.closestPerpendicularPoint(fromPoint);
        // A null from closestPerpendicularPoint is reported as a zero length line and nothing is
        // added, and the selection is left as it was.
        if (toPoint == null) {
            c.getViewAndWindow().messageToUser("Zero length line not created.");
        } else {
            Line newLine = line.newLine(fromPoint, toPoint, c.layerHandler.getLayerDraw(), line);
            c.addItem(newLine);
            c.expandWindowToFit(newLine);
            splitNewItems(c, newLine, c.boardItems);
            c.selection.clear();
        }
	}

	@Override
	public boolean useIconOnButton() {
		return false;
	}

	@Override
	public void drawIcon(CanvasScreen canvasScreen, Button button) {
		drawIconLine(canvasScreen, 25, 50, 75, 50, false);
		drawIconSelectPoint(canvasScreen, 25, 50);
		drawIconSelectPoint(canvasScreen, 75, 50);
	}
}
