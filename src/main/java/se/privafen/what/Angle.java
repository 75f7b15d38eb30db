package se.privafen.what;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Tools;
import se.privafen.ui.BrushLine;
import se.privafen.ui.BrushText;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

//------------------------------------------------------------------------------
// A dimension item showing the angle between two points relative to a center.
//
// The user draws the center point, then the first and second points.
// A third parameter is the point where the user wants the measurements to go.
//
//------------------------------------------------------------------------------
public class Angle extends BoardItemDimension {

	/**
	 * Value returned by getTagId, so callers can tell an angle dimension from other items without
	 * instanceof.
	 */
	public static final String TAG_ID = "Angle";

	// 1% of diagonal of the dimension surrounding all items.
	//
	static final public double ARRAW_LENGTH = 0.01;

	// 0=center, 1=first point, 2=second point, 3: selection point
	//
	private List<Point> points;

	// ------------------------------------------------------------------------
	// Constructor for angle drawn from UI.
	// ------------------------------------------------------------------------
	public Angle(Point pointCenter, Point p1, Point p2, Point select, Layer layer) {
		// The list order is fixed: center, first point, second point, select point. The getters
		// and Measurements read by these indexes.
		super(layer);
		
		points = new ArrayList<>();
		points.add(pointCenter);
		points.add(p1);
		points.add(p2);
		points.add(select);

		// Make points set unmodifiable to make copying BoardItems easier.
		//
		points = Collections.unmodifiableList(points);
	}

	/**
	 * The list is wrapped, not copied, so callers must not change newPoints after passing it in.
	 * newBoardItem passes a list that is already unmodifiable.
	 */
	private Angle(List<Point> newPoints, Layer layer) {
		super(layer);
		
		points = Collections.unmodifiableList(newPoints);
	}

	@Override
	public BoardItem newBoardItem(Layer newLayer) {
		
		// The points lists are unmodifiable so it is safe to just copy the reference.
		//
		return new Angle(points, newLayer);
	}
	
	// ------------------------------------------------------------------------
	// The name of this class, use to know type of item without using
	// instanceof.
	// ------------------------------------------------------------------------
	@Override
	public String getTagId() {
		return TAG_ID;
	}

	public Point getCenter() {
		return points.get(0);
	}

	public Point getP1() {
		return points.get(1);
	}

	public Point getP2() {
		return points.get(2);
	}

	public Point getSelect() {
		return points.get(3);
	}

	// ------------------------------------------------------------------------
	// Return a copy of this item moved by offset, in the same layer.
	// ------------------------------------------------------------------------
	@Override
	public BoardItem copyItem(Point offset, BoardItems boardItems, LayerHandler layerHandler) {
		// Rebuilt through the public constructor, so the copy keeps the four-point order and its
		// own list.
		List<Point> newPoints = new ArrayList<>();
		for (Point p : points)
			newPoints.add(p.newAdd(offset));
		return new Angle(newPoints.get(0), newPoints.get(1), newPoints.get(2), newPoints.get(3), getLayer());
	}

