/*
 * Toggles the selection of every unlocked item that lies in or on the edge of a rectangle spanned
 * by two selected points. The two corner points are unselected first. Then the rectangle is built,
 * matching items are collected, and each one is flipped: selected items become unselected and
 * unselected items become selected.
 */
package se.privafen.how;

import java.util.HashSet;
import java.util.Set;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Dimension;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionSelect extends Action {
    public ActionSelect(RgbColor buttomBrush) {
	super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
	return "Select Area";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
	return selection.getCountEquals(Point.class) == 2;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
	return hf.newHelpTwo(this, hf.CAT_SELECT, "Select Items by Rectangle",
		"Select all items within a given rectangle.",
		"Select two points which are the opposite corners of the rectangle marking the edges of the selection.");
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
	Point p1 = null;
	Point p2 = null;
	// The first point found goes to p1 and any later one to p2. canPerformAction guarantees there
	// are exactly two points.
	for (BoardItem item : c.getSelection().getSelectedBoardItems()) {
	    if (item instanceof Point) {
		if (p1 == null) {
		    p1 = (Point) item;
		} else {
		    p2 = (Point) item;
		}
	    }
	}

	c.getSelection().unselect(p1);
	c.getSelection().unselect(p2);

	// Taking min and max makes the order of the corners irrelevant: corners (5,1) and (2,7) give
	// the rectangle from (2,1) to (5,7).
	Dimension dim = new Dimension(Math.min(p1.x(), p2.x()), Math.min(p1
		.y(), p2.y()), Math.max(p1.x(), p2.x()), Math.max(p1.y(), p2
		.y()));

	// Matches are gathered into a set before any selection change, so toggling cannot affect which
	// items match.
	Set<BoardItem> item = new HashSet<BoardItem>();
	for (BoardItem i : c.getBoardItems().getItems()) {
	    if (!i.isLocked()) {
		if (i.isInOrOnEdge(dim)) {
		    item.add(i);
		}
	    }
	}

	for (BoardItem i : item) {
	    if (c.getSelection().isSelected(i)) {
		c.getSelection().unselect(i);
	    } else {
		c.getSelection().select(i);
	    }
	}
    }
}
