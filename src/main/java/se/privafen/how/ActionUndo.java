/*
 * Undoes the last recorded change on the board. perform is overridden to restore the previous
 * state directly, then recompute values that depend on points and flag the bounding dimension of
 * all items for recomputation. performSub throws if it is reached, and undo and redo do nothing.
 * Instead of an image icon, the button shows a drawing of two arcs, a filled arrowhead and a line.
 */
package se.privafen.how;

import se.privafen.PrivafenException;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

public class ActionUndo extends Action {

    public ActionUndo(RgbColor buttomBrush) {
	super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
	return "Undo";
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
	return board.canUndo();
    }

    @Override
    public Action perform(ContextPerform c) {
	// The state is restored first because the recomputation that follows must run on the restored
	// items.
	c.getBoard().undoLastChange(c);

	c.getBoardItems().notifyPointReplacementAndRecomputeInducedVariables(c);
	c.getBoard().getBoardItems().setRecomputeDimensionSurroundingAllItems();
	
	return null;
    }

    @Override
    public void performSub(ContextPerform c) {
	throw new PrivafenException("Should not be used.");
    }

    @Override
    public void undo(ContextPerform c, Change change) {
    }

    @Override
    public void redo(ContextPerform c, Change change) {
    }

    @Override
    public boolean useIconOnButton() {
	return false;
    }

    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
	float left = 25;
	float top = 80;
	drawIconArc(canvasScreen, left, top, 55, 0, 95);
	drawIconArc(canvasScreen, 10, top, 55, 0, 80);

	float[] x = { 20, 35, 33 };
	float[] y = { 25, 18, 35 };
	// The three vertices form the filled arrowhead.
	drawIconAreaFilled(canvasScreen, x, y);

	drawIconLine(canvasScreen, left + 39, top - 1, left + 56, top - 1,
		false);
    }

}
