/*
 * Narrows ActionScaleOneTouch to one axis by overriding the handle, fixed point and direction. The
 * handle and fixed point sit on opposite sides of the box middle along the direction. The
 * inherited performSub then scales by how far the touch moves along that direction, compared with
 * the handle.
 */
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
 * Scales the selected items in one direction only, x (first direction) or y, by dragging the
 * handle on that side of the items. A single block is scaled along its own axes, so its parts
 * follow its scale types.
 */
public class ActionScaleDirectionOneTouch extends ActionScaleOneTouch {

    /**
     * True scales along x, or along a lone block's rotation. False scales along the direction a
     * quarter turn from it.
     */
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
        return hf.newHelpThreeIcon(this, hf.CAT_FP_ADD_FURNITURE, "Scale Items in One Direction",
                "Stretch one or more items in one direction by touch, for example to make a U shaped staircase L shaped.",
                "Select one or more items.", "Touch and drag the arrow on the right or top side of the items.");
    }

    /** From the middle to the side of the box that the direction points at. */
    private Point getHalfExtent(Selection selection) {
        Dimension d = selection.getDimensionSelectionFitsWithin();
        // Made unit length so that only its components weigh width and height.
        Point direction = getDirection(selection).newLength(1);
        // Example: a box 4 wide and 2 high with direction (1, 0) gives length (1·4 + 0·2)/2 = 2.
        // The handle then lands 2 right of the middle and the fixed point 2 left of it, on the
        // midpoints of the two sides.
        return direction.newLength((Math.abs(direction.x()) * d.getWidth() + Math.abs(direction.y()) * d.getHeight()) / 2);
    }

    @Override
    protected Point getHandle(Selection selection) {
        return selection.getDimensionSelectionFitsWithin().getMiddlePoint().newAdd(getHalfExtent(selection));
    }

    @Override
    protected Point getFixedPoint(Selection selection) {
        return selection.getDimensionSelectionFitsWithin().getMiddlePoint().newSubtract(getHalfExtent(selection));
    }

    @Override
    protected Point getDirection(Selection selection) {
        // Only a single selected block uses its own axes. Several items, or one item that is not a
        // block, use the fixed x and y axes.
        if (selection.getCountItems() == 1 && selection.getFirstSelection() instanceof Block) {
            Point rotation = ((Block) selection.getFirstSelection()).getRotation();
            // The second direction is the block's rotation turned a quarter turn.
            return firstDirection ? rotation : rotation.newRotate(Math.PI / 2);
        }
        return firstDirection ? new Point(1, 0) : new Point(0, 1);
    }
}
