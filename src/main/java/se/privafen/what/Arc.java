package se.privafen.what;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Tools;
import se.privafen.ui.BrushLine;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

//------------------------------------------------------------------------------
// An arc of a circle, given by center, radius, start angle and sweep angle.
//------------------------------------------------------------------------------
public class Arc extends BoardItemDraw {

	/**
	 * Value returned by getTagId for type checks without instanceof.
	 */
	public static final String TAG_ID = "Arc";

	/**
	 * Cache for getSelectPoints, filled on the first call. All geometry fields are final, so it
	 * never goes stale.
	 */
	private List<Point> points = null;

	// The center of the circle for this arc.
	//
	private final Point center;

	// The radius of the circle for this arc.
	//
	private final double radius;

	// From angle in radian.
	//
	private final double startAngle;

	// Sweep angle from from angle in radian.
	//
	private final double sweepAngle;
	
	// Is filled or not.
	//
	private final boolean isFilled;

	/**
	 * Angles are stored exactly as given.
	 */
	public Arc(Point center, double radius, double startAngle, double sweepAngle, boolean isFilled, Layer layer) {
		super(layer);

		this.center = center;
		this.radius = radius;
		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
		this.isFilled = isFilled;
	}

	// ------------------------------------------------------------------------
	// Create an arc that goes from p1 to p2. The shortest arc when multiple
	// arc posibilities are possible.
	// ------------------------------------------------------------------------
	public Arc(Point p1, Point p2, double radius, boolean isFilled, Layer layer) {
		// a is half the chord. b is the distance from the chord midpoint to the center, by
		// Pythagoras. Example: a chord of 6 with radius 5 gives a = 3 and b = 4. If the radius is
		// below a, b clamps to 0, so sqrt never gets a negative, and the center falls on the chord
		// midpoint.
		super(layer);

		// The radius must be larger than half the distance from p1 to p2.
		//
		double a = p1.distance(p2) / 2.0;
		double b = Math.sqrt(Math.max(0, radius * radius - a * a));

		// The distance center of circle -> center of p1 - p1 does not change.
		// The center of the circle is then either to the right or the left.
		// Draw first along p1->p2 and then rotate to get (c-p1) to right or left.
		//
		Point va = p2.newSubtract(p1).newLength(a);
		// The center is offset from the chord by a quarter turn. The sign of this rotation picks
		// which of the two possible centers is used.
		Point vb = va.newRotate(Tools.RAD_90).newLength(b);

		this.radius = radius;
		this.center = p1.newAdd(va).newAdd(vb);
		this.startAngle = p1.newSubtract(center).getAngle();
		this.sweepAngle = Tools.modAngle(p2.newSubtract(center).getAngle() - startAngle);
		this.isFilled = isFilled;
	}

	// ------------------------------------------------------------------------
	// Create an arc from the circle center and two points on the radius.
	// ------------------------------------------------------------------------
	public Arc(Point center, Point p1, Point p2, boolean isFilled, Layer layer) {
		super(layer);
		
		this.center = center;
		
		// With p1 as the select point, Measurements always starts at p1 and sweeps in increasing
		// angle to p2. Example: p1 at 5.0 and p2 at 1.0 give start 5.0 and sweep 1.0 + 2*pi - 5.0,
		// about 2.28. The radius is the distance to p1; p2 only gives a direction.
		Angle.Measurements mess = new Angle.Measurements(center, p1, p2, p1);
		this.radius = mess.radius;
		this.startAngle = mess.angle1;
		this.sweepAngle = mess.angleSweep;
		this.isFilled = isFilled;
	}

	@Override
	public BoardItem newBoardItem(Layer newLayer) {
		return new Arc(center, radius, startAngle, sweepAngle, isFilled, newLayer);
	}

	// ------------------------------------------------------------------------
	// The name of this class, use to know type of item without using instanceof.
	// ------------------------------------------------------------------------
	@Override
	public String getTagId() {
		return TAG_ID;
	}

	public Point getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	public double getStartAngle() {
		return startAngle;
	}

	public double getSweepAngle() {
		return sweepAngle;
	}

	public boolean isFilled() {
		return isFilled;
	}
	
	public Point getP1() {
		return (new Point(radius, 0)).newRotate(startAngle).newAdd(center);
	}

	public Point getP2() {
		return (new Point(radius, 0)).newRotate(startAngle + sweepAngle).newAdd(center);
	}

	// ------------------------------------------------------------------------
	// Get the point for p1->p2 on the outside of the arc, in the direction of the
	// middle of the arc, at sqrt(2) times the radius from the center.
	// ------------------------------------------------------------------------
	public Point getP12Mid() {
		return (new Point(radius * Math.sqrt(2), 0)).newRotate(startAngle + sweepAngle / 2.0).newAdd(center);
	}

