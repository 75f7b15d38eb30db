package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.RgbColor;
import se.privafen.what.Block;
import se.privafen.what.Board;
import se.privafen.what.Dimension;
import se.privafen.what.Point;
import se.privafen.what.Selection;

/**
 * Scales the selected items in one direction only, by dragging the handle in the middle of the
 * right side (first direction) or the top side (second direction). A single block is scaled along
 * its own axes, so its parts follow its scale types.
 */
public class ActionScaleDirectionOneTouch extends ActionScaleOneTouch {

    private final boolean firstDirection;

    public ActionScaleDirectionOneTouch(RgbColor buttomBrush, boolean firstDirection) {
        super(buttomBrush);
        this.firstDirection = firstDirection;
    }

    @Override
    public String getTitle(Board board) {
        return "Scale Direction";
    }

    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThreeIcon(this, "Add Furniture", "Scale Items in One Direction",
                "Stretch one or more items in one direction by touch, for example to make a U shaped staircase L shaped.",
                "Select one or more items.", "Touch and drag the arrow on the right or top side of the items.");
    }

    @Override
    protected Point getHandle(Selection selection) {
        Dimension d = selection.getDimensionSelectionFitsWithin();
        return firstDirection ? new Point(d.getRightUpX(), d.getMiddlePoint().y()) : new Point(d.getMiddlePoint().x(), d.getRightUpY());
    }

    @Override
    protected Point getFixedPoint(Selection selection) {
        Dimension d = selection.getDimensionSelectionFitsWithin();
        return firstDirection ? new Point(d.getLeftDownX(), d.getMiddlePoint().y()) : new Point(d.getMiddlePoint().x(), d.getLeftDownY());
    }

    @Override
    protected Point getDirection(Selection selection) {
        if (selection.getCountItems() == 1 && selection.getFirstSelection() instanceof Block) {
            Point rotation = ((Block) selection.getFirstSelection()).getRotation();
            return firstDirection ? rotation : rotation.newRotate(Math.PI / 2);
        }
        return firstDirection ? new Point(1, 0) : new Point(0, 1);
    }
}
