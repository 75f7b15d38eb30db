/*
 * Inserts a door, window or wall opening, chosen by name, into the middle of one selected wall.
 * The wall is replaced by three pieces: wall, the chosen item, then wall again.
 */
package se.privafen.how.fp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.privafen.how.Action;
import se.privafen.how.Input;
import se.privafen.how.InputList;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Door;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;
import se.privafen.what.fp.WallOpening;
import se.privafen.what.fp.Window;

public class ActionAddWallItemToWallFromList extends Action {

	/**
	 * Caps the item length at one, whatever the wall length.
	 */
	private static final double MAX_WALL_ITEM_LENGTH = 1.0;

	public ActionAddWallItemToWallFromList(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Add Wall Item";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		return selection.getCountExtends(Wall.class) == 1 && selection.getCountItems() == 1;
	}

	@Override
	public boolean needInput(Board board) {
		return true;
	}

	@Override
	public Input getInput(Board board) {
		// The offered names are the keys of getWallItems, sorted so the chosen index lines up with
		// getActionTexts in performSub.
		return new InputList("Wall Item Type", getWallItemNames(board.getSelection()));
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThree(this, hf.CAT_FP_ADD_WALL_ITEMS, "Add Wall Item",
		        "Add window, door, or wall opening.", "Select a wall.",
		        " and select window, door or wall opening.");
	}

	private List<String> getWallItemNames(Selection selection) {
		List<String> names = new ArrayList<String>();
		names.addAll(getWallItems(selection).keySet());
		Collections.sort(names);
		return names;
	}

	/**
	 * Builds one template per type at fixed points, using the selected wall's layer. performSub
	 * only uses the template as the source passed to newWallItem.
	 */
	private Map<String, WallItem> getWallItems(Selection selection) {
		Map<String, WallItem> items = new HashMap<String, WallItem>();
		Layer l = getWall(selection).getLayer();
		items.put("Door",
		        new Door(new Point(0, 1), new Point(1, 1), Wall.DEFAULT_HALF_WIDTH_IN_METER,
		                Wall.DEFAULT_HALF_WIDTH_IN_METER, true, l));
		items.put("Wall Opening", new WallOpening(new Point(0, 1), new Point(1, 1),
		        Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
		items.put("Window",
		        new Window(new Point(0, 1), new Point(1, 1), Wall.DEFAULT_HALF_WIDTH_IN_METER,
		                Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
		return items;
	}

	private Wall getWall(Selection selection) {
		// Relies on canPerformAction, which allows exactly one selected item and requires it to
		// extend Wall.
		return ((Wall) (selection.getFirstSelection()));
	}

	@Override
	public void performSub(ContextPerform c) {
		Wall w = getWall(c.selection);
		String name = c.input.getActionTexts()[c.input.getActionsChosen()];
		WallItem copyFrom = getWallItems(c.selection).get(name);

		// The item takes a third of the wall, up to the cap, and is centred. For example, a wall 6
		// long gives an item of length 1 from 2.5 to 3.5, and a wall 1.5 long gives an item of
		// length 0.5 from 0.5 to 1.0.
		double length = w.getLength() / 3;
		if (length > MAX_WALL_ITEM_LENGTH) {
			length = MAX_WALL_ITEM_LENGTH;
		}
		Point relWallItem = w.getP1().newSubtract(w.getP0()).newLength(length);
		Point relWall = relWallItem.newLength((w.getLength() - length) / 2);
		Point p0 = w.getP0().newAdd(relWall);
		Point p1 = p0.newAdd(relWallItem);
		// Both outer pieces are created from the wall itself, so they keep its type and settings.
		// The middle piece copies the chosen template.
		c.addItem(w.newWallItem(w.getP0(), p0, w.getWidthLeft(), w.getWidthRight(), w.getLayer(), w));
		c.addItem(copyFrom.newWallItem(p0, p1, w.getWidthLeft(), w.getWidthRight(), w.getLayer(),
		        copyFrom));
		c.addItem(w.newWallItem(p1, w.getP1(), w.getWidthLeft(), w.getWidthRight(), w.getLayer(), w));

		c.removeItem(w);
		c.selection.clear();
	}

}
