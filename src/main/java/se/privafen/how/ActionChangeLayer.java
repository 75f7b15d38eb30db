/*
 * Moves the selected items onto a layer chosen from a list. getInput lists the layer names in the
 * layer handler's order. performSub maps the chosen index back to a name, looks the layer up by
 * that name, and replaces each selected item with a copy on that layer. Selections that include
 * any point are refused.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionChangeLayer
        extends Action {

    public ActionChangeLayer(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Layer";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // At least one item must be selected and none of them may be a point.
        return selection.getCountEquals(Point.class) == 0 && selection.getCountItems() > 0;
    }
    
    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpThree(this,
                hf.CAT_OTHER,
                "Change Layer",
                "Change Layer on one or more items.",
                "Select one or more items. Do not select any points.",
                " and select the new layer from the list."
                );
    }

    @Override
    public boolean needInput(Board board) {
        return true;
    }

    @Override
    public Input getInput(Board board) {
        // The array follows the order of getLayers(), so the chosen index in performSub refers to
        // the same name.
        String[] layerNames =  new String[board.getLayerHandler().getLayers().size()];
        for (int i = 0; i < board.getLayerHandler().getLayers().size(); i++) {
            layerNames[i] = board.getLayerHandler().getLayers().get(i).getName();
        }
        return new InputList("Select a layer", layerNames);
    }

    @Override
    public void performSub(ContextPerform context) {
        String layerName = ((InputList)context.input).getActionTexts()[((InputList)context.input).getActionsChosen()];
        // The layer is looked up again by name, so layers with equal names resolve to whatever
        // getLayer returns for that name.
        Layer layer = context.layerHandler.getLayer(layerName);
        
        for (BoardItem boardItem : context.selection.getSelectedBoardItems()) {
            // Items are not changed in place: each is swapped for the new item returned by
            // newBoardItem(layer).
            context.replaceItem(boardItem, boardItem.newBoardItem(layer));
        }
        context.selection.clear();
    }
}
