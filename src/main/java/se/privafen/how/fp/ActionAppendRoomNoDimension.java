/*
 * Appends a rectangular room beyond one selected door, window or wall opening without asking for
 * sizes. performSub works out the rectangle from the wall item alone and builds it on whichever
 * side of the wall is not already enclosed. It then adds five walls, tidies overlapping and
 * in-line walls, and places a room area at the rectangle's centre.
 */
package se.privafen.how.fp;

import se.privafen.how.InputList;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.InducedRoom;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public class ActionAppendRoomNoDimension
    extends ActionAddRoomArea
{
    
    public ActionAppendRoomNoDimension(RgbColor buttomBrush) {
        super(buttomBrush);
    }


    @Override
    public String getTitle(Board board) {
        return "Append Room";
    }


    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Exactly one item may be selected, and it must be a wall item.
        return 
               selection.getCountExtends(WallItem.class) == 1 && 
               selection.getCountItems() == 1;
    }

    
    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this, hf.CAT_FP_ADD_ROOM_AREAS, "Append Room", 
                "Append a new room beyond a window, door, or wall opening.", 
                "Select a wall item like window, door or wall opening",
                " and select the name of the room from the list.");
    }


    @Override
    public void performSub(ContextPerform c) {
        WallItem wi = (WallItem)c.selection.getFirstSelection();
        // relSmall points along the wall item with half its length, so p0 and p3 lie half a length
        // outside each end. For an item from (0,0) to (2,0), relSmall is (1,0), p0 is (-1,0), p3
        // is (3,0) and rel is (4,0), so the room is twice the item length wide and equally deep.
        Point relSmall = wi.getP1().newSubtract(wi.getP0()).newLength(wi.getLength() / 2);
        Point p0 = wi.getP0().newSubtract(relSmall);
        Point p3 = wi.getP1().newAdd(relSmall);
        Point rel = p3.newSubtract(p0);
        Point relDepth = rel.newRotate(-Math.PI / 2);
        
        // Probes 0.1 past the item's midpoint on the relDepth side. If a room is already induced
        // there, the depth is flipped and the new room is built on the opposite side.
        Point roomPoint = wi.getP0().newMidPoint(wi.getP1()).newAdd(relDepth.newLength(.1));
        InducedRoom ir = new InducedRoom(roomPoint, c.boardItems);
        if (ir.getWalls() != null) {
            relDepth = relDepth.newRotate(Math.PI);
        }
        
        Point p1 = p0.newAdd(relDepth);
        Point p2 = p1.newAdd(rel);
        
        Layer l = c.getLayerHandler().getLayer("Wall Items");
        // The five walls chain wi P0, p0, p1, p2, p3 and wi P1, so the first and last walls run
        // along the existing wall line beside the item.
        addItem(new Wall(wi.getP0(), p0, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l), c);
        addItem(new Wall(p0, p1, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l), c);
        addItem(new Wall(p1, p2, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l), c);
        addItem(new Wall(p2, p3, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l), c);
        addItem(new Wall(p3, wi.getP1(), Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l), c);

        // Overlaps are split and removed before collinear walls are joined, so the joining step
        // sees the reduced set.
        ActionAbstract.splitAndRemoveOverlappingWalls(c, c.boardItems);
        ActionAbstract.joinInLineWalls(c, c.boardItems);
        
        // The input must be an InputList. The label goes at the midpoint of the diagonal from p0
        // to p2.
        addRoomArea(c, (InputList)c.input, p0.newMidPoint(p2));

        c.selection.clear();
    }


}
