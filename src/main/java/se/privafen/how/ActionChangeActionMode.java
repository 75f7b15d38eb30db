/*
 * Switches the board's main action mode by name. The action is offered only while no items are
 * selected and the container holds more than one mode. getInput lists the mode names in container
 * order. performSub then reads the chosen text and finds the mode with that name.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

public class ActionChangeActionMode
        extends Action {

    public ActionChangeActionMode(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board board) {
        return "Change Mode";
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
        // A single mode leaves nothing to switch to. Modes can only be changed with an empty
        // selection, as the help text also says.
        return board.getContainer().getActionModes().size() > 1 &&
                selection.getCountItems() == 0;
    }
    
    @Override
    public boolean needInput(Board board) {
        return true;
    }

    @Override
    public Input getInput(Board board) {
        return new InputList("Select Mode", getActionModeNames(board));
    }
    
    @Override
    public Help getHelp(HelpFactory hf) {
        return hf.newHelpTwo(this,
                hf.CAT_OTHER,
                "Change Main Mode",
                "The main mode determines which set of actions that appears dependent on your selection.",
                "Select 'Clear Selection'."
                );
    }

    @Override
    public void performSub(ContextPerform context) {
        // The chosen index points into the texts offered by getInput, so it yields the mode's name
        // rather than its id.
        String modeName = context.input.getActionTexts()[context.input.getActionsChosen()];
        
        // Modes are matched by name and the first match wins, so two modes sharing a name would
        // make the later one unreachable.
        for (Mode mode : context.container.getActionModes()) {
            if (modeName.equals(mode.getName())) {
                context.getBoard().setActionMode(mode.getId());
                return;
            }
        }
        // Reached only when no mode carries the chosen name.
        throw new PrivafenException("Failed to set new mode.");
    }

    private List<String> getActionModeNames(Board board) {
        List<String> modeNames = new ArrayList<String>();
        for (Mode mode : board.getContainer().getActionModes()) {
            modeNames.add(mode.getName());
        }
        return modeNames;
    }
}
