/*
 * Scales the selected scalable items about the first of two selected points, so that the distance
 * between the two points becomes a length the user enters. canPerformActionScale decides when the
 * action is enabled, and getInput asks for the length. In pick mode, setInputValue fills in that
 * length from two picked points. performSub turns the length into a factor and passes it to scale,
 * which ActionScaleDirection reuses with a direction vector.
 */
package se.privafen.how;

import java.util.ArrayList;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionScale extends ActionPickModeEnabled {

    public ActionScale(RgbColor buttomBrush) {
	super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
	return "Scale";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
	return canPerformActionScale(board, selection);
    }

    @Override
    public Help getHelp(HelpFactory hf) {
	return hf.newHelpThree(this, hf.CAT_ROTATE_SCALE, "Scale Items",
		"Scale given items from given origin.",
		"Select one or more items and two point, first from where to and the second one to get a distance to change.",
		" and enter the new distance that should be between the points.");
    }

    @Override
    public boolean needInput(Board board) {
	return true;
    }

    @Override
    public Input getInput(Board board) {
	// The default length is 1.0. performSub reads the entered value back by casting c.input to
	// InputLength.
	return new InputLength("Enter new length", 1.0, new String[] { "Scale" });
    }

    @Override
    public void performSub(ContextPerform c) {
	Point constantPoint = c.getSelection().getItemEquals(
		Point.class, 1);
	Point p2 = c.getSelection().getItemEquals(Point.class, 2);

	// The factor is the new length divided by the current distance: points 4 apart and an entered
	// length of 10 give a factor of 2.5.
	double factor = ((InputLength) c.input).getLength()
		/ constantPoint.distance(p2);

	// An entered length of zero gives a factor of 0, and coincident points give infinity or NaN.
	// As in ActionScaleDirection, nothing is scaled then and the selection is kept.
	if (Tools.same(factor, 0.0) || Double.isInfinite(factor)
		|| Double.isNaN(factor)) {
	    c.showUserMsg("Input length may not be zero.");
	} else {
	    scale(c, constantPoint, factor, null);

	    c.getSelection().clear();
	}
    }

    protected void scale(ContextPerform c, Point constantPoint,
	    double factor, Point direction) {
	// Each scalable item is replaced on the board by its scaled result. The results are collected
	// so they can be split against the other board items and the window can be grown to show them
	// all.
	ArrayList<BoardItem> itemsScale = new ArrayList<BoardItem>();
	for (BoardItem item : c.getSelection().getSelectedBoardItems()) {
	    if (item.canScale()) {
		// direction is null when called from this class's performSub, and a vector when called
		// from ActionScaleDirection.
		BoardItem newItem = item.scaleItem(constantPoint, factor,
			direction, c);
		c.replaceItem(item, newItem);
		itemsScale.add(newItem);
	    }
	}

	splitNewItems(c, itemsScale, c.getBoardItems());

	c.expandWindowToFit(itemsScale);
    }

    @Override
    public void setInputValue(ContextPick pc) {
	// The length field gets the distance between the manual reference point and the first
	// reference point, so a length can be measured on the board instead of typed.
	Point manualRefPoint = pc.getManualRefPoint();
	Point firstRefPoint = pc.getFirstRefPoint();

	((InputLength) pc.getInput())
		.setLength(manualRefPoint.distance(firstRefPoint));
    }

    /**
     * Static so the rule can be shared. It needs exactly two selected points and at least one
     * selected item whose canScale is true.
     */
    protected static boolean canPerformActionScale(Board board,
	    Selection selection) {
	if (selection.getCountEquals(Point.class) == 2) {
	    for (BoardItem item : selection.getSelectedBoardItems()) {
		if (item.canScale()) {
		    return true;
		}
	    }
	}
	return false;
    }

}
