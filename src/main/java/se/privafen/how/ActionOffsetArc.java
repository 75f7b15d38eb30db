/*
 * Creates a concentric copy of one selected arc, with its radius grown or shrunk by a distance. It
 * extends the circle offset action and replaces its selection check, input, performing and pick
 * handling with arc versions. The new arc keeps the centre, start angle, sweep angle and layer of
 * the original.
 */
package se.privafen.how;

import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ContextPick;
import se.privafen.ui.RgbColor;
import se.privafen.what.Arc;
import se.privafen.what.Board;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class ActionOffsetArc extends ActionOffsetCircle {

    public ActionOffsetArc(RgbColor buttomBrush) {
		super(buttomBrush);
	}

    @Override
	public boolean canPerformAction(Board board, Selection selection) {
		return selection.getSelectedBoardItems().size() == 1 && (selection.getSelectedBoardItems().get(0) instanceof Arc);
	}

	@Override
	protected Input createInput(Board board) {
		Arc arc = (Arc) board.getSelection().getFirstSelection();
        // The default is a fifth of the radius, so radius 10 suggests 2; choice 0 is Out and
        // choice 1 is In.
        return new InputLength("Enter offset distance", arc.getRadius() / 5, new String[] { "Out", "In" });
	}

	@Override
	public Help getHelp(HelpFactory hf) {
		return null;
	}

	@Override
	public void performSub(ContextPerform c) {
        double offset = Math.abs(((InputLength) c.input).getLength());
        // After Math.abs only a zero distance reaches this message; choice 1 then makes the offset
        // negative, so radius 10 with distance 2 gives 8 inward or 12 outward.
        if (offset <= 0) {
            c.getViewAndWindow().messageToUser("Offset can not be zero or below.");
            return;
        }
        if (c.input.getActionsChosen() == 1) {
            offset = -offset;
        }
		Arc a = (Arc) c.selection.getFirstSelection();
		Arc na = new Arc(a.getCenter(), a.getRadius() + offset, a.getStartAngle(), a.getSweepAngle(), false, a.getLayer());
		c.addItem(na);
		splitNewItems(c, na, c.boardItems);
		c.expandWindowToFit(na);
		c.selection.clear();
	}

	@Override
	public void setInputValue(ContextPick pc) {
		Point manualRefPoint = pc.getManualRefPoint();
		Input input = pc.getInput();
		Arc arc = (Arc) pc.selection.getFirstSelection();
		// The offset is positive when the picked point lies inside the arc's circle, which selects
		// In: radius 10 and a pick 7 from the centre give length 3 and choice 1.
		double offset = arc.getRadius() - arc.getCenter().distance(manualRefPoint);
		InputLength il = ((InputLength) input);
		il.setLength(Math.abs(offset));
		if (offset > 0) {
			il.setActionsChosen(1);
		} else {
            il.setActionsChosen(0);
        }
	}

	@Override
	public Point getFirstReferencePickPoint(ContextPick co) {
		Arc c = (Arc) co.selection.getFirstSelection();
		Point p = co.getManualRefPoint().newSubtract(c.getCenter());
		// Projects the picked point radially onto the full circle of the arc; a pick exactly at
		// the centre has no direction, so the circle point on the positive x side is used.
		return Tools.same(0, p.getLength()) ? new Point(c.getCenter().x() + c.getRadius(), c.getCenter().y())
				: p.newLength(c.getRadius()).newAdd(c.getCenter());
	}
}