	// ------------------------------------------------------------------------
	// Find the end points and the extreme points for this arc.
	// ------------------------------------------------------------------------
	@Override
	public List<Point> getSelectPoints() {

		if (points == null) {
			// Start and end points on the arc.
			//
			points = new ArrayList<Point>();
			points.add(getP1());
			points.add(getP2());

			// Extreme points in each direction, which we know already by the radius.
			// On initiation, find the ones that actually lay on the arc and include.
			//
			if (isAngleWithinArc(Tools.RAD_360))
				points.add(new Point(center.x() + radius, center.y()));
			if (isAngleWithinArc(Tools.RAD_90))
				points.add(new Point(center.x(), center.y() + radius));
			if (isAngleWithinArc(Tools.RAD_180))
				points.add(new Point(center.x() - radius, center.y()));
			if (isAngleWithinArc(Tools.RAD_270))
				points.add(new Point(center.x(), center.y() - radius));
		}
		// The cached list itself is returned, so changes by a caller stay in the cache.
		return points;
	}

	// ------------------------------------------------------------------------
	// Rotate this item around 'aroundRef' [degrees] angle in radian. Return new
	// modified copy of rotated item.
	// ------------------------------------------------------------------------
	@Override
	public BoardItem rotateItem(Point aroundRef, double degrees, ContextPerform c) {
		
		Point center = getCenter().newSubtract(aroundRef).newRotate(degrees).newAdd(aroundRef);
		Point p1 = getP1().newSubtract(aroundRef).newRotate(degrees).newAdd(aroundRef);
		Point p2 = getP2().newSubtract(aroundRef).newRotate(degrees).newAdd(aroundRef);
		// The rotated start point stays p1, so the arc covers the same part of the circle.
		return new Arc(center, p1, p2, isFilled, getLayer());
	}

	// ------------------------------------------------------------------------
	// Return new modified copy of moved item.
	// The new item is moved 'moveRel' relative to what it used to be.
	// ------------------------------------------------------------------------
	@Override
	public BoardItem moveItem(Point moveRel, ContextPerform c) {
		
		Point center = getCenter().newAdd(moveRel);
		Arc arc = new Arc(center, getRadius(), getStartAngle(), getSweepAngle(), isFilled, getLayer());
		// Start and sweep are unchanged, so both lists hold the same extreme points in the same
		// order and pair up one to one.
		c.pointMoved(getSelectPoints(), arc.getSelectPoints());
		return arc;
	}

	@Override
	public BoardItem copyItem(Point offset, BoardItems boardItems, LayerHandler layerHandler) {

		Point nc = center.newAdd(offset);
		return new Arc(nc, radius, startAngle, sweepAngle, isFilled, getLayer());
	}

