/*
 * Creates a square room of four walls centred on the current view, then adds a room area inside it
 * from the chosen list entry. It runs only when nothing is selected, and it clears the selection
 * afterwards.
 */
package se.privafen.how.fp;

import se.privafen.how.InputList;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.Wall;

public class ActionNewRoomNoDimension extends ActionAddRoomArea {

	public ActionNewRoomNoDimension(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Create Room";
	}

	@Override
	public boolean canPerformAction(final Board board, final Selection selection) {
		return selection.getCountItems() == 0;
	}

	@Override
	public Help getHelp(HelpFactory hf) {

		return hf.newHelpThree(
				this,
				hf.CAT_FP_ADD_ROOM_AREAS,
				"Create Room",
				"Create a new room.",
				"Make sure nothing is selected by pressing 'Clear Selection' if visible",
				" and select the name of the room from the list.");
	}

	@Override
	public void performSub(ContextPerform c) {

		Point pc = c.getViewAndWindow().getCenterPoint();

		// Starts at the corner offset (-2.5, -2.5). Each quarter-turn rotation moves the offset to
		// the next corner, giving a square with side 5 around the view centre pc.
		Point rel = new Point(-2.5, -2.5);
		Point p0 = pc.newAdd(rel);
		rel = rel.newRotate(-Math.PI / 2.0);
		Point p1 = pc.newAdd(rel);
		rel = rel.newRotate(-Math.PI / 2.0);
		Point p2 = pc.newAdd(rel);
		rel = rel.newRotate(-Math.PI / 2.0);
		Point p3 = pc.newAdd(rel);

		Layer l = c.getLayerHandler().getLayer("Wall Items");

		// Consecutive walls share corner Point objects, and the last wall closes the loop back to
		// p0.
		addItem(new Wall(p0, p1, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l), c);
		addItem(new Wall(p1, p2, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l), c);
		addItem(new Wall(p2, p3, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l), c);
		addItem(new Wall(p3, p0, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l), c);

		// The midpoint of the opposite corners p0 and p2 is the view centre, so the room area is
		// placed inside the square.
		addRoomArea(c, (InputList) c.input, p0.newMidPoint(p2));

		c.selection.clear();
	}

}
