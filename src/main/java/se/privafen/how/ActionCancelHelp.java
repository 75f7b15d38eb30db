/*
 * Cancels whichever help or guide is shown in the edge-and-help button layout. The title, the
 * availability check and the action all read the same two states through isHelping and isGuiding.
 * Help is checked first, so it takes precedence over a guide.
 */
package se.privafen.how;

import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

public class ActionCancelHelp extends Action {

    public ActionCancelHelp(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        // When neither state is active the title is "Not used", but canPerformAction is then
        // false.
        return isHelping(board) ? "Cancel Help" : isGuiding(board) ? "Cancel Guide" : "Not used";
    }
    
    public static boolean isHelping(Board board) {
        return board.getTouchDrawController().getButtonLayoutEdgeAndHelp().getActiveHelp() != null;
    }
    
    public static boolean isGuiding(Board board) {
        return board.getTouchDrawController().getButtonLayoutEdgeAndHelp().getGuide() != null;
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        return isHelping(board) || isGuiding(board);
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
    public void performSub(ContextPerform context) {
        // Only one state is cleared per call: if help and guide are both set, the first call
        // clears the help, and the action stays available until a second call clears the guide.
        if (isHelping(context.getBoard())) {
            context.getTouchDrawController().getButtonLayoutEdgeAndHelp().setActiveHelp(null);
        }
        else if (isGuiding(context.getBoard())) {
            context.getTouchDrawController().getButtonLayoutEdgeAndHelp().setGuide(null);
        }
    }

}
