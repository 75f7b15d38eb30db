/*
 * Base for actions that run in touch mode with picking in between, and also in enter-value mode
 * but not camera mode. getFirstReferencePickPoint gives the anchor. As the pick moves,
 * setInputValue converts the pick relative to the anchor into the input's value.
 * createSupportLines draws guide lines labelled with their lengths between the anchor, the pick
 * and a right-angle corner. Subclasses override these steps to change the anchor, the derived
 * input or the drawn guides. The static brush helpers size lines and text in screen units.
 */
package se.privafen.how;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ui.BrushLine;
import se.privafen.ui.BrushText;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.LineType;
import se.privafen.what.Point;
import se.privafen.what.Selection;

//
// Make action perform in touch mode where there are other actions in between, i.e. pick points and select more
//
public abstract class ActionPickModeEnabled extends Action {

    public ActionPickModeEnabled(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    public boolean isEnabledForCameraMode() {
        return false;
    }

    public boolean isEnabledForEnterValueMode() {
        return true;
    }

    public boolean isEnabledForTouchMode() {
        return true;
    }

    /**
     * One pick by default. getNextPickCount just steps the count by one.
     */
    public int getPickCountToDo(ContextPick co) {
        return 1;
    }

    public int getNextPickCount(int pickCount) {
        return pickCount + 1;
    }

    // Specify if we should take distance from chosen point or given as input
    public boolean takeDistanceInChain() {
        return true;
    }

    public boolean getPickSnapOnDefault() {
        return true;
    }

    public Point getFirstReferencePickPoint(ContextPick c) {
        // Prefers the first selected Point. Otherwise it takes the first select point of any
        // selected item, in selection order. If neither exists it uses the middle of the window,
        // so there is always an anchor.
        if (c.selection.getCountEquals(Point.class) > 0)
            return c.selection.getItemEquals(Point.class, 1);
        else {
            for (BoardItem item : c.selection.getSelectedBoardItems()) {
                if (item.getSelectPoints().size() > 0)
                    return item.getSelectPoints().get(0);
            }

            return c.viewAndWindow.getBoardWindowDimension().getMiddlePoint();
        }
    }

    public void setInputValue(ContextPick pc) {
        Point manualRefPoint = pc.getManualRefPoint();
        Point firstRefPoint = pc.getFirstRefPoint();
        Input input = pc.getInput();
        // The input type decides the value. InputLength gets the straight distance, InputPoint
        // gets the offset vector, and InputText gets the distance as decimal text. Any other input
        // type is left unchanged.
        if (input instanceof InputLength) {
            double length = firstRefPoint.distance(manualRefPoint);
            ((InputLength) input).setLength(length);
        } else if (input instanceof InputPoint)
            ((InputPoint) input).setPoint(manualRefPoint.newSubtract(firstRefPoint));
        else if (input instanceof InputText)
            ((InputText) input).setText(new Double(firstRefPoint.distance(manualRefPoint)).toString());
    }

    /**
     * Create the support line between the reference point, the temporary point and the 90 degree corner
     */
    public void createSupportLines(Board board, ContextDraw context, ViewAndWindow viewAndWindow, ContextPick pc, Selection selection) {
        // Relative to pick reference
        Point manualRefPoint = pc.getManualRefPoint();
        // Nothing is drawn until a manual pick exists.
        if (manualRefPoint != null) {
            Point firstRefPoint = pc.getFirstRefPoint();
            // 90 degree corner
            Point corner = new Point(firstRefPoint.x(), manualRefPoint.y());
            createSupportLineSub(context, firstRefPoint, corner, pc.getManualRefPoint());
        }

    }

    protected void createSupportLineSub(ContextDraw contextDraw, Point firstRefPoint, Point corner, Point manualReferencePoint) {
        createSupportLine(contextDraw, firstRefPoint, manualReferencePoint, true, true);
        createSupportLine(contextDraw, firstRefPoint, corner, true, true);
        createSupportLine(contextDraw, corner, manualReferencePoint, true, true);

    }

    public static void createSupportLine(ContextDraw contextDraw, Point p1, Point p2, boolean drawLine, boolean drawText) {
        // Segments shorter than SAME_LIMIT draw neither a line nor text.
        if (p1.distance(p2) < Tools.SAME_LIMIT)
            return;

        ViewAndWindow viewAndWindow = contextDraw.getViewAndWindow();

        // The label is the segment length converted from metres into the user's chosen length
        // unit.
        String text = viewAndWindow.getContainer().getInteractionSettings().getLengthType().convertFromMeterToType(p2.distance(p1));

        if (drawLine)
            viewAndWindow.createLine(contextDraw, p1, p2, getPickSupportLineBrush(viewAndWindow));

        if (drawText) {
            BrushText brushText = getPickSupportTextBrush(viewAndWindow);
            // The offset is the segment direction rotated 90 degrees counter-clockwise and scaled
            // to half the text height, so the text sits just beside the line.
            Point offset = p2.newSubtract(p1).newRotate(Math.PI / 2.0).newLength(brushText.getHeightDraw() / 2.0);
            // When the perpendicular points to negative y, swapping the endpoints reverses the
            // direction. The text then runs the other way and the offset flips to positive y.
            if (offset.y() < 0) { // Fix upside down
                Point tmp = p1;
                p1 = p2;
                p2 = tmp;
                offset = p2.newSubtract(p1).newRotate(Math.PI / 2.0).newLength(brushText.getHeightDraw() / 2.0);
            }

            viewAndWindow.createTextOnLine(contextDraw, p1.newAdd(offset), p2.newAdd(offset), text, brushText);
        }
    }

    protected static BrushLine getPickSupportLineBrush(ViewAndWindow viewAndWindow) {
        // Width and the final value are given in screen units and converted to board length, so
        // the line looks the same at any zoom.
        return new BrushLine(viewAndWindow.getContainer().getBrushSchema().getSupportLine(), viewAndWindow.convertToBoardLength(1), LineType.LINE_TYPE_HIDDEN,
                (float) viewAndWindow.convertToBoardLength(30));
    }

    protected static BrushText getPickSupportTextBrush(ViewAndWindow viewAndWindow) {
        float millis = viewAndWindow.getContainer().getInteractionSettings().getSelectPointAndTextHeightInMillimeterOnScreen();
        // Millimetres from the settings times dots per millimetre gives the height in screen dots.
        // That height is then converted to board length.
        float height = viewAndWindow.getDotsForOneMmOnScreen() * millis;

        return new BrushText(viewAndWindow.getContainer().getBrushSchema().getSupportLine(), viewAndWindow.convertToBoardLength(height));

    }


}
