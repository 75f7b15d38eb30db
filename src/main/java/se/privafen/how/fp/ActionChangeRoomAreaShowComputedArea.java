/*
 * Toggles whether the selected room areas show their computed area. The new value is the inverse
 * of the first selected area's flag and is applied to all of them, so a mixed selection ends up
 * uniform. The value is also saved in the usage properties under ActionAddRoomArea's key.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Selection;
import se.privafen.what.fp.RoomArea;

public class ActionChangeRoomAreaShowComputedArea
    extends Action
{

    public ActionChangeRoomAreaShowComputedArea(RgbColor buttomBrush) {
        super(buttomBrush);
    }


    @Override
    public String getTitle(Board board) {
        return "Change Area Visibility";
    }
  

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // Uses the same test as renaming: one or more room areas and no other items.
        int rac = selection.getCountExtends(RoomArea.class);
        return
            rac > 0 && selection.getCountItems() == rac;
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
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this, hf.CAT_FP_ADD_ROOM_AREAS, "Change Area Visibility", 
                "Remove the computed area if there or adding it if not there.", 
                "Select one or more room areas by double touch on the name.");
    }


    @Override
    public void performSub(ContextPerform c) {
        
        // Stays null only when nothing is selected, in which case no property is written.
        Boolean newShowComputedArea = null;
        for (BoardItem item : c.selection.getSelectedBoardItems()) {
            RoomArea ra = (RoomArea)item;
            if (newShowComputedArea == null)
                newShowComputedArea = !ra.getShowComputedArea();
                
            // Name, text point and layers are kept; only the flag changes.
            RoomArea newArea = new RoomArea(ra.getTextPoint(), ra.getName(), ra.getLayerBackground(), ra.getLayerText(), newShowComputedArea);
            c.replaceItem(ra, newArea);
        }
        if (newShowComputedArea != null)
            c.getContainer().getUsageProperties().setBoolean(ActionAddRoomArea.lastShowComputedAreaKey, newShowComputedArea);
        c.selection.clear();
    }

    
}
