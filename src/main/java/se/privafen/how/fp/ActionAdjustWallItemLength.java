/*
 * Lets the user drag one end of a single selected wall item along the item's own line.
 * canPerformAction admits the item, getFirstReferencePickPoint and getOnItemButton place the drag
 * handle, and performSub turns the touched point into a new end position. performSub then hands
 * that move to the context's pointMoved, asks for all room areas to be recomputed and clears the
 * selection.
 */
package se.privafen.how.fp;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.InputPoint;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ButtonLayoutItems;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;
import se.privafen.what.fp.WallItem;

/**
 * Changes the length of the selected wall item by moving one of its ends along its own line to a
 * picked point; what shares that end point follows it. One instance works on a wall, another on a
 * door, window or wall opening, each at one end.
 */
public class ActionAdjustWallItemLength extends ActionOffsetWall {

	/** True works on P0, false on P1. */
	private final boolean zeroEndOfWallItem;
	/** True works on a wall, false on a door, window or wall opening. */
	private final boolean wall;

	public ActionAdjustWallItemLength(RgbColor buttomBrush, boolean zeroEndOfWallItem, boolean wall) {
		super(buttomBrush);
		this.zeroEndOfWallItem = zeroEndOfWallItem;
		this.wall = wall;
	}

	@Override
	public String getTitle(Board board) {
		return "Adjust Length";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		// The final clause compares "is a Wall" with the wall flag, so a wall instance accepts
		// only walls and the other instance only wall items that are not walls.
		return selection.getCountItems() == 1 && selection.getCountExtends(WallItem.class) == 1
				&& (selection.getCountExtends(Wall.class) == 1) == wall;
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpThreeIcon(this, hf.CAT_FP_CREATE_EXTEND_ROOM, "Adjust length and width of room",
				"Change the length of a wall, door, window or wall opening along its own direction.",
				"Select the wall, door, window or wall opening.", "Touch and drag the arrow near one of its ends.");
	}

	private Point getEnd(WallItem wi) {
		return zeroEndOfWallItem ? wi.getP0() : wi.getP1();
	}

	private Point getOtherEnd(WallItem wi) {
		return zeroEndOfWallItem ? wi.getP1() : wi.getP0();
	}

	/** A wall's own end holds the move-end button, so its handle sits a quarter in from the end. */
	private Point getHandle(WallItem wi) {
		// Example: end (400,0) and other end (0,0), length 400: a wall's handle is at (400,0) plus
		// a vector of length 100 toward (0,0), which is (300,0); for a door or window the handle
		// is the end itself.
		return wall ? getEnd(wi).newAdd(getOtherEnd(wi).newSubtract(getEnd(wi)).newLength(wi.getLength() / 4)) : getEnd(wi);
	}

	@Override
	public Point getFirstReferencePickPoint(ContextPick pc) {
		return getHandle(getWallItem(pc.selection));
	}

	@Override
	public void performSub(ContextPerform c) {
		WallItem wi = getWallItem(c.selection);
		// Unit vector pointing from the fixed end toward the moving end, so positive lengths lie
		// on the moving end's side.
		Point direction = getEnd(wi).newSubtract(getOtherEnd(wi)).newLength(1);
		Point touched = ((InputPoint) c.getInput()).getPoint();
		// The handle's offset from the end is kept, so the end follows the drag.
		double length = touched.newSubtract(getOtherEnd(wi)).dotProduct(direction) + getEnd(wi).distance(getHandle(wi));
		// Example with the wall above: a touch at (250,5) projects to 250 along (1,0), and adding
		// the handle offset of 100 gives 350, so the end moves to (350,0). A drag to or past the
		// fixed end gives a length under 1e-03, and nothing changes.
		if (length < 1e-03)
			return;
		// The new end is rebuilt from the fixed end and the unit direction, so a touch off to the
		// side never bends the item off its line.
		c.pointMoved(getEnd(wi), getOtherEnd(wi).newAdd(direction.newLength(length)));
		setRecomputeAllRoomAreas(c);
		c.selection.clear();
	}

	@Override
	public ButtonLayoutItems.Button getOnItemButton(Selection selection, ViewAndWindow window) {
		WallItem wi = getWallItem(selection);
		// The button sits on the handle and points from the fixed end to the moving end, matching
		// the one-direction drag that performSub allows.
		return new ButtonLayoutItems.Button(getHandle(wi), ButtonLayoutItems.Button.LARGE_BUTTON_RADIUS_IN_MM_ON_SCREEN,
				getEnd(wi).newSubtract(getOtherEnd(wi)).getAngle(), ButtonLayoutItems.Button.ON_ITEM_TYPE_ONE_DIRECTIONS, window);
	}
}