	@Override
	public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems boardItems, LayerHandler layerHandler) {

		Point center = getCenter().mirror(firstPointOfLine, secondPointOfLine);
		// Mirroring reverses the direction of rotation. The ends are swapped so the
		// increasing-angle sweep from the new p1 covers the mirrored part.
		Point p2 = getP1().mirror(firstPointOfLine, secondPointOfLine);
		Point p1 = getP2().mirror(firstPointOfLine, secondPointOfLine);
		return new Arc(center, p1, p2, isFilled, getLayer());
	}

	@Override
	public BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform c) {
		
		Point newCenter = getCenter().scale(constantPoint, factor, direction);
		BoardItem item;
		if (direction == null) {
			item = new Arc(newCenter, radius * factor, startAngle, sweepAngle, isFilled, getLayer());
			// A uniform scale keeps the angles, so old and new select points pair up in order.
			c.pointMoved(getSelectPoints(), item.getSelectPoints());
		} else {
			// A scale along a direction no longer gives a circle, so an Ellipse item is returned
			// instead.
			item = new Ellipse(newCenter, getRadius(), direction.newLength(factor), startAngle, sweepAngle, isFilled, getLayer());
		}
		return item;
	}

	@Override
	public void extendWindowToFit(ViewAndWindow viewAndWindow, double paddingPercent) {
		// The ends and the extreme points that lie on the arc touch its bounding box.
		for (Point p : getSelectPoints()) {
			viewAndWindow.expandWindowToFit(p, paddingPercent);
		}
	}

	@Override
	public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow window) {

		// The distance from a point to the arc can be calculated in two ways:
		// 1) The point is within the sweep angle: the distance is the line from
		// center to p minus radius.
		// 2) The point is outside the sweep angle: the distance is min of p to p1
		// and p to p2.
		// -----------------------------------------------------------------
		return Tools.isInSweepAngle(startAngle, sweepAngle, p.newSubtract(getCenter()).getAngle()) ?
				Math.abs(getCenter().distance(p) - radius) : Math.min(p.distance(getP1()), p.distance(getP2()));
	}

	@Override
	public void createScreenItem(ContextDraw contextDraw, ScreenItemFactory screenItemFactory, boolean selected) {

		// Brush depends on the selected status of the item.
		//
		BrushLine brushLine = contextDraw.newBrushLine(getLayer(), selected, !isFilled, isFilled);

		// Draw arc line.
		//
		screenItemFactory.createArc(contextDraw, this, brushLine);

		// Draw the end points separately.
		//
		createScreenItemEndPoint(contextDraw, screenItemFactory, brushLine, getP1(), getP2());
		createScreenItemSelectPoints(contextDraw, screenItemFactory, brushLine);
	}

	@Override
	public List<Point> interceptPointsOn(BoardItem item) {

		List<Point> list;

		if (item instanceof Line) {

			// Line and Circle hold the intersection logic and are called with this arc. Their
			// method must not hand back to this one, or the calls would repeat forever.
			list = item.interceptPointsOn(this);

		} else if (item instanceof Circle) {

			list = item.interceptPointsOn(this);

		} else if (item instanceof Arc) {

			Arc arc = (Arc) item;
			// These are the full-circle intercepts, filtered by both arcs. An empty result becomes
			// null.
			list = Circle.getCircleInterceptPoints(getCenter(), getRadius(), arc.getCenter(), arc.getRadius());
			arc.removeInterceptPointsNotOnLine(list);
			removeInterceptPointsNotOnLine(list);

			// Return list if you really found something.
			// Otherwise return null.
			//
			if (list != null && list.size() > 0)
				return list;

			list = null;

		} else {

			list = null;
		}
		return list;
	}

	@Override
	public boolean onLine(Point p) {

		// The radius match uses the tolerance of Tools.same. The angle check includes the ends.
		return Tools.same(getCenter().distance(p), getRadius()) && isAngleWithinArc(p.newSubtract(getCenter()).getAngle());
	}

	// ------------------------------------------------------------------------
	// Remove points from the list that are not on the arc defined by this instance.
	// ------------------------------------------------------------------------
	public void removeInterceptPointsNotOnLine(List<Point> points) {

		int i = 0;
		// A null list is allowed. The index only moves on a kept point, because a removal shifts
		// the next point into place.
		while (points != null && points.size() > i) {
			if (onLine(points.get(i)))
				i++;
			else
				points.remove(i);
		}
	}

	// ------------------------------------------------------------------------
	// Cut up the current arc item into smaller pieces at the specified points.
	// If no split points are inside the arc null is returned.
	// ------------------------------------------------------------------------
	@Override
	public List<? extends BoardItem> split(List<Point> interceptPoints) {

		ArrayList<Arc> arcs = new ArrayList<>();
		arcs.add(this);
		// Pieces added during the loop are checked too, so each point splits whichever piece holds
		// it strictly inside. Example: start 1.0, sweep 2.0, point at 2.5 gives (1.0, 1.5) and
		// (2.5, 0.5). The else branch handles a point past the 2*pi wrap.
		for (int i = 0; i < arcs.size(); i++)
			for (Point iPoint : interceptPoints) {
				double angle = iPoint.newSubtract(getCenter()).getAngle();
				if (arcs.get(i).isAngleWithinArcExludedEnds(angle)) {
					double startAngle = arcs.get(i).getStartAngle();
					double sweepAngle = arcs.get(i).getSweepAngle();
					if (angle > startAngle) {
						arcs.set(i, new Arc(getCenter(), getRadius(), startAngle, angle - startAngle, isFilled, getLayer()));
						arcs.add((new Arc(getCenter(), getRadius(), angle, startAngle + sweepAngle - angle, isFilled, getLayer())));
					} else {
						arcs.set(i, new Arc(getCenter(), getRadius(), startAngle, Tools.RAD_360 - startAngle + angle, isFilled, getLayer()));
						arcs.add((new Arc(getCenter(), getRadius(), angle, Tools.modAngle(startAngle + sweepAngle) - angle, isFilled, getLayer())));
					}
				}
			}
		// Fewer than two pieces means no point lay strictly inside.
		if (arcs.size() <= 1)
			arcs = null;
		return arcs;
	}

	/**
	 * Ends are excluded, so a split point at an end never makes a zero-length piece.
	 */
	private boolean isAngleWithinArcExludedEnds(double angle) {

		return Tools.isInSweepAngleExludedEnds(getStartAngle(), getSweepAngle(), angle);
	}

	private boolean isAngleWithinArc(double angle) {

		return Tools.isInSweepAngle(getStartAngle(), getSweepAngle(), angle);
	}
}
