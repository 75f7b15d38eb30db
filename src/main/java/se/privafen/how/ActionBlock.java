/*
 * Groups the selected items into one Block: they are removed from the board, wrapped together and
 * added back as a single item. Points may not be part of a block.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Block;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionBlock extends Action {

	public ActionBlock(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Block";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		// At least two items must be selected, and not one of them may be a point.
		return selection.getCountItems() >= 2
				&& selection.getCountEquals(Point.class) == 0;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpTwo(this, hf.CAT_BLOCK, "Create Block",
			"Creating a block from two or more items that afterwards will be regarded as a single item.",
			"Select at least two items. Do not select any points.");
	}

	@Override
	public boolean needInput(Board board) {
		return false;
	}

	@Override
	public Input getInput(Board board) {
		// Overrides the cached input, so this action never has input.
		return null;
	}

	@Override
	public void performSub(ContextPerform c) {
		List<BoardItem> items = new ArrayList<BoardItem>();
		for (BoardItem item : c.selection.getSelectedBoardItems()) {
			items.add(item);
			// Each selected item leaves the board before the block that holds it is added.
			c.boardItems.removeItem(item);
		}

		Block block = new Block(items, new Point(1, 0));
		c.addItem(block);

		// Selection is cleared because its items are now inside the block and no longer on the
		// board alone.
		c.selection.clear();
	}
}
