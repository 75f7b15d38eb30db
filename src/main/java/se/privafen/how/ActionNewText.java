/*
 * Places a text item at one selected point, using text the user types in. The input comes from
 * createInput, and performSub creates the Text on the drawing layer with 0.0 as its second
 * argument, adds it, fits the window and clears the selection. No splitNewItems call is made,
 * unlike the line actions.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.Text;

public class ActionNewText extends ActionPickModeEnabled {

    public ActionNewText(RgbColor buttomBrush) {
		super(buttomBrush);
	}

    @Override
    public String getTitle(Board board) {
		return "Text";
	}

    @Override
	public boolean needInput(Board board) {
		return true;
	}

    @Override
	protected Input createInput(Board board) {
		return new InputText("Enter text", "Create");
	}

    @Override
	public boolean canPerformAction(Board board, Selection selection) {
		// Exactly one item, and it is a Point, which matches the unchecked cast in performSub.
		return selection.getCountEquals(Point.class) == 1 && selection.getCountItems() == 1;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, hf.CAT_TEXT, "Create Text",
				"Create a text item given its position and the text it self.",
				"Select a point which will be the location of the text.", " and then enter the text.");
	}

    @Override
	public void performSub(ContextPerform c) {
		Text text = new Text((Point) c.selection.getFirstSelection(), 0.0, ((InputText) c.input).getText(),
                c.layerHandler.getLayerDraw());
		c.addItem(text);
		c.expandWindowToFit(text);
		c.selection.clear();
	}
}
