/*
 * Changes the thickness of one selected wall or wall item. The entered length becomes both half
 * widths, and an optional selected point decides which face keeps its place. changeThickness
 * shifts the centre line toward that face, replaces the item, schedules recomputation at the new
 * end points and reports both end moves.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.how.InputLength;
import se.privafen.how.Tools;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

public class ActionChangeThickness
    extends Action
{

    public ActionChangeThickness(RgbColor buttomBrush) {
        super(buttomBrush);
    }


    @Override
    public String getTitle(Board board) {
        return "Change Thickness";
    }
  

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Allows either the wall item alone, or the wall item plus one Point.
        return
            selection.getCountItems() == 1 && selection.getCountExtends(WallItem.class) == 1 ||
            selection.getCountItems() == 2 && selection.getCountExtends(WallItem.class) == 1 && selection.getCountExtends(Point.class) == 1;
    }

    
    @Override
    public boolean needInput(Board board) {
        return true;
    }


    @Override
    public Input getInput(Board board) {
        return new InputLength("Enter thickness", 2 * Wall.DEFAULT_HALF_WIDTH_IN_METER, new String[]{"Change"});
    }

    
    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this, hf.CAT_FP_WALL_THICKNESS, "Change Wall Thickness", 
                "Change the thickness of the wall items.", 
                "Select a wall or wall item and a point if you want left or right side to stand still. ", 
                " and enter the wall thickness.",
                "Oxj-CoU_Qck");
    }


    @Override
    public void performSub(ContextPerform c) {
        // A negative entry is used as its absolute value, and values under Tools.SAME_LIMIT are
        // rejected.
        double thickness = Math.abs(((InputLength)c.getInput()).getLength());
        if (thickness < Tools.SAME_LIMIT)
            c.getViewAndWindow().messageToUser("New thickness must be above zero.");
        else {
            WallItem wall = c.selection.getItemExtends(WallItem.class, 1);
            Point p = c.selection.getItemExtends(Point.class, 1);
            changeThickness(c, thickness, wall, p);
        }
    }


    protected static void changeThickness(ContextPerform c, double thickness, WallItem wall, Point p) {
        // Only the direction of relRight matters: it is the perpendicular obtained by rotating the
        // wall by -π/2. Its length is replaced below.
        Point relRight = wall.getP1().newSubtract(wall.getP0()).newRotate(-Math.PI / 2 ).newLength(wall.getWidthRight() * 2);
        
        // diff is half the change in total thickness; going from 0.1 + 0.1 to 0.3 gives 0.05.
        double diff = (thickness - wall.getWidthLeft() - wall.getWidthRight()) / 2.;
        Point rel;
        if (p == null) {
            // With no point the centre line stays put, so both faces move out by diff.
            rel = new Point(0, 0); 
        } else {
            // With equal half widths, shifting the centre by diff along relRight keeps the face
            // away from relRight in place, and the negative shift keeps the face on relRight's
            // side. Which shift applies depends on whether the point is nearer end 0's left or
            // right corner.
            if (wall.getEnd0().left.distance(p) < wall.getEnd0().right.distance(p))
                rel = relRight.newLength(diff);
            else {
                rel = relRight.newLength(-diff);
            }
        }

        Point newP0 = wall.getP0().newAdd(rel);
        Point newP1 = wall.getP1().newAdd(rel);
        
        // Both half widths become thickness/2, so uneven widths end up equal.
        WallItem newWall = wall.newWallItem(newP0, newP1, thickness / 2, thickness / 2, wall.getLayer(), wall);
        c.replaceItem(wall, newWall);
        c.scheduleRecomputeInducedVariablesForItemsWithPoint(newP0);
        c.scheduleRecomputeInducedVariablesForItemsWithPoint(newP1);
        // pointMoved runs after the replacement and scheduling, with the old and new position of
        // each end.
        c.pointMoved(wall.getP0(), newP0);
        c.pointMoved(wall.getP1(), newP1);
        
        c.selection.clear();
    }

    
}
