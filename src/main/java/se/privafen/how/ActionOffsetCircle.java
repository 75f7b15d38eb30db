/*
 * Adds a new circle concentric with the one selected circle, offset outward or inward. createInput
 * proposes a fifth of the radius. In pick mode, setInputValue turns the distance between the
 * picked point and the circle edge into the length and the direction. performSub builds the new
 * circle, splits it against the board items, fits the window to it and clears the selection.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Circle;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionOffsetCircle extends ActionPickModeEnabled {

    public ActionOffsetCircle(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    public String getTitle(Board board) {
        return "Offset";
    }

    public boolean canPerformAction(Board board, Selection selection) {
        return selection.getSelectedBoardItems().size() == 1 && selection.getSelectedBoardItems().get(0) instanceof Circle;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return null;
    }

    public boolean needInput(Board board) {
        return true;
    }

    protected Input createInput(Board board) {
        Circle circle = (Circle) board.getSelection().getFirstSelection();
        // The default is radius / 5, so radius 10 proposes 2. Option index 0 is "Out" and index 1
        // is "In".
        return new InputLength("Enter offset distance", circle.getRadius() / 5.0, new String[]{"Out", "In"});
    }


    public void performSub(ContextPerform pc) {
        // The absolute value means the direction comes only from the chosen option. A zero length
        // is rejected below.
        double offset = Math.abs(((InputLength) pc.input).getLength());
        if (offset <= 0) {
            pc.getViewAndWindow().messageToUser("Offset can not be zero or below.");
            return;
        }
        // Option 1 ("In") makes the offset negative, so radius 10 with offset 2 gives a new radius
        // of 8 instead of 12.
        if (pc.input.getActionsChosen() == 1)
            offset = -offset;

        Circle c = (Circle) pc.selection.getFirstSelection();
        Circle nc = new Circle(c.getCenter(), c.getRadius() + offset, c.getLayer());
        pc.addItem(nc);
        splitNewItems(pc, nc, pc.boardItems);

        pc.expandWindowToFit(nc);
        pc.selection.clear();
    }


    public void setInputValue(ContextPick pc) {
        Point manualRefPoint = pc.getManualRefPoint();
        Input input = pc.getInput();
        Circle circle = (Circle) pc.selection.getFirstSelection();
        // The offset is positive when the pick lies inside the circle. Radius 10 with the pick 6
        // from the centre gives 4, so "In" (1) is chosen. A pick 13 away gives -3, so "Out" (0) is
        // chosen with length 3.
        double offset = circle.getRadius() - circle.getCenter().distance(manualRefPoint);
        ((InputLength) input).setLength(Math.abs(offset));
        if (offset > 0)
            ((InputLength) input).setActionsChosen(1);
        else
            ((InputLength) input).setActionsChosen(0);
    }

    @Override
    public Point getFirstReferencePickPoint(ContextPick co) {
        Circle c = (Circle) co.selection.getFirstSelection();
        Point p = co.getManualRefPoint().newSubtract(c.getCenter());
        // If the pick coincides with the centre there is no direction, so the point on the edge in
        // +x is used. Otherwise the pick direction is scaled to the radius from the centre, which
        // puts the anchor on the edge nearest the pick.
        return Tools.same(0, p.getLength()) ? new Point(c.getCenter().x() + c.getRadius(), c.getCenter().y()) : p.newLength(c.getRadius()).newAdd(c.getCenter());
    }

    @Override
    protected void createSupportLineSub(ContextDraw contextDraw, Point firstRefPoint, Point corner, Point manualReferencePoint) {
        // Draws a single measured line from the edge anchor to the pick, in place of the parent's
        // three corner lines.
        createSupportLine(contextDraw, firstRefPoint, manualReferencePoint, true, true);
    }


}
