/*
 * Builds an axis-aligned rectangle as four separate lines from a selected corner point and a width
 * and height that the user enters. performSub finds the diagonal corner by adding the input to the
 * selected point and derives the other two corners from those two. All four lines are added
 * together before the window is fitted and they are split against the board. As a pick-mode action
 * it also draws support lines while the user picks the opposite corner.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionNewRectangle extends ActionPickModeEnabled {

    public ActionNewRectangle(RgbColor buttomBrush) {
		super(buttomBrush);
	}

    @Override
    public String getTitle(Board board) {
		return "Rectangle";
	}

    @Override
	public boolean needInput(Board board) {
		return true;
	}

    @Override
	public Input getInput(Board board) {
		return new InputPoint("Enter width and height", "Create");
	}

    @Override
	public boolean canPerformAction(Board board, Selection selection) {
		return selection.getCountItems() == 1 && selection.getFirstSelection() instanceof Point;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThreeIcon(this, hf.CAT_LINE, "Create Rectangle",
				"Create four lines depicting a rectangle given a point "
						+ "and the relative height and width.",
				"Select a point which will be the one of the corners of the rectangle.",
				"Touch the action button with a Rectangle on it and enter the width and height of the rectangle.");
	}

    @Override
	public void performSub(ContextPerform c) {
		List<BoardItem> newLines = new ArrayList<BoardItem>();
		Point p0 = (Point) c.selection.getFirstSelection();
		// p2 is the diagonal corner: a corner at (1, 1) with input (4, 2) gives p2 at (5, 3).
		Point p2 = p0.newAdd(((InputPoint) c.input).getPoint());
		// With zero width or height, two of the four lines would have zero length, so nothing is
		// created; the message is not shown when the action only runs as a touch-mode preview.
		if (Tools.same(p0.x() - p2.x(), 0) || Tools.same(p0.y() - p2.y(), 0)) {
			if (!c.getPerformActionForPreviewInTouchMode()) {
			    c.showUserMsg("Start and end point must be different");
            }
			return;
		}

		// Each remaining corner takes one coordinate from each end: in the example p1 is (1, 3)
		// and p3 is (5, 1), and the lines run p0, p1, p2, p3 and back to p0.
		Point p1 = new Point(p0.x(), p2.y());
		Point p3 = new Point(p2.x(), p0.y());

		Line l0 = new Line(p0, p1, c.layerHandler.getLayerDraw());
		Line l1 = new Line(p1, p2, c.layerHandler.getLayerDraw());
		Line l2 = new Line(p2, p3, c.layerHandler.getLayerDraw());
		Line l3 = new Line(p3, p0, c.layerHandler.getLayerDraw());

		newLines.add(l0);
		newLines.add(l1);
		newLines.add(l2);
		newLines.add(l3);

		c.addAllItems(newLines);
		c.expandWindowToFit(newLines);
		splitNewItems(c, newLines, c.boardItems);
		c.selection.clear();
	}

    @Override
	protected void createSupportLineSub(ContextDraw conextDraw, Point firstRefPoint, Point corner, Point manualRefPoint) {
		createSupportLine(conextDraw, firstRefPoint, manualRefPoint, true, true);
		createSupportLine(conextDraw, firstRefPoint, corner, false, true);
		createSupportLine(conextDraw, corner, manualRefPoint, false, true);
	}

	@Override
	public boolean useIconOnButton() {
		return true;
	}

	@Override
	public void drawIcon(CanvasScreen canvasScreen, Button button) {
		drawIconRectangle(canvasScreen, 25, 35, 50, 30);
		drawIconSelectPoint(canvasScreen, 25, 65);
	}
}
