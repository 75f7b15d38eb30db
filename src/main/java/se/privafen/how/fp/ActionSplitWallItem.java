/*
 * Replaces the one selected wall with two walls meeting at its midpoint, with no user input
 * needed. The halves are new Wall objects with default half widths on the layer named "Wall
 * Items", so the original's widths and layer are not carried over.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public class ActionSplitWallItem extends Action {

    public ActionSplitWallItem(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Split";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        return selection.getCountExtends(Wall.class) == 1 && selection.getCountItems() == 1;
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
    public void performSub(ContextPerform c) {
        // canPerformAction requires the single selected item to be a Wall, so the cast holds.
        WallItem wi = (WallItem) c.selection.getFirstSelection();
        Point mid = wi.getP0().newMidPoint(wi.getP1());

        Layer l = c.getLayerHandler().getLayer("Wall Items");
        c.addItem(new Wall(wi.getP0(), mid, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
        c.addItem(new Wall(mid, wi.getP1(), Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
        c.removeItem(wi);
        c.selection.clear();
    }

}
