/*
 * Opens the platform menu in a list view, without input and without regard to the selection. The
 * action is available only while the interaction settings hide the top action bar.
 */
package se.privafen.how;

import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Selection;

public class ActionMenu extends Action {

    public ActionMenu(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board b) {
        return "Menu";
    }

    @Override
    public boolean canPerformAction(Board b, Selection selection) {
        return !b.getContainer().getInteractionSettings().getShowTopActionBar();
    }

    @Override
    public boolean needInput(Board b) {
        return false;
    }

    @Override
    public void performSub(ContextPerform c) {
        c.getInteractionDraw().getPlatform().showMenuInListView();
    }
}
