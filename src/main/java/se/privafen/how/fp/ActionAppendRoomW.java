/*
 * Appends a room beyond a selected door, window or wall opening, taking its size from two selected
 * walls. One wall is perpendicular to the item and fixes the offset side; the other is parallel
 * and fixes the depth. Each method rebuilds the inner Walls class from the current selection to
 * classify these three items. getInput measures default lengths from the item end nearest the
 * perpendicular wall. setWallToCopyFrom tells the inherited computation which selected item each
 * new side copies from.
 */
package se.privafen.how.fp;

import se.privafen.how.Input;
import se.privafen.how.InputSeriesLength;
import se.privafen.how.Tools;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public class ActionAppendRoomW
    extends ActionAppendRoomDWO
{
 
    public ActionAppendRoomW(RgbColor buttomBrush) {
        super(buttomBrush);
    }


    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Wall counts as a WallItem here, so this means two walls plus one other wall item.
        // depthWall is null unless one wall is perpendicular and the other parallel to the item.
        return 
                selection.getCountExtends(WallItem.class) == 3 && 
                selection.getCountExtends(Wall.class) == 2 && 
                selection.getCountItems() == 3 && 
                new Walls(selection).depthWall != null;
    }


    @Override
    public Point getSelectedPoint(Selection selection) {
        return new Walls(selection).getSelectedPoint();
    }

    
    @Override
    public Input getInput(Board board) {
        
        Walls ws = new Walls(board.getSelection());
        Point sp = ws.getSelectedPoint();
        
        // The offset is the perpendicular gap from the selected end to the offset wall's line,
        // less that wall's left half width. For example, a gap of 0.5 with a half width of 0.1
        // gives 0.4.
        double offset = 
                sp.closestPerpendicularPoint(ws.offsetWall.getP0(), ws.offsetWall.getP1()).
                    distance(sp) - 
                ws.offsetWall.getWidthLeft();

        // The depth works the same way: it subtracts both the depth wall's and the wall item's
        // left half widths from the perpendicular gap to the depth wall's line.
        double depth = 
                sp.closestPerpendicularPoint(ws.depthWall.getP0(), ws.depthWall.getP1()).
                distance(sp) - 
                ws.depthWall.getWidthLeft() -
                ws.wallItem.getWidthLeft();
        
        InputSeriesLength input = new InputSeriesLength("Enter lengths", 
                new String[]{"Select the width of the room.", "Select the height of the room", "Select the offset of the room"}, 
                new String[]{"Add"});
        
        // Values are added in prompt order. The first prompt gets the depth, the second gets the
        // item length plus the offset (1.0 plus 0.4 gives 1.4), and the third gets the offset.
        input.getLengths().add(depth);
        input.getLengths().add(ws.wallItem.getLength() + offset);
        input.getLengths().add(offset);
        
        return input;
    }
    
    
    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this, hf.CAT_FP_APPEND_ROOM, "Append Room giving Width", 
                "Append a room beyond selected door, window, or wall opening. " +
                    "Width need to be measured or entered.", 
                "Select a door, window, or wall opening and the a left or right wall of the room. " +
                    "Also, select a wall that can be extended to be the depth wall.",
                " and if using 'Camera Mode', aim and touch the horizontal screen line at width walls", 
                "TEevIdT-yuU"); 
    }


    @Override
    protected void setWallToCopyFrom(ContextPick c, Compute comp) {
        
        Walls ws = new Walls(c.selection);
        
        comp.wiP12ToCopyWithFrom = ws.depthWall;
        
        // The offset wall supplies the p0-p1 side when its P0 is nearer p0c than p3c. Otherwise it
        // supplies the p2-p3 side and the wall item supplies the p0-p1 side.
        if (ws.offsetWall.getP0().distance(comp.p0c) < 
                ws.offsetWall.getP0().distance(comp.p3c)) {
            comp.wiP01ToCopyWithFrom = ws.offsetWall;
            comp.wiP23ToCopyWithFrom = ws.wallItem;
        } else {
            comp.wiP01ToCopyWithFrom = ws.wallItem;
            comp.wiP23ToCopyWithFrom = ws.offsetWall;
        }
    }


    @Override
    public int getNextPickCount(int pickCount) {
        // A zero or negative count gives 1; any positive count gives 4.
        return pickCount <= 0 ? 1 : 4;
    }
    
    
    public class Walls {
        
        public WallItem wallItem;
        public Wall offsetWall;
        public Wall depthWall;
        
        
        public Walls(Selection selection) {
            // getSelectedWallItem is inherited. The two walls are the first and second selected
            // Wall items.
            wallItem = ActionAppendRoomW.this.getSelectedWallItem(selection);
            
            Wall w1 = selection.getItemExtends(Wall.class, 1);
            // Each wall's angle to the item is folded so that antiparallel (π) counts as parallel
            // (0). Both fields are set only for a perpendicular and parallel pair within
            // Tools.same; otherwise both stay null.
            double a1 = w1.getP1().newSubtract(w1.getP0()).angle(wallItem.getP1().newSubtract(wallItem.getP0())); 
            if (Tools.same(a1, Math.PI))
                a1 -= Math.PI; 
            
            Wall w2 = selection.getItemExtends(Wall.class, 2);
            double a2 = w2.getP1().newSubtract(w2.getP0()).angle(wallItem.getP1().newSubtract(wallItem.getP0())); 
            if (Tools.same(a2, Math.PI))
                a2 -= Math.PI; 
            
            if (Tools.same(a1, Math.PI / 2) && Tools.same(a2, 0)) {
                offsetWall = w1;
                depthWall = w2;
            } else if (Tools.same(a2, Math.PI / 2) && Tools.same(a1, 0)) {
                offsetWall = w2;
                depthWall = w1;
            }
        }

        
        public Point getSelectedPoint() {
            // Picks the item end nearer the offset wall's P0.
            return wallItem.getP0().distance(offsetWall.getP0()) < wallItem.getP1().distance(offsetWall.getP0()) ?
                    wallItem.getP0() : wallItem.getP1();
        }
        
    }
    
    
}
