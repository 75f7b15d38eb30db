/*
 * Re-hangs a selected door from a single touch. The touched point is stored as the input.
 * performSub then builds four doors that share the old door's ends, widths and layer but differ in
 * end order and in the boolean constructor flag. It keeps the one whose open-handle point lies
 * nearest the touch and swaps it in before recomputing induced variables.
 */
package se.privafen.how.fp;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Input;
import se.privafen.how.InputPoint;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Door;

public class ActionChangeDoorHanging
    extends ActionAbstract
{

    public ActionChangeDoorHanging(RgbColor buttomBrush) {
        super(buttomBrush);
    }
    
    
    @Override
    public boolean isEnabledForCameraMode() {
        return false;
    }

    
    @Override
    public boolean isEnabledForEnterValueMode() {
        return false;
    }

    
    @Override
    public boolean isEnabledForTouchMode() {
        return true;
    }
    
    
    @Override
    public int getPickCountToDo(ContextPick co) {
        return 1;
    }


    @Override
    public String getTitle(Board board) {
        return "Change Hanging";
    }


    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Exactly one item may be selected, and it must be a door.
        return selection.getCountItems() == 1 && selection.getCountExtends(Door.class) == 1;
    }

    
    public Door getSelectedDoor(Selection selection) {
        return selection.getItemExtends(Door.class, 1);
    }


    @Override
    public boolean needInput(Board board) {
        return true;
    }


    @Override
    public boolean inputIsPopulatedWithDefaultValues(Board board) {
        return true;
    }

    
    @Override
    public Input getInput(Board board) {
        InputPoint input =  new InputPoint("Select point close to door handle");
        // setInputValue replaces the (0,0) default with the picked point.
        input.setPoint(new Point(0, 0));
        return input;
    }
    
    
    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this, hf.CAT_FP_ADD_WALL_ITEMS, "Change Door Hanging", 
                "Change the hanging of the door.", 
                "Select a door.",
                " and touch the screen where you want the door to point.");
    }


    @Override
    public void performSub(ContextPerform c) {
        Door door = getSelectedDoor(c.selection);
        Point p = ((InputPoint)c.getInput()).getPoint();
        
        // Candidates are compared in order with a strict less-than. On equal distances the earlier
        // one is kept, starting with P0 to P1 and flag true.
        Door newDoor = new Door(door.getP0(), door.getP1(), door.getWidthLeft(), door.getWidthRight(), true, door.getLayer());
        newDoor = minDist(newDoor, new Door(door.getP0(), door.getP1(), door.getWidthLeft(), door.getWidthRight(), false, door.getLayer()), p);
        newDoor = minDist(newDoor, new Door(door.getP1(), door.getP0(), door.getWidthLeft(), door.getWidthRight(), true, door.getLayer()), p);
        newDoor = minDist(newDoor, new Door(door.getP1(), door.getP0(), door.getWidthLeft(), door.getWidthRight(), false, door.getLayer()), p);
        
        c.replaceItem(door, newDoor);
        // Induced variables are recomputed after the replacement so they see the new door.
        ActionNewWallItem.recomputeInducedVariables(c);
        c.selection.clear();
        
    }

    
    private Door minDist(Door minDoor, Door newDoor, Point point) {
        // Distances are measured from each candidate's open-handle point to the touched point.
        double minDist = minDoor.getPointOpenHandle().distance(point);
        double newDist = newDoor.getPointOpenHandle().distance(point);
        return newDist < minDist ? newDoor : minDoor;
    }
    

    @Override
    public void createSupportLines(Board board, ContextDraw context, ViewAndWindow viewAndWindow, ContextPick pc, Selection selection) {
    }


    @Override
    public Point getFirstReferencePickPoint(ContextPick pc) {
        // The current door's handle point is the reference from which the pick is taken.
        return getSelectedDoor(pc.selection).getPointOpenHandle();
    }


    @Override
    public void setInputValue(ContextPick pc) {
        ((InputPoint)pc.getInput()).setPoint(pc.getManualRefPoint());
    }
   
    
}
