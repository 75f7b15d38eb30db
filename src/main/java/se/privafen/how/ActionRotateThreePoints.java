/*
 * Rotates the selected rotatable items around the first of three selected points. The rotation
 * angle is the angle swept from the second point to the third, as seen from the first. performSub
 * reads the three points, derives the angle, passes everything to the inherited rotate and then
 * clears the selection. The action runs at once with no user input.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionRotateThreePoints extends ActionRotate {

    public ActionRotateThreePoints(RgbColor buttomBrush) {
	super(buttomBrush);
    }

    @Override
    public boolean canPerformAction(Board board, Selection selection) {
	// Enabled only with exactly three points selected and at least one selected item whose
	// canRotate is true.
	if (selection.getCountEquals(Point.class) == 3) {
	    for (BoardItem item : selection.getSelectedBoardItems()) {
		if (item.canRotate()) {
		    return true;
		}
	    }
	}
	return false;
    }

    @Override
    public Help getHelp(HelpFactory hf) {
	return hf.newHelpThreeIcon(this, hf.CAT_ROTATE_SCALE, "Rotate Items by Points",
		"Rotate given items using three points to define the rotation point and angle of rotation.",
		"Select three points. First point define the point the items will be rotate around. The line between first and second point define the start angle. The line between the third and first point define the end angle.",
		"Touch the action button with Rotate arrow on it.");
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
    public void performSub(ContextPerform c) {
	Point aroundRef = c.getSelection().getItemEquals(Point.class, 1);
	Point degree1 = c.getSelection().getItemEquals(Point.class, 2);
	Point degree2 = c.getSelection().getItemEquals(Point.class, 3);

	// Both angles are taken from vectors that start at the pivot, so the result is end angle minus
	// start angle. If the second point lies at angle A around the pivot and the third at angle B,
	// the items turn by B minus A.
	double degrees = degree2.newSubtract(aroundRef).getAngle()
		- degree1.newSubtract(aroundRef).getAngle();

	rotate(c, degrees, aroundRef, c.getSelection(), c.layerHandler,
		c.getBoardItems(), c.getViewAndWindow());

	c.getSelection().clear();
    }
}
