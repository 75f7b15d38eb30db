/*
 * Creates a parallel copy of one selected line at a distance and on a side that the user chooses.
 * createInput proposes a default distance and two side choices. In pick mode, setInputValue fills
 * in the distance and side from the picked point, measured from getFirstReferencePickPoint, which
 * is the foot of the perpendicular from that point onto the line. performSub turns the distance
 * and side into a perpendicular offset vector and moves both end points of the line by it.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionOffset extends ActionPickModeEnabled {

    public ActionOffset(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Offset";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        return selection.getSelectedBoardItems().size() == 1 && (selection.getSelectedBoardItems().get(0) instanceof Line);
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this, hf.CAT_MOVE_COPY, "Create Offset Item",
                "Creates an line, arc, or circle on an offset distance from chosen item.",
                "Select the item to be copied. Only one item is allowed.",
                " and then enter the offset distance and select the side.");
    }

    @Override
    public boolean needInput(Board board) {
        return true;
    }

    @Override
    protected Input createInput(Board board) {
        Line line = (Line) board.getSelection().getFirstSelection();
        // The default is a third of the line length, so a line of length 9 suggests 3; choice 0 is
        // Left/Down and choice 1 is Right/Up.
        return new InputLength("Enter offset distance", line.getLength() / 3, new String[]{"Left/Down", "Right/Up"});
    }

    @Override
    public void performSub(ContextPerform c) {
        // The sign of the typed value is dropped; the side comes only from the chosen action, and
        // choice 0 makes the length negative.
        double length = Math.abs(((InputLength) c.input).getLength());
        if (c.input.getActionsChosen() == 0) {
            length = -length;
        }

        Line line = (Line) c.selection.getFirstSelection();
        // The line's direction from P0 to P1 is turned a quarter turn and scaled to the absolute
        // distance, so its side still depends on which way the line runs.
        Point offset = line.getP1().newSubtract(line.getP0()).newRotate(Math.PI / 2).newLength(Math.abs(length));
        // Flip the perpendicular so it points to the chosen side (left/down or right/up).
        double angle = offset.getAngle() * 180 / Math.PI;
        // A positive length keeps only vectors whose angle lies outside 135 to 315 degrees, and a
        // negative one only vectors inside it; a vector at 90 degrees stays for a positive length
        // and is turned half a turn for a negative one.
        if (length > 0 && 135 < angle && angle < 315) {
            offset = offset.newRotate(Math.PI);
        }
        if (length < 0 && (135 > angle || angle > 315)) {
            offset = offset.newRotate(Math.PI);
        }
        // Both ends move by the same vector, so the new line keeps the original's length and
        // direction, and it stays on the original line's layer.
        Point p1 = line.getP0().newAdd(offset);
        Point p2 = line.getP1().newAdd(offset);
        Line newLine = line.newLine(p1, p2, line.getLayer(), line);
        c.addItem(newLine);
        splitNewItems(c, newLine, c.boardItems);
        c.expandWindowToFit(newLine);
        c.selection.clear();
    }

    @Override
    public void setInputValue(ContextPick pc) {
        Point manualRefPoint = pc.getManualRefPoint();
        Input input = pc.getInput();
        Point perPoint = getFirstReferencePickPoint(pc);
        ((InputLength) input).setLength(perPoint.distance(manualRefPoint));
        // Uses the same 135 to 315 degree split as performSub, but on the vector from the picked
        // point to the foot, which points the opposite way from the offset; inside the range
        // selects choice 1.
        double angle = perPoint.newSubtract(manualRefPoint).getAngle() * 180 / Math.PI;
        if (135 < angle && angle < 315) {
            input.setActionsChosen(1);
        } else {
            input.setActionsChosen(0);
        }
    }

    @Override
    public Point getFirstReferencePickPoint(ContextPick c) {
        Line line = (Line) c.selection.getFirstSelection();
        return line.closestPerpendicularPoint(c.getManualRefPoint());
    }

    @Override
    protected void createSupportLineSub(ContextDraw contextDraw, Point firstRefPoint, Point corner, Point manualReferencePoint) {
        // Only one guide is drawn, from the perpendicular foot to the picked point.
        createSupportLine(contextDraw, firstRefPoint, manualReferencePoint, true, true);
    }
}
