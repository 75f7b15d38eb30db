/*
 * Rotates the selected items around the one selected point by an angle the user enters in degrees.
 * performSub converts the angle to radians. rotate replaces each rotatable item with its rotated
 * version, splits the results against the board and fits the window to them. In pick mode the
 * angle is the direction from the anchor to the pick, optionally snapped to 45-degree steps. The
 * support drawing shows an arc from the +x axis together with the angle text. ActionRotateAndCopy
 * reuses rotate with its own pivot lookup.
 */
package se.privafen.how;

import java.util.ArrayList;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.TouchDrawControllerTouch;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.BrushLine;
import se.privafen.ui.BrushText;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Arc;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.LayerHandler;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionRotate extends ActionPickModeEnabled {

    public ActionRotate(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    public String getTitle(Board board) {
        return "Rotate";
    }

    public boolean canPerformAction(Board board, Selection selection) {
        // Exactly one point and at least one rotatable item
        boolean isOk = false;
        if (selection.getCountEquals(Point.class) == 1) {
            for (BoardItem item : selection.getSelectedBoardItems())
                if (item.canRotate()) {
                    isOk = true;
                    break;
                }
        }

        return isOk;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThreeIcon(this, hf.CAT_ROTATE_SCALE, "Rotate Items", "Rotate given items exact degree.", "Select one or more items and one point to rotate around.",
                "Touch the action button with Rotate arrow on it and enter the degree of rotation (positive number will rotate it counter clockwise).");
    }

    public boolean needInput(Board board) {
        return true;
    }

    public Input getInput(Board board) {
        return new InputLength("Enter angle to rotate", 0, false, new String[]{"Rotate"});
    }


    public void performSub(ContextPerform c) {
        // The value held in degrees is already in radians: an input of 90 gives about 1.5708.
        double degrees = ((InputLength) c.input).getLength() * Math.PI / 180.0;
        rotate(c, degrees, getAroundRef(c), c.selection, c.layerHandler, c.boardItems, c.getViewAndWindow());
        c.selection.clear();
    }

    protected Point getAroundRef(ContextPerform c) {
        return c.selection.getItemEquals(Point.class, 1);
    }

    protected void rotate(ContextPerform c, double degrees, Point aroundRef, Selection selection, LayerHandler layerHandler, BoardItems boardItems, ViewAndWindow viewAndWindow) {
        // Only items with canRotate are replaced. The new items are collected so they can be split
        // and fitted together after the loop.
        ArrayList<BoardItem> itemsRotated = new ArrayList<BoardItem>();
        for (BoardItem item : selection.getSelectedBoardItems()) {
            if (item.canRotate()) {
                BoardItem newItem = item.rotateItem(aroundRef, degrees, c);
                // The original item is swapped for the rotated item returned by rotateItem.
                boardItems.replaceItem(c, item, newItem);
                itemsRotated.add(newItem);
            }
        }

        splitNewItems(c, itemsRotated, boardItems);
        c.expandWindowToFit(itemsRotated);
    }


    public void setInputValue(ContextPick pc) {
        Point manualRefPoint = pc.getManualRefPoint();
        Point firstRefPoint = pc.getFirstRefPoint();
        Input input = pc.getInput();
        // A pick straight above the anchor gives pi/2, which after snapping and conversion is
        // stored as 90.
        double angle = manualRefPoint.newSubtract(firstRefPoint).getAngle(); // In range -pi-pi
        angle = adjustAngleIfSnap(pc.viewAndWindow.getContainer(), angle);

        angle = angle * 180 / Math.PI;
        ((InputLength) input).setLength(angle);

    }

    protected double adjustAngleIfSnap(Container container, double angle) {
        // Requires the touch draw controller to be a TouchDrawControllerTouch, or the cast fails.
        if (((TouchDrawControllerTouch) container.getInteractionDraw().getTouchDrawController()).isPickSnapOn()) {
            double a = angle * 180 / Math.PI;
            // Snap on 45 degrees.
            int qCount = (int) Math.round(a / 45);
            if (Math.abs(a - qCount * 45) < 7)
                angle = qCount * 45 * Math.PI / 180.0;
        }
        return angle;
    }

    /**
     * Create the support arc, lines and angle text between the reference point and the temporary point
     */
    protected void createSupportLineSub(ContextDraw contextDraw, Point pc, Point corner, Point manualReferencePoint) {
        // Support lines etc:
        double angle = manualReferencePoint.newSubtract(pc).getAngle(); // In range -pi-pi
        // Stops drawing if the angle is not a finite number.
        if (Double.isNaN(angle) || Double.isInfinite(angle))
            return;

        ViewAndWindow v = contextDraw.getViewAndWindow();
        angle = adjustAngleIfSnap(v.getContainer(), angle);


        // Add arc and text for angle
        double radius = pc.distance(manualReferencePoint) * 0.5;
        Point point = new Point(Math.cos(angle) * radius * 2, Math.sin(angle) * radius * 2).newAdd(pc);
        BrushText brushText = getPickSupportTextBrush(v);
        BrushLine brushLine = getPickSupportLineBrush(v);

        // The arc runs from angle 0 to the chosen angle around the anchor. The line below marks
        // the 0 direction along +x.
        Arc arc = new Arc(pc, radius, 0, angle, false, null);
        v.createArc(contextDraw, arc, brushLine);

        createSupportLine(contextDraw, pc, new Point(pc.x() + radius, pc.y()), true, false);
        createSupportLine(contextDraw, pc, point, true, false);

        double textHeight = brushText.getHeightDraw();
        String text = v.getContainer().getInteractionSettings().getDegreeType().convertFromRadianToType(angle);
        // The text sits on the bisector (angle / 2), at radius plus two text heights from the
        // anchor. t0 and t1 form a level baseline 20 text heights wide centred there, so the label
        // never tilts.
        Point t = new Point(Math.cos(angle / 2), Math.sin(angle / 2)).newLength(2 * textHeight + radius).newAdd(pc);
        Point t0 = new Point(t.x() - 10 * textHeight, t.y());
        Point t1 = new Point(t.x() + 10 * textHeight, t.y());

        v.createTextOnLine(contextDraw, t0, t1, text, brushText);
    }

    @Override
    public boolean useIconOnButton() {
        return true;
    }

    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
        float x = 50;
        float y = 50;
        drawIconArc(canvasScreen, x, y, 25, 75, 320);
        float[] xx = new float[3];
        xx[0] = x;
        xx[1] = x + 3;
        xx[2] = x + 10;
        float[] yy = new float[3];
        yy[0] = y - 21;
        yy[1] = y - 28;
        yy[2] = y - 22;
        drawIconAreaFilled(canvasScreen, xx, yy);

    }
}
