/*
 * Each test builds items by selecting points and starting creation actions on the application's
 * own board, then runs edits through ActionRunner. The resulting geometry is checked within small
 * tolerances. setUp turns automatic split and join off so items stay as created, and sets the
 * length type to metres.
 */
package se.privafen.how;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.PrivafenApplication;
import se.privafen.what.Arc;
import se.privafen.what.Block;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Circle;
import se.privafen.what.Distance;
import se.privafen.what.Ellipse;
import se.privafen.what.Line;
import se.privafen.what.Point;
import se.privafen.what.Text;

/**
 * The CAD mode's actions as the app offers them: items selected on the app's board, the action
 * taken from the mode, and its input answered through the input's own callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CadActionsTest {

	private Container container;
	private InteractionDraw draw;
	private ActionRunner run;

	@Before
	public void setUp() {
		// The container comes from the Robolectric application, so the tests act on the app's own
		// InteractionDraw and board.
		container = ((PrivafenApplication) RuntimeEnvironment.getApplication()).getContainer();
		draw = container.getInteractionDraw();
		run = new ActionRunner(draw);
		// Kept off so item counts depend only on the actions run; one test turns it back on.
		container.getInteractionSettings().setUseAutomaticSplitAndJoin(false);
		container.getInteractionSettings().setLengthType("Meter", 4);
	}

	private Board board() {
		return draw.getBoard();
	}

	private void select(BoardItem... items) {
		run.select(items);
	}

	private Input start(Class<? extends Action> type) {
		return run.start(type);
	}

	private <T extends BoardItem> List<T> items(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (T item : run.items(type)) {
			// Keeps the exact class only, unlike run.items, so subclasses of Line or Arc are not
			// counted.
			if (item.getClass() == type) {
				found.add(item);
			}
		}
		return found;
	}

	private Line line(double x0, double y0, double x1, double y1) {
		select(new Point(x0, y0), new Point(x1, y1));
		start(ActionNewLinePoints.class);
		List<Line> lines = items(Line.class);
		// The new line is taken to be the last Line in the board's list.
		return lines.get(lines.size() - 1);
	}

	private void point(Input in, double x, double y) {
		run.point(in, x, y);
	}

	@Test
	public void newLineCircleTextAndDistance() {
		Line line = line(0, 0, 3, 0);
		// The second selected point becomes the line's P1.
		assertTrue(new Point(3, 0).same(line.getP1()));

		select(new Point(1, 1));
		// Button 0 with "1.5" answers the radius prompt, and the callback returns true when the
		// value is accepted.
		assertTrue(((InputText) start(ActionNewCircle.class)).performActionCallBack(draw, true, 0, "1.5"));
		assertEquals(1.5, items(Circle.class).get(0).getRadius(), 1e-9);

		select(new Point(2, 2));
		((InputText) start(ActionNewText.class)).performActionCallBack(draw, true, 0, "Hello");
		assertEquals("Hello", items(Text.class).get(0).getText());

		select(new Point(0, 0), new Point(0, 4));
		start(ActionNewDistance.class);
		// The points (0,0) and (0,4) are 4 apart.
		assertEquals(4, items(Distance.class).get(0).getP1().distance(items(Distance.class).get(0).getP2()), 1e-9);
	}

	@Test
	public void arcsContinueALineAndAnArcSmoothly() {
		Line line = line(0, 0, 2, 0);
		select(line, new Point(2, 0));
		// The line ends at (2,0) running along x, and the arc drawn toward (3,1) continues it.
		point(start(ActionNewArcExtendLine.class), 3, 1);
		Arc fromLine = items(Arc.class).get(0);
		// Tangent to the line at (2,0): the centre lies straight above or below that end.
		assertEquals(2, fromLine.getCenter().x(), 1e-9);

		// Takes whichever end of the arc is not (2,0).
		Point end = Tools.same(fromLine.getP1(), new Point(2, 0)) ? fromLine.getP2() : fromLine.getP1();
		select(fromLine, end);
		point(start(ActionNewArcExtendArc.class), end.x() + 1, end.y() + 2);
		Arc fromArc = items(Arc.class).get(1);
		// Tangent at the shared end: both centres lie on the same line through that end.
		Point r0 = fromLine.getCenter().newSubtract(end);
		Point r1 = fromArc.getCenter().newSubtract(end);
		// The cross product r0.x*r1.y - r0.y*r1.x is zero only for parallel radii: r0 = (0,1) and
		// r1 = (0,-3) give 0*(-3) - 1*0 = 0.
		assertEquals(0, r0.x() * r1.y() - r0.y() * r1.x(), 1e-6);

		// Fitting the window to a half circle takes in its bulge, not only its ends.
		Line far = line(100, 0, 102, 0);
		select(far, new Point(102, 0));
		// Tangent at (102,0) and reaching (102,40), the arc has its centre at (102,20) and radius
		// 20, so its right side is at x = 122.
		point(start(ActionNewArcExtendLine.class), 102, 40);
		draw.getViewAndWindow().expandWindowToFit(board());
		assertTrue(draw.getViewAndWindow().getBoardWindowDimension().getRightUpX() >= 122);
	}

	@Test
	public void moveCopyAndRotateBySelection() {
		Line line = line(0, 0, 2, 0);
		select(line);
		point(start(ActionMoveOnePoint.class), 1, 2);
		Line moved = items(Line.class).get(0);
		assertEquals(1, items(Line.class).size());
		// The answer (1,2) takes the line's start there: (0,0)-(2,0) becomes (1,2)-(3,2), and it
		// is still a single line.
		assertTrue(new Point(1, 2).same(moved.getP0()) && new Point(3, 2).same(moved.getP1()));

		select(moved);
		point(start(ActionCopyOnePoints.class), 0, 1);
		// A copy keeps the original, so there are now two lines.
		assertEquals(2, items(Line.class).size());

		// Rotating 90 degrees about (1,2) takes the end (3,2), which is 2 to the right of the
		// pivot, to (1,4), 2 above it; either end may hold it.
		select(items(Line.class).get(0), new Point(1, 2));
		((InputText) start(ActionRotate.class)).performActionCallBack(draw, true, 0, "90");
		Line rotated = items(Line.class).get(0);
		assertTrue(new Point(1, 4).same(rotated.getP1()) || new Point(1, 4).same(rotated.getP0()));
	}

	@Test
	public void scaleRefusesAZeroLengthAndStretchesAnEllipseAlongADirection() {
		Line line = line(0, 0, 2, 0);
		select(line, new Point(0, 0), new Point(2, 0));
		((InputText) start(ActionScale.class)).performActionCallBack(draw, true, 0, "0");
		// A scale factor of 0 is refused, so the end stays at (2,0).
		assertTrue(new Point(2, 0).same(items(Line.class).get(0).getP1()));

		// A quarter of an ellipse twice as wide as high, stretched to double along the diagonal.
		Ellipse ellipse = new Ellipse(new Point(0, 0), 1, new Point(2, 0), 0.3, Math.PI / 2, false, board().getLayerHandler().getLayerDraw());
		board().getBoardItems().getItems().add(ellipse);
		Point origin = new Point(0, 0), direction = new Point(1, 1);
		select(ellipse, origin, direction);
		((InputText) start(ActionScaleDirection.class)).performActionCallBack(draw, true, 0, Double.toString(2 * Math.sqrt(2)));
		Ellipse scaled = items(Ellipse.class).get(0);
		// Samples the original arc every 0.25 radians from 0.3 over a quarter turn, scales each
		// point by 2 along the direction, and asks whether the new ellipse passes through it.
		for (double t = 0.3; t < 0.3 + Math.PI / 2; t += 0.25) {
			Point p = ellipse.transformToNormalSpace(new Point(Math.cos(t), Math.sin(t)));
			assertTrue(scaled.onLine(p.scale(origin, 2, direction)));
		}
		// The start point must also land on the new start, so the arc is not shifted around the
		// curve.
		Point end = ellipse.transformToNormalSpace(ellipse.getP0ArcSpace()).scale(origin, 2, direction);
		assertTrue(end.same(scaled.transformToNormalSpace(scaled.getP0ArcSpace())));
	}

	@Test
	public void trimAndFilletShortenLines() {
		line(0, 0, 4, 0);
		Line cutter = line(2, -1, 2, 1);
		// The vertical cutter at x = 2 and the pick at (4,0) remove the right part, leaving 2 on y
		// = 0.
		select(cutter, new Point(4, 0));
		start(ActionTrim.class);
		double longest = 0;
		for (Line l : items(Line.class)) {
			if (Tools.same(l.getP0().y(), 0) && Tools.same(l.getP1().y(), 0)) {
				longest = Math.max(longest, l.getLength());
			}
		}
		assertEquals(2, longest, 1e-9);

		Line a = line(10, 0, 14, 0);
		Line b = line(14, 0, 14, 4);
		select(a, b);
		((InputText) start(ActionFillet.class)).performActionCallBack(draw, true, 0, "1");
		Arc arc = items(Arc.class).get(0);
		assertEquals(1, arc.getRadius(), 1e-9);
		assertTrue(new Point(13, 1).same(arc.getCenter()));
	}

	@Test
	public void blockBreakUndoAndRedo() {
		Line a = line(0, 0, 1, 0);
		Line b = line(0, 1, 1, 1);
		select(a, b);
		// The two lines go into one block and leave the item list.
		start(ActionBlock.class);
		assertEquals(1, items(Block.class).size());
		assertEquals(0, items(Line.class).size());

		select(items(Block.class).get(0));
		start(ActionBlockBreak.class);
		assertEquals(2, items(Line.class).size());

		// Undo reverts the break, bringing the block back; redo applies the break again.
		start(ActionUndo.class);
		assertEquals(1, items(Block.class).size());
		start(ActionRedo.class);
		assertEquals(0, items(Block.class).size());
		assertEquals(2, items(Line.class).size());
	}

	@Test
	public void extendWithAutomaticSplitLeavesOnlyTheExtendedLine() {
		// Turned on for this test only, since setUp turns it off before each test.
		container.getInteractionSettings().setUseAutomaticSplitAndJoin(true);
		Line shortLine = line(0, 0, 1, 0);
		Line wall = line(2, -1, 2, 1);
		select(shortLine, wall);
		// Extending to the wall at x = 2 must replace (0,0)-(1,0), not leave it next to the
		// extended line.
		start(ActionExtend.class);
		for (Line l : items(Line.class)) {
			assertFalse("the old line is gone", l.getP0().same(new Point(0, 0)) && l.getP1().same(new Point(1, 0)));
		}
	}

	@Test
	public void inwardOffsetShrinksACircleAndZeroIsRefused() {
		select(new Point(0, 0));
		((InputText) start(ActionNewCircle.class)).performActionCallBack(draw, true, 0, "1");
		select(items(Circle.class).get(0));
		((InputText) start(ActionOffsetCircle.class)).performActionCallBack(draw, true, 1, "0.25");
		assertEquals(2, items(Circle.class).size());
		assertEquals(0.75, items(Circle.class).get(1).getRadius(), 1e-9);

		select(items(Circle.class).get(0));
		((InputText) start(ActionOffsetCircle.class)).performActionCallBack(draw, true, 0, "0");
		assertEquals(2, items(Circle.class).size());

		Line line = line(5, 0, 7, 0);
		select(line, new Point(7, 0));
		// The arc from the end (7,0) toward (7,2) has its centre at (7,1) and radius 1, so the
		// inward offset gives 0.75.
		point(start(ActionNewArcExtendLine.class), 7, 2);
		select(items(Arc.class).get(0));
		((InputText) start(ActionOffsetArc.class)).performActionCallBack(draw, true, 1, "0.25");
		assertEquals(0.75, items(Arc.class).get(1).getRadius(), 1e-9);
	}

	@Test
	public void distanceOffsetKeepsItsType() {
		select(new Point(0, 0), new Point(3, 4));
		start(ActionNewDistance.class);
		select(items(Distance.class).get(0));
		start(ActionDistanceHorizontal.class);
		// The type set by the horizontal action must survive both offset changes.
		int type = items(Distance.class).get(0).getType();
		select(items(Distance.class).get(0));
		start(ActionDistanceIncreaseOffset.class);
		assertEquals(type, items(Distance.class).get(0).getType());
		select(items(Distance.class).get(0));
		start(ActionDistanceDecreaseOffset.class);
		assertEquals(type, items(Distance.class).get(0).getType());
	}
}
