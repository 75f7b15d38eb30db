/*
 * Lets the user edit one selected item through its tag form. getInput turns the item into a Tag
 * with the storage's board tag converter and hands it to an InputTag. performSub turns the edited
 * tag back into an item and swaps it in for the old one. Points cannot be edited this way.
 */
package se.privafen.how;

import se.privafen.io.BoardTagConverter;
import se.privafen.io.Tag;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionChangeBoardItemProperties extends Action {

    public ActionChangeBoardItemProperties(RgbColor buttomBrush) {
        super(buttomBrush);
    }
    
    @Override
    public String getTitle(Board board) {
        return "Change Properties";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        return selection.getCountItems() == 1 &&
                  !(selection.getFirstSelection() instanceof Point);
    }

    @Override
    public boolean needInput(Board board) {
        return true;
    }

    @Override
    public Input getInput(Board board) {
        BoardItem boardItem = board.getSelection().getFirstSelection();
        // The tag is built under BoardTagConverter.NAMESPACE; the same converter reads it back in
        // performSub.
        Tag tag = board.getContainer().getStorage().getBoardTagConverter().newTag(boardItem, BoardTagConverter.NAMESPACE);
        return new InputTag("Change Properties", tag);
    }

    @Override
    public void performSub(ContextPerform context) {
        Tag tag = ((InputTag)context.input).getTag();
        BoardItem oldItem = context.selection.getFirstSelection();
        BoardItem newItem;
        // replaceItem and clear sit inside the try, so when parsing fails the old item and the
        // selection stay as they were. Any exception from the replacement is caught as well and
        // reported as a bad field value.
        try {
            newItem = context.container.getStorage().getBoardTagConverter().newInstance(tag, context.getBoard()); // may fail
            context.replaceItem(oldItem, newItem);
            context.selection.clear();
        } catch (Exception e) {
            context.getViewAndWindow().messageToUser("You entered wrong value in one or more fields.");
        }
    }
}
