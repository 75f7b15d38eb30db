/*
 * Builds a T-shaped extension on a selected wall with no user input. The wall is cut into thirds,
 * and the middle third is pushed out into a square whose depth is one third of the wall length.
 * The five new walls use the default half width on the "Wall Items" layer, the original wall is
 * removed, and a recomputation of all room areas is flagged.
 */
package se.privafen.how.fp;

import se.privafen.how.Action;
import se.privafen.how.ActionOneTouchAbstract;
import se.privafen.how.Input;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.Layer;
import se.privafen.what.Point;
import se.privafen.what.Selection;
import se.privafen.what.fp.InducedRoom;
import se.privafen.what.fp.Wall;

/**
 * Add a new part that is rectangular in shape to a selected Wall.
 *
 */
public class ActionExtendRoomTshapeNoInput extends Action {

	public ActionExtendRoomTshapeNoInput(RgbColor buttomBrush) {
		super(buttomBrush);
	}

	@Override
	public String getTitle(Board board) {
		return "Extend Room";
	}

	@Override
	public boolean canPerformAction(Board board, Selection selection) {
		return (selection.getCountExtends(Wall.class) == 1
				&& selection.getCountItems() == 1);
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
	public Help getHelp(HelpFactory hf) {
		return hf.newHelpTwo(this, hf.CAT_FP_ADD_ROOM_AREAS,
				"Extend Room",
				"Extend a room into a T shaped room.",
				"Select the wall you want to extend.");
	}

	@Override
	public void performSub(ContextPerform c) {

		Wall wall = (Wall)c.selection.getFirstSelection();

		// E.g. a 6 m wall gives 2 m for the offset, the width and the depth.
		double newPartDist = wall.getLength()/3;
		Point midWall = wall.getP0().newMidPoint(wall.getP1());

		Point rel = wall.getP1().newSubtract(wall.getP0()).newLength(newPartDist);

		Point relDepth = rel.newRotate(-Math.PI/2);
		// The test point lies one third of the wall length off the midpoint. If an induced room is
		// found there, the depth flips to the opposite side.
		if (new InducedRoom(midWall.newAdd(relDepth), c.boardItems).getWalls() != null) {
			relDepth = relDepth.newRotate(Math.PI);
		}

		// e0 and e3 stay on the wall line at one and two thirds, e.g. (2,0) and (4,0) for a wall
		// from (0,0) to (6,0); e1 and e2 lie out at the chosen depth.
		Point e0 = wall.getP0().newAdd(rel);
		Point e1 = e0.newAdd(relDepth);
		Point e2 = e1.newAdd(rel);
		Point e3 = e2.newSubtract(relDepth);

		Layer l = c.getLayerHandler().getLayer("Wall Items");
		c.addItem(new Wall(wall.getP0(), e0, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
		c.addItem(new Wall(e0, e1, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
		c.addItem(new Wall(e1, e2, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
		c.addItem(new Wall(e2, e3, Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
		c.addItem(new Wall(e3, wall.getP1(), Wall.DEFAULT_HALF_WIDTH_IN_METER, Wall.DEFAULT_HALF_WIDTH_IN_METER, l));
		// The original is removed only after its five replacements are added.
		c.removeItem(wall);

		ActionOneTouchAbstract.setRecomputeAllRoomAreas(c);

		c.selection.clear();
	}

}
