/*
 * Creates a text arrow from two selected points and typed text. The first selected point is the
 * first constructor argument and the second point the second, which the help text describes as
 * arrow head and text position, so selection order matters. The arrow goes on the dimension layer
 * rather than the drawing layer, and it is added and fitted without being split against other
 * items.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.TextArrow;

public class ActionNewTextArrow extends ActionPickModeEnabled {

    public ActionNewTextArrow(RgbColor buttomBrush) {
		super(buttomBrush);
	}

    @Override
    public String getTitle(Board board) {
		return "Text Arrow";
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
		return selection.getCountEquals(Point.class) == 2 && selection.getCountItems() == 2;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, hf.CAT_TEXT, "Create Text Arrow",
				"Create an arrow with text given two points and the text.",
				"Select two points. "
						+ "The first point for the arrow head "
						+ "and the second where the text should be.",
				" and then enter the text.");
	}

    @Override
	public void performSub(ContextPerform c) {
		// Index 0 and 1 follow selection order; canPerformAction has already ensured both items
		// are points.
		TextArrow text = new TextArrow((Point) c.selection.getSelectedBoardItems().get(0),
				(Point) c.selection.getSelectedBoardItems().get(1), ((InputText) c.input).getText(),
                c.layerHandler.getLayerDimension());
		c.addItem(text);
		c.expandWindowToFit(text);
		c.selection.clear();
	}
}
