/*
 * Models a board circle as an immutable center and radius, built either directly or as the circle
 * through three points. Every transform (copy, move, mirror, rotate, scale) returns a new item and
 * leaves this one unchanged. Moving and scaling also pass the old and new select points to the
 * ContextPerform. Select points are built on first request and cached, which works because center
 * and radius never change. Intersections with circles and arcs use the static
 * getCircleInterceptPoints, and split cuts the circle into Arc pieces that start at the first
 * intercept point.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Tools;
import se.privafen.ui.BrushLine;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

public class Circle extends BoardItemDraw {
    public static final String TAG_ID = "Circle";

    private final Point center;
    private final double radius;
    /**
     * Lazily filled by getSelectPoints and reused afterwards; the final center and radius keep the
     * cached list valid.
     */
    private List<Point> points = null;


    public Circle(Point center, double radius, Layer layer) {
        super(layer);
        this.center = center;
        this.radius = radius;
    }

    /**
     * Builds the circumcircle of three points: h and k are the center coordinates that lie at
     * equal distance from all three points. Collinear points make the denominators zero.
     */
    public Circle(Point p1, Point p2, Point p3, Layer layer) {
        super(layer);
        double a = p1.x();
        double b = p1.y();
        double c = p2.x();
        double d = p2.y();
        double e = p3.x();
        double f = p3.y();
        // Worked example: points (1,0), (0,1), (-1,0) give a numerator of 0 over a denominator of
        // -2, so h is 0; k is likewise 0 over 2, so k is 0; the radius is then 1.
        double h = 0.5 * ((a*a + b*b)*(f-d) + (c*c + d*d)*(b-f) + (e*e + f*f)*(d-b)) / ((f-d)*a + (b-f)*c + (d-b)*e);
        double k = 0.5 * ((a*a + b*b)*(e-c) + (c*c + d*d)*(a-e) + (e*e + f*f)*(c-a)) / ((e-c)*b + (a-e)*d + (c-a)*f);
        center = new Point(h, k);
        radius = Math.sqrt((a-h) * (a-h) + (b-k) * (b-k));
    }

    @Override
    public BoardItem newBoardItem(Layer newLayer) {
        return new Circle(center, radius, newLayer);
    }


    @Override
    public String getTagId() {
        return TAG_ID;
    }

    public double getRadius() {
        return radius;
    }

    /**
     * The list order is fixed: the center, then the points at +x, +y, -x and -y, each one radius
     * away from the center.
     */
    @Override
    public List<Point> getSelectPoints() {
        if (points == null) {
            points = new ArrayList<>();

            points.add(getCenter());

            double x = getCenter().x();
            double y = getCenter().y();
            points.add(new Point(radius + x, y));
            points.add(new Point(x, radius + y));
            points.add(new Point(x - radius, y));
            points.add(new Point(x, y - radius));
        }
        return points;
    }

    @Override
    public BoardItem rotateItem(Point aroundRef, double degrees, ContextPerform c) {
        // The center is rotated about aroundRef by shifting it to the origin, rotating it and
        // shifting it back; the radius is unchanged.
        Point center = getCenter().newSubtract(aroundRef).newRotate(degrees).newAdd(aroundRef);
        return new Circle(center, getRadius(), getLayer());
    }

    @Override
    public BoardItem copyItem(Point offset, BoardItems boardItems, LayerHandler layerHandler) {
        Point newCenter = center.newAdd(offset);
        return new Circle(newCenter, radius, getLayer());
    }

    @Override
    public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems boardItems, LayerHandler layerHandler) {
        Point newCenter = getCenter().mirror(firstPointOfLine, secondPointOfLine);
        return new Circle(newCenter, radius, getLayer());
    }

    @Override
    public BoardItem moveItem(Point moveRel, ContextPerform c) {
        Point center = getCenter().newAdd(moveRel);
        Circle circle = new Circle(center, getRadius(), getLayer());
        // The old and new select points are reported so that the context can follow the move.
        c.pointMoved(getSelectPoints(), circle.getSelectPoints());
        return circle;
    }

    @Override
    public BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform c) {
        // The center is scaled in every case. Without a direction the radius is multiplied by
        // factor. With a direction the result is an Ellipse built from the unscaled radius and the
        // direction rescaled to length factor, spanning 0 to 2π.
        Point newCenter = getCenter().scale(constantPoint, factor, direction);
        BoardItem item;
        if (direction == null) {
            item = new Circle(newCenter, getRadius() * factor, getLayer());
        } else {
            item = new Ellipse(newCenter, getRadius(), direction.newLength(factor),
                             0.0, 2 * Math.PI, false, getLayer());
        }
        c.pointMoved(getSelectPoints(), item.getSelectPoints());
        return item;
    }

    public Point getCenter() {
        return center;
    }

    @Override
    public void extendWindowToFit(ViewAndWindow viewAndWindow, double paddingPercent) {
        // The four outer select points touch the circle's bounding box, so fitting them makes the
        // whole circle fit.
        for (Point p : getSelectPoints()) {
            viewAndWindow.expandWindowToFit(p.x(), p.y(), paddingPercent);
        }
    }

    @Override
    public double getSelectDistance(Point p, ContextDraw context, ViewAndWindow window) {
        // Gives the distance to the circumference, not to the center. For center (0,0) and radius
        // 2, the point (3,0) gives 1 and the center itself gives 2.
        return Math.abs(getCenter().distance(p) - radius);
    }

    @Override
    public void createScreenItem(ContextDraw contextDraw, ScreenItemFactory screenItemFactory, BrushLine brushLine) {
        screenItemFactory.createCircle(contextDraw, getCenter(), getRadius(), brushLine);
        createScreenItemSelectPoints(contextDraw, screenItemFactory, brushLine);
    }


    @Override
    public List<Point> interceptPointsOn(BoardItem item) {
        List<Point> list;
        if (item instanceof Line) {
            // Lines are handled by the line's own method, called with this circle as the argument.
            list = item.interceptPointsOn(this);
        } else if (item instanceof Circle) {
            list = getCircleInterceptPoints(getCenter(), getRadius(),
                                            ((Circle)item).getCenter(), ((Circle)item).getRadius());
        } else if (item instanceof Arc) {
            Arc arc = (Arc)item;
            // The arc is treated as its full circle first, and the points that are not on the arc
            // are then removed.
            list = getCircleInterceptPoints(getCenter(), getRadius(),
                                            arc.getCenter(), arc.getRadius());
            arc.removeInterceptPointsNotOnLine(list);
            // A null or empty list both come back as null.
            if (list == null || list.size() <= 0) {
                list = null;   // no interception
            }
        } else {
            list = null; // other item types are not handled
        }
        return list;
    }

    @Override
    public List<? extends BoardItem> split(List<Point> interceptPoints) {
        // The first intercept point sets the start angle of one full-turn arc, so interceptPoints
        // must not be empty.
        double startAngle = interceptPoints.get(0).newSubtract(getCenter()).getAngle();
        Arc arc = new Arc(getCenter(), getRadius(), startAngle, 2 * Math.PI, false, getLayer());
        List list;
        if (interceptPoints.size() > 1) {
            ArrayList<Point> iPoints = new ArrayList<>();
            // Works on a copy so that remove(0) leaves the caller's list untouched.
            iPoints.addAll(interceptPoints);
            iPoints.remove(0);
            list = arc.split(iPoints);
            if (list != null && list.size() > 0) {
                return list;
            }
        }
        // Reached with a single intercept point, or when splitting the arc yields nothing; the
        // whole circle is then returned as one arc.
        ArrayList<Arc> arcs = new ArrayList<>();
        arcs.add(arc);
        return arcs;
    }

    @Override
    public boolean onLine(Point point) {
        // A point counts as on the circle when its distance from the center is within
        // Tools.SAME_LIMIT of the radius.
        return Math.abs((point.newSubtract(getCenter())).getLength() - getRadius()) < Tools.SAME_LIMIT;
    }

    /**
     * Returns null when the circles are apart, share a center, or one lies inside the other.
     * Otherwise it returns two points, which nearly coincide when the circles are tangent.
     */
    public static List<Point> getCircleInterceptPoints(Point c1, double r1, Point c2, double r2) {
        double d = c1.distance(c2);
        ArrayList<Point> res;
        if (r1 + r2 - Tools.SAME_LIMIT < d || Tools.same(c1, c2)) {
            res = null;  // no interception
        } else if (d + r2 < r1 - Tools.SAME_LIMIT || d + r1 < r2 - Tools.SAME_LIMIT) {
            // no intercepts - one within another
            res = null;
        } else {
            // d2 is the distance from c2, toward c1, to the chord's midpoint, and a is half the
            // chord length. For c1 (0,0), r1 5, c2 (8,0), r2 5: d is 8, d2 is (64-25+25)/16 = 4,
            // and a is 3, which gives the points (4,3) and (4,-3).
            double d2 = (d*d - r1*r1 + r2*r2) / (2 * d);
            double a = Math.sqrt(r2*r2 - d2*d2);

            // Circles up to SAME_LIMIT apart pass the first test, but they make r2²−d2² negative,
            // and sqrt then gives NaN.
            if (Double.isNaN(a)) {
                res = null; // no interception
            } else {
                Point vd2 = c1.newSubtract(c2).newLength(d2);
                Point vd2a1 = vd2.newRotate(Math.PI / 2).newLength(a);
                Point vd2a2 = vd2.newRotate(-Math.PI / 2).newLength(a);

                Point p1 = c2.newAdd(vd2).newAdd(vd2a1);
                Point p2 = c2.newAdd(vd2).newAdd(vd2a2);

                res = new ArrayList<>();
                res.add(p1);
                res.add(p2);
            }
        }
        return res;
    }

}
