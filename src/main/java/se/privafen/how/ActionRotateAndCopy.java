/*
 * Rotates like ActionRotate but takes a different path first. It snapshots the selection and
 * clears it. It then calls addItem for each non-point item, reselects every snapshot item and
 * rotates the selection around its first Point. Unlike ActionRotate.performSub, no selection clear
 * follows the rotation.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionRotateAndCopy extends ActionRotate {


    public ActionRotateAndCopy(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    public String getTitle(Board board) {
        return "Rotate Copy";
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this, hf.CAT_ROTATE_SCALE, "Rotate and Copy Items", "Rotate and copy given items exact degree.", "Select one or more items and one point to rotate around.",
                " and enter the degree of rotation (positive number will rotate it counter clockwise).");
    }


    public void performSub(ContextPerform c) {
        // A separate snapshot is needed because c.selection is cleared and rebuilt in the loop
        // below.
        Selection copySelection = new Selection(c.container);
        for (BoardItem item : c.selection.getSelectedBoardItems()) {
            copySelection.select(item);
        }
        c.selection.clear();

        for (BoardItem item : copySelection.getSelectedBoardItems()) {
            if (!(item instanceof Point)) { // Don't copy point to rotate around
                c.addItem(item);
            }
            c.selection.select(item);
        }

        // The pivot is read again after reselecting, from the rebuilt selection.
        Point aroundRef = c.selection.getItemEquals(Point.class, 1);
        double degrees = ((InputLength) c.input).getLength() * Math.PI / 180.0;
        rotate(c, degrees, aroundRef, c.selection, c.layerHandler, c.boardItems, c.getViewAndWindow());
    }

    @Override
    public boolean useIconOnButton() {
        // With no icon wanted, drawIcon below draws nothing.
        return false;
    }

    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
    }

}
