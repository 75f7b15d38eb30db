/*
 * Redo button, enabled whenever the board reports a redo step. perform replaces the base flow: it
 * calls the board's redoNextChange directly and then flags the bounds of all items for recompute.
 * performSub, undo and redo are not on this path, and performSub throws if it is reached. The
 * button shows an icon drawn from canvas primitives rather than an image.
 */
package se.privafen.how;

import se.privafen.PrivafenException;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

public class ActionRedo extends Action {

    public ActionRedo(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    public String getTitle(Board board) {
        return "Redo";
    }

    public boolean needInput(Board board) {
        return false;
    }

    public Input getInput(Board board) {
        return null;
    }

    public boolean canPerformAction(Board board, Selection selection) {
        return board.canRedo();
    }

    @Override
    public Action perform(ContextPerform c) {
        c.getBoard().redoNextChange(c);
        // The redone change can move items, so the surrounding dimension is marked for recompute.
        c.getBoard().getBoardItems().setRecomputeDimensionSurroundingAllItems();

        return null;
    }

    @Override
    public void performSub(ContextPerform c) {
        // Only reachable if the overridden perform is bypassed.
        throw new PrivafenException("Should not be used.");
    }


    @Override
    public void undo(ContextPerform c, Change change) {
        // Not used
    }

    @Override
    public void redo(ContextPerform contextPerform, Change change) {
        // Not used
    }


    @Override
    public boolean useIconOnButton() {
        return false;
    }

    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
        // Two arcs, a filled three-point shape and a short horizontal line make up the drawn icon.
        drawIconArc(canvasScreen, 70, 80, 55, 180, -95);
        drawIconArc(canvasScreen, 85, 80, 55, 180, -80);
        float[] x = new float[3];
        x[0] = 75;
        x[1] = 61;
        x[2] = 63;
        float[] y = new float[3];
        y[0] = 25;
        y[1] = 19;
        y[2] = 35;
        drawIconAreaFilled(canvasScreen, x, y);
        drawIconLine(canvasScreen, 15, 79, 31, 79, false);
    }


}
