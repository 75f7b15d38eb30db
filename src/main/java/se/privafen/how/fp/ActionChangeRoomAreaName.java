/*
 * Renames every selected room area to one entered text. Each area is replaced with a new RoomArea
 * that keeps its text point, both layers and computed-area flag.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.how.InputText;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Selection;
import se.privafen.what.fp.RoomArea;

public class ActionChangeRoomAreaName
    extends Action
{

    public ActionChangeRoomAreaName(RgbColor buttomBrush) {
        super(buttomBrush);
    }


    @Override
    public String getTitle(Board board) {
        return "Change Name";
    }
  

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // True only when at least one room area is selected and nothing else is, so every cast in
        // performSub succeeds.
        int rac = selection.getCountExtends(RoomArea.class);
        return
            rac > 0 && selection.getCountItems() == rac;
    }

    
    @Override
    public boolean needInput(Board board) {
        return true;
    }


    @Override
    public Input getInput(Board board) {
        return new InputText("Enter new name", "Change");
    }

    
    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this, hf.CAT_FP_ADD_ROOM_AREAS, "Change Room Area Name", 
                "Change the room area name to given name.", 
                "Select one or more room areas by double touch on the name.",
                " and type in the new name.");
    }


    @Override
    public void performSub(ContextPerform c) {
        String newName = ((InputText)c.input).getText();

        // Every selected area receives the same name, and the selection is cleared afterwards so
        // no replaced item stays selected.
        for (BoardItem item : c.selection.getSelectedBoardItems()) {
            RoomArea ra = (RoomArea)item;
            RoomArea newArea = new RoomArea(ra.getTextPoint(), newName, ra.getLayerBackground(), ra.getLayerText(), ra.getShowComputedArea());
            c.replaceItem(ra, newArea);
        }
        c.selection.clear();
    }
    
    
}