	@Override
	public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems boardItems, LayerHandler layerHandler) {

		List<Point> newPoints = new ArrayList<>();
		for (Point p : points)
			newPoints.add(p.mirror(firstPointOfLine, secondPointOfLine));
		// No swap of the first and second point is needed, unlike in Arc, because Measurements
		// orders them by angle and picks the side from the select point.
		return new Angle(newPoints.get(0), newPoints.get(1), newPoints.get(2), newPoints.get(3), getLayer());
	}

	// ------------------------------------------------------------------------
	// Compute measurements based on clicked points, used for drawing.
	// ------------------------------------------------------------------------
	public Measurements computeMessures() {
		return new Measurements(getCenter(), getP1(), getP2(), getSelect());
	}

	public static class Measurements {

		public Point center;
		public double angle1, angle2, angleText, angleSweep;
		public double radius;
		public Point radiusP1, radiusP2;
		public Point p1, p2;
		public Point textRelPoint;

		public Measurements(Point center, Point p1, Point p2, Point select) {

			this.center = center;
			// Both angles are taken relative to the center. The sweep formulas below treat them as
			// lying within one turn of 2*pi.
			angle1 = p1.newSubtract(center).getAngle();
			angle2 = p2.newSubtract(center).getAngle();

			// We may need to switch arrows around.
			//
			this.p1 = p1;
			this.p2 = p2;

			// After this, angle1 <= angle2.
			if (angle1 > angle2)
				switchP1P2();

			// The selected point should indicate which angle we are talking about.
			//
			double angleSelect = select.newSubtract(center).getAngle();
			// Example: angle1 0.5, angle2 2.0. A select point at 1.0 gives the inner sweep 1.5. A
			// select point at 3.0 swaps the points and gives the outer sweep 0.5 + (2*pi - 2.0),
			// about 4.78. The two sweeps add up to 2*pi.
			if (angle1 <= angleSelect && angleSelect < angle2) {

				// Middle angle of sweep.
				//
				angleText = (angle1 + angle2) / 2.0;
				angleSweep = angle2 - angle1;

			} else {

				// The selected point is outside, measure the other way around the circle.
				//
				switchP1P2();
				angleSweep = angle2 + (Tools.RAD_360 - angle1);
			}

			// Angle for dimension text.
			angleText = angle1 + angleSweep;
			// In the outer case angle1 + angleSweep can pass one turn. For example 2.0 + 4.78 =
			// 6.78 wraps to 0.5.
			if (angleText >= Tools.RAD_360)
				angleText -= Tools.RAD_360;

			// The radius of the angle we should measure.
			radius = center.distance(select);
			this.radiusP1 = this.p1.newSubtract(this.center).newLength(radius).newAdd(this.center);
			this.radiusP2 = this.p2.newSubtract(this.center).newLength(radius).newAdd(this.center);

			// Text point is line from center to the middle of the sweep, length is 1% longer than
			// radius.
			//
			textRelPoint = this.p1.newSubtract(this.center).newLength(radius * 1.01).newRotate(angleSweep / 2.0);
		}

		/**
		 * Points and angles are swapped together, so each angle stays with its own point.
		 */
		public void switchP1P2() {
			Point p = p1;
			p1 = p2;
			p2 = p;
			double t = angle1;
			angle1 = angle2;
			angle2 = t;
		}

		/**
		 * Inside the sweep this is the gap to the arc. Outside it, the gap is measured to the
		 * clicked points p1 and p2, not to the radius points.
		 */
		public double getMinimumDistance(Point p) {

			// Find the smallest radius to point p.
			//
			return Tools.isInSweepAngle(angle1, angleSweep, p.newSubtract(center).getAngle()) ? Math.abs(center.distance(p) - radius) : Math.min(p.distance(p1), p.distance(p2));
		}
	}

	@Override
	public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow window) {

		Measurements mes = computeMessures();

		// Minimum distance of an angle dimension is the smallest distance to the line
		// [first point, radius point 1], the line [second point, radius point 2] or the arc.
		//
		double dist = Double.MAX_VALUE;
		// These are the two extension lines, from each clicked point out to its radius point.
		dist = Math.min(dist, Line.computeSelectDistance(p, mes.p1, mes.radiusP1));
		dist = Math.min(dist, Line.computeSelectDistance(p, mes.p2, mes.radiusP2));
		dist = Math.min(dist, mes.getMinimumDistance(p));
		return dist;
	}

	@Override
	public List<Point> getSelectPoints() {
		// The list is unmodifiable, so callers cannot change the item through it.
		return points;
	}

	@Override
	public BoardItem notifyPointReplacement(ContextPerform c, Point replacePoint, Point withPoint) {
		List<Point> newPoints = notifyPointReplacementHelp(points, replacePoint, withPoint);
		// A null result from the helper is passed on as null, and no new item is built.
		return newPoints == null ? null : new Angle(newPoints, getLayer());
	}

	@Override
	public void createScreenItem(ContextDraw contextDraw, ScreenItemFactory screenItemFactory, boolean selected) {

		Measurements mes = computeMessures();

		// Brushes depend on the selected status of the item.
		//
		BrushText brushText = contextDraw.newBrushText(getLayer(), selected);
		BrushLine brushLine = contextDraw.newBrushLine(getLayer(), selected);

		// Draw text for angle and the small arrows to radius points.
		//
		brushText.getHeightDraw();
		// The sweep is in radians. It is shown in the degree type chosen in the interaction
		// settings.
		String text = contextDraw.getContainer().getInteractionSettings().getDegreeType().convertFromRadianToType(mes.angleSweep);
		Set<Point> endPoints = Point.createPointSet();
		double textWidth = screenItemFactory.measureTextWidthDraw(contextDraw, brushText, text);
		// The text runs perpendicular to the mid-sweep radius, half its width to each side.
		// Example: a width of 20 puts the ends 10 either side of the point just outside the arc.
		Point textP1 = mes.textRelPoint.newLength(textWidth / 2.0).newRotate(Tools.RAD_90).newAdd(mes.textRelPoint).newAdd(getCenter());
		Point textP2 = mes.textRelPoint.newLength(textWidth / 2.0).newRotate(-Tools.RAD_90).newAdd(mes.textRelPoint).newAdd(getCenter());
		screenItemFactory.createTextOnLine(contextDraw, textP1, textP2, text, brushText);

		// Arrow legs are 1% of the drawing diagonal, for example 5 for a diagonal of 500. The
		// extension line runs one leg past radiusP1.
		Point ra1 = mes.p1.newSubtract(getCenter()).newLength(contextDraw.getDiagonalOfDimensionSurroundingAllItems() * ARRAW_LENGTH);
		createScreenLine(contextDraw, screenItemFactory, mes.p1, mes.radiusP1.newAdd(ra1), brushLine, endPoints);
		// The legs at a quarter and three quarters of pi from the outward radius both lean toward
		// increasing angle, into the arc. The signs are mirrored at p2, so both heads open inward.
		createScreenLine(contextDraw, screenItemFactory, mes.radiusP1, mes.radiusP1.newAdd(ra1.newRotate(Tools.RAD_45)), brushLine, endPoints);
		createScreenLine(contextDraw, screenItemFactory, mes.radiusP1, mes.radiusP1.newAdd(ra1.newRotate(Tools.RAD_135)), brushLine, endPoints);

		Point ra2 = mes.p2.newSubtract(getCenter()).newLength(contextDraw.getDiagonalOfDimensionSurroundingAllItems() * ARRAW_LENGTH);
		createScreenLine(contextDraw, screenItemFactory, mes.p2, mes.radiusP2.newAdd(ra2), brushLine, endPoints);
		createScreenLine(contextDraw, screenItemFactory, mes.radiusP2, mes.radiusP2.newAdd(ra2.newRotate(-Tools.RAD_135)), brushLine, endPoints);
		createScreenLine(contextDraw, screenItemFactory, mes.radiusP2, mes.radiusP2.newAdd(ra2.newRotate(-Tools.RAD_45)), brushLine, endPoints);

		// Draw the end points of the cross lines that have not been drawn yet.
		//
		createScreenItemEndPoint(contextDraw, screenItemFactory, brushLine, endPoints);

		// Draw the arc between p1 and p2.
		//
		Arc arc = new Arc(mes.center, mes.radius, mes.angle1, mes.angleSweep, false, getLayer());
		// The arc starts at angle1 after any swap and sweeps angleSweep, so it runs from radiusP1
		// to radiusP2.
		screenItemFactory.createArc(contextDraw, arc, brushLine);
	}

	@Override
	public void extendWindowToFit(ViewAndWindow viewAndWindow, double paddingPercent) {
		
		// Only the four clicked points are used, including the select point.
		for (Point p : getSelectPoints())
			viewAndWindow.expandWindowToFit(p.x(), p.y(), paddingPercent);
	}
}
