/*
 * Toggles the fill of every selected arc. The action is offered only when the selection is
 * non-empty and holds nothing but arcs. The fill state of the first arc found decides both the
 * button title and the new state. If that arc is filled, all selected arcs are rebuilt unfilled;
 * otherwise all become filled, so a mixed selection ends up uniform. The button shows a drawn
 * filled-arc icon in place of text.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.Button;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Arc;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Selection;

public class ActionFillArc extends Action {

    public ActionFillArc(RgbColor buttomBrush) {
        super(buttomBrush);
    }

    @Override
    public String getTitle(Board b) {
        return isFilled(b.getSelection()) ? "Remove Fill" : "Fill";
    }

    @Override
    public boolean canPerformAction(Board b, Selection selection) {
        // An empty selection would pass the all-arcs loop below, so it is rejected first.
        if (selection.getCountItems() == 0){
            return false;
        }
        
        for (BoardItem bi : selection.getSelectedBoardItems()) {
            if (!(bi instanceof Arc)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the first arc in the selection is read. The method returns false when the selection
     * holds no arc.
     */
    private boolean isFilled(Selection selection) {
        for (BoardItem bi : selection.getSelectedBoardItems()) {
            if (bi instanceof Arc) {
                return ((Arc)bi).isFilled();
            }
        }
        return false;
    }

    @Override
    public boolean needInput(Board b) {
        return false;
    }

    @Override
    public Input getInput(Board b) {
        return null;
    }

    @Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThreeIcon(
						this,
						hf.CAT_ARC,
						"Fill or Remove Fill in Arc",
						"Fill chosen arcs or remove filling.",
						"Select one or more arcs.",
						"Touch the action button with an Arc Filled on it.");
	}

    @Override
    public void performSub(ContextPerform c) {
        // This is the new state, the inverse of the first arc's. For example, if the first arc is
        // filled and the second is not, both come out unfilled.
        boolean isFilled = !isFilled(c.selection);
        for (BoardItem bi : c.selection.getSelectedBoardItems()) {
            Arc a = (Arc) bi;
            // Each arc is rebuilt with the same center, end points and layer; only the fill flag
            // differs.
            c.replaceItem(bi, new Arc(a.getCenter(),a.getP1(), a.getP2(), isFilled, a.getLayer()));
        }
        c.selection.clear();
    }
    
    @Override
    public boolean useIconOnButton() {
        return true;
    }

    @Override
    public void drawIcon(CanvasScreen canvasScreen, Button button) {
        drawIconArcFill(canvasScreen,
                30.0f, 70.0f, 45.0f, 350.0f, 115.0f);
    }
}
