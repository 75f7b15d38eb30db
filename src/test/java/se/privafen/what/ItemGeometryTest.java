/*
 * Checks the tap-selection geometry of angles and ellipses on plain points, with no Android
 * screen.
 */
package se.privafen.what;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The distances that a tap selects items by.
 */
public class ItemGeometryTest {

	@Test
	public void anAngleMeasuredTheOtherWayIsSelectedOnItsOwnExtensionLines() {
		// The select point lies outside the inner sweep, so the angle runs from (0,2) round to (1,0).
		Angle angle = new Angle(new Point(0, 0), new Point(1, 0), new Point(0, 2), new Point(-1, 0), null);
		// Distance 0, as the point lies on the extension line of the arm through (0,2).
		assertEquals(0, angle.getSelectDistance(new Point(0, 1.5), null, null), 1e-9);
	}

	@Test
	public void theClosestPointOfAStretchedEllipseIsOnItsCurve() {
		Ellipse ellipse = new Ellipse(new Point(0, 0), 1, new Point(3, 0), false, null);
		Point p = new Point(4, 1);
		double nearest = Double.MAX_VALUE;
		// Samples 100000 points of the curve x=3cos t, y=sin t and keeps the nearest to (4,1); the
		// computed closest point must match within 1e-6.
		for (int i = 0; i < 100000; i++) {
			double t = 2 * Math.PI * i / 100000;
			nearest = Math.min(nearest, p.distance(new Point(3 * Math.cos(t), Math.sin(t))));
		}
		assertEquals(nearest, ellipse.getClosestPoint(p).distance(p), 1e-6);
	}
}
