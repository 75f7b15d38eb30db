/*
 * Gives a button a title and nothing more. perform is overridden to return null without calling
 * performSub, which throws a PrivafenException if it is ever reached.
 */
package se.privafen.how;

import se.privafen.PrivafenException;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

/**
 * Action with a fixed title that can always be performed and does nothing
 * when performed.
 */
public class ActionSimple extends Action {

    /**
     * Set once by the constructor and returned unchanged by getTitle for any board.
     */
    private String title;

    public ActionSimple(RgbColor buttomBrush, String title) {
	super(buttomBrush);
	this.title = title;
    }

    @Override
    public String getTitle(Board board) {
	return title;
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
	return true;
    }

    @Override
    public Action perform(ContextPerform c) {
	return null;
    }

    @Override
    public void performSub(ContextPerform c) {
	throw new PrivafenException("Not supported.");
    }

}
