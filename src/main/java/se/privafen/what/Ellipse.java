/*
 * Models an ellipse or elliptical arc as a circle of radius radiusArcSpace around center in an
 * "arc space", which transformToNormalSpace stretches by the length of stretchUnit along its
 * direction. Start and sweep angles are measured in that arc space and are both null for a
 * complete ellipse. Hit tests, select points and split work on the circle after mapping points
 * into arc space, while getClosestPoint360Sweep solves the true nearest point by Newton iteration.
 * Edits never change an instance but build new Ellipse objects, and the lazily cached endpoints
 * and select points stay valid because the geometry fields are final.
 */
package se.privafen.what;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.atan;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static se.privafen.how.Tools.isInSweepAngle;
import static se.privafen.how.Tools.isInSweepAngleExludedEnds;
import static se.privafen.how.Tools.modAngle;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Tools;
import se.privafen.ui.BrushLine;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

public class Ellipse extends BoardItemDraw {

    public static final String TAG_ID = "Ellipse";
    /**
     * Holds the center, the axis ends that lie on the drawn arc and, for a partial arc, both
     * endpoints; getSelectPoints fills it on first call.
     */
    private List<Point> points = null; // Created lazily on first request
    /**
     * Cached start point in arc-space coordinates; callers map it with transformToNormalSpace
     * before using it as a drawn point.
     */
    private Point p0ArcSpace = null;
    private Point p1ArcSpace = null;
    private final Point center;
    private final double radiusArcSpace;
    /**
     * Its length is the stretch factor and its angle the stretch direction; across that direction
     * the ellipse keeps radiusArcSpace, as the a and b = 1 factors in getClosestPoint360Sweep
     * show.
     */
    private final Point stretchUnit;
    /**
     * Null together with sweepArcSpaceAngle for a complete ellipse; split can also produce start =
     * cut angle with sweep 2π, which isComplete treats as partial.
     */
    private final Double startArcSpaceAngle;
    private final Double sweepArcSpaceAngle;
    private final boolean isFilled;

    public Ellipse(Point center, double radiusArcSpace, Point stretchUnit, Double startArcSpaceAngle, Double sweepArcSpaceAngle,
            boolean isFilled, Layer layer) {
        super(layer);
        this.center = center;
        this.radiusArcSpace = radiusArcSpace;
        this.stretchUnit = stretchUnit;
        this.startArcSpaceAngle = startArcSpaceAngle;
        this.sweepArcSpaceAngle = sweepArcSpaceAngle;
        this.isFilled = isFilled;
    }

    /**
     * Builds a complete ellipse by passing null start and sweep angles.
     */
    public Ellipse(Point center, double radiusArcSpace, Point stretchUnit, boolean isFilled, Layer layer) {
        this(center, radiusArcSpace, stretchUnit, null, null, isFilled, layer);
    }

    @Override
    public BoardItem newBoardItem(Layer newLayer) {
        return new Ellipse(center, radiusArcSpace, stretchUnit, startArcSpaceAngle, sweepArcSpaceAngle, isFilled, newLayer);
    }

    @Override
    public String getTagId() {
        return TAG_ID;
    }

    public Point getCenter() {
        return center;
    }

    public boolean isFilled() {
        return isFilled;
    }

    public double getRadiusArcSpace() {
        return radiusArcSpace;
    }

    public Point getStretchUnit() {
        return stretchUnit;
    }

    public Double getStartArcSpaceAngle() {
        return startArcSpaceAngle;
    }

    public Double getSweepArcSpaceAngle() {
        return sweepArcSpaceAngle;
    }

    /**
     * Call only on a partial ellipse: a null start angle fails on unboxing with a
     * NullPointerException.
     */
    public Point getP0ArcSpace() {
        if (p0ArcSpace == null) {
            p0ArcSpace = new Point(cos(startArcSpaceAngle) * radiusArcSpace, sin(startArcSpaceAngle) * radiusArcSpace).newAdd(center);
        }
        return p0ArcSpace;
    }

    public Point getP1ArcSpace() {
        if (p1ArcSpace == null) {
            // The end point sits at start + sweep on the arc-space circle.
            p1ArcSpace = new Point(cos(startArcSpaceAngle + sweepArcSpaceAngle) * radiusArcSpace, sin(startArcSpaceAngle + sweepArcSpaceAngle)
                    * radiusArcSpace).newAdd(center);
        }
        return p1ArcSpace;
    }

    @Override
    public boolean onLine(Point p) {
        // The point is on the curve when, mapped into arc space, its distance to center equals the
        // radius within Tools.same, and for a partial arc its angle lies in the sweep.
        Point mp = transformToArcSpace(p).newSubtract(center);
        return Tools.same(mp.getLength(), radiusArcSpace) && (isComplete() || isInSweepAngle(startArcSpaceAngle, sweepArcSpaceAngle, mp.getAngle()));
    }

    public boolean onLineExludeEnds(Point p) {
        Point mp = transformToArcSpace(p).newSubtract(center);
        // Same test with the sweep's end angles excluded; split uses this variant to decide
        // whether an intercept point cuts a piece.
        return Tools.same(mp.getLength(), radiusArcSpace) && (isComplete() || isInSweepAngleExludedEnds(startArcSpaceAngle, sweepArcSpaceAngle, mp.getAngle()));
    }

    public Point transformToArcSpace(Point p) {
        // Inverse of transformToNormalSpace: same center and direction, reciprocal stretch length.
        return p.scale(center, 1 / stretchUnit.getLength(), stretchUnit);
    }

    public Point transformToNormalSpace(Point p) {
        return p.scale(center, stretchUnit.getLength(), stretchUnit);
    }

    @Override
    public List<Point> getSelectPoints() {
        if (points == null) {
            points = new ArrayList<Point>();
            points.add(center);
            // The four candidates are the arc-space circle points along and across the stretch
            // direction, i.e. the ends of both ellipse axes once mapped to normal space; each is
            // kept only if it lies on the arc.
            double angle = stretchUnit.getAngle();
            Point rxy = new Point(radiusArcSpace, 0);
            Point p = transformToNormalSpace(rxy.newRotate(angle).newAdd(center));
            if (onLine(p)) {
                points.add(p);
            }
            p = transformToNormalSpace(rxy.newRotate(PI / 2 + angle).newAdd(center));
            if (onLine(p)) {
                points.add(p);
            }
            p = transformToNormalSpace(rxy.newRotate(PI + angle).newAdd(center));
            if (onLine(p)) {
                points.add(p);
            }
            p = transformToNormalSpace(rxy.newRotate(PI + PI / 2 + angle).newAdd(center));
            if (onLine(p)) {
                points.add(p);
            }
            // A sweep of 2π arises when split opens a complete ellipse at one point; its two
            // endpoints would coincide, so none are added.
            if (!isComplete() && !Tools.same(sweepArcSpaceAngle, 2 * PI)) {
                points.add(transformToNormalSpace(getP0ArcSpace()));
                points.add(transformToNormalSpace(getP1ArcSpace()));
            }
        }
        return points;
    }

    public boolean isComplete() {
        return startArcSpaceAngle == null && sweepArcSpaceAngle == null;
    }

    @Override
    public List<? extends BoardItem> split(List<Point> interceptPoints) {
        boolean hasBeenSplit = false;
        List<Ellipse> items = new ArrayList<Ellipse>();
        items.add(this);
        // Indexes rather than iterates because pieces are appended inside the loop; each appended
        // piece is visited later and checked against every intercept point.
        for (int i = 0; i < items.size(); i++) {
            for (Point iPoint : interceptPoints) {
                if (items.get(i).onLineExludeEnds(iPoint)) {
                    Point ipx = transformToArcSpace(iPoint).newSubtract(center);
                    double ipxAngle = ipx.getAngle();
                    if (items.get(i).isComplete()) {
                        // The first cut of a complete ellipse only opens it into a closed arc
                        // starting at the cut angle with sweep 2π; a later point then splits it
                        // into two pieces.
                        items.set(i, new Ellipse(center, radiusArcSpace, stretchUnit, ipxAngle, 2 * PI, isFilled, getLayer()));
                    } else {
                        double startAngle = items.get(i).startArcSpaceAngle;
                        double sweepAngle = items.get(i).sweepArcSpaceAngle;
                        double sweepAngle1;
                        double sweepAngle2;
                        // Example: start 0, sweep π, cut at π/2 gives sweepAngle1 = π/2 − 0 and
                        // sweepAngle2 = 0 + π − π/2, both π/2 before modAngle, and the second
                        // piece starts at 0 + π/2.
                        if (ipxAngle > startAngle) {
                            sweepAngle1 = modAngle(ipxAngle - startAngle);
                            sweepAngle2 = modAngle(startAngle + sweepAngle - ipxAngle);
                        } else {
                            sweepAngle1 = modAngle(2 * PI - startAngle + ipxAngle);
                            sweepAngle2 = modAngle(startAngle + sweepAngle - ipxAngle);
                        }
                        double startAngle2 = modAngle(startAngle + sweepAngle1);
                        // The current slot keeps the first piece, so later intercept points in
                        // this inner loop are tested against that shorter piece.
                        items.set(i, new Ellipse(center, radiusArcSpace, stretchUnit, startAngle, sweepAngle1, isFilled, getLayer()));
                        items.add(new Ellipse(center, radiusArcSpace, stretchUnit, startAngle2, sweepAngle2, isFilled, getLayer()));
                    }
                    hasBeenSplit = true;
                }
            }
        }
        // Null, not a one-item list, tells the caller no point cut this ellipse.
        if (!hasBeenSplit) {
            items = null;
        }
        return items;
    }

    @Override
    public List<Point> interceptPointsOn(BoardItem item) {
        final List<Point> list;
        if (item instanceof Line) {
            // Line, Circle and Arc each compute the intersection with this ellipse themselves.
            list = item.interceptPointsOn(this);
        } else if (item instanceof Circle) {
            list = item.interceptPointsOn(this);
        } else if (item instanceof Arc) {
            list = item.interceptPointsOn(this);
        } else if (item instanceof Ellipse) {
            // Intercept between two ellipses is not supported
            list = null;
        } else {
            list = null;
        }
        return list;
    }

    @Override
    public BoardItem rotateItem(Point aroundRef, double degrees, ContextPerform c) {
        // The center turns about aroundRef; the stretch direction turns by the same amount.
        Point newCenter = center.newSubtract(aroundRef).newRotate(degrees).newAdd(aroundRef);
        // The arc-space frame turns with the stretch direction, so a partial arc's start angle
        // shifts by the same value while the sweep stays.
        return isComplete() ? new Ellipse(newCenter, radiusArcSpace, stretchUnit.newRotate(degrees), isFilled, getLayer()) : new Ellipse(newCenter,
                radiusArcSpace, stretchUnit.newRotate(degrees), modAngle(startArcSpaceAngle + degrees), sweepArcSpaceAngle, isFilled, getLayer());
    }

    @Override
    public BoardItem copyItem(Point offset, BoardItems boardItems, LayerHandler layerHandler) {
        return new Ellipse(center.newAdd(offset), radiusArcSpace, stretchUnit, startArcSpaceAngle, sweepArcSpaceAngle, isFilled, getLayer());
    }

    @Override
    public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine, BoardItems boardItems, LayerHandler layerHandler) {
        // Mirrors stretchUnit as a direction: shifting it onto a point of the mirror line,
        // reflecting and shifting back cancels the line's offset.
        Point newStretchUnit = stretchUnit.newAdd(firstPointOfLine).mirror(firstPointOfLine, secondPointOfLine).newSubtract(firstPointOfLine);
        Ellipse ellipse;
        if (isComplete()) {
            ellipse = new Ellipse(center.mirror(firstPointOfLine, secondPointOfLine), radiusArcSpace, newStretchUnit, isFilled, getLayer());
        } else {
            // Reflection reverses orientation, so the old end direction (start + sweep) becomes
            // the new start with the same sweep; e.g. start 0, sweep π/2 mirrored across the
            // x-axis gives the angle of (0, −1) as the new start.
            Point newStartAngleUnit = new Point(cos(startArcSpaceAngle + sweepArcSpaceAngle), sin(startArcSpaceAngle + sweepArcSpaceAngle));
            newStartAngleUnit = newStartAngleUnit.newAdd(firstPointOfLine).mirror(firstPointOfLine, secondPointOfLine).newSubtract(firstPointOfLine);
            ellipse = new Ellipse(center.mirror(firstPointOfLine, secondPointOfLine), radiusArcSpace, newStretchUnit, newStartAngleUnit.getAngle(),
                    sweepArcSpaceAngle, isFilled, getLayer());
        }
        return ellipse;
    }

    @Override
    public BoardItem moveItem(Point moveRel, ContextPerform c) {
        return new Ellipse(center.newAdd(moveRel), radiusArcSpace, stretchUnit, startArcSpaceAngle, sweepArcSpaceAngle, isFilled, getLayer());
    }

    @Override
    public BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform c) {
        return scaleItem(constantPoint, factor, direction);
    }

    public Ellipse scaleItem(Point constantPoint, double factor, Point direction) {
        final Ellipse ellipse;

        // A zero factor would collapse the ellipse, so the item is returned unchanged.
        if (Tools.same(0, factor)) {
            ellipse = this;
        } else if (direction == null) {
            // With no direction the scale is uniform: only the radius and center change, the
            // stretch and angles stay.
            ellipse = new Ellipse(center.scale(constantPoint, factor, direction), radiusArcSpace * factor, stretchUnit, startArcSpaceAngle,
                    sweepArcSpaceAngle, isFilled, getLayer());
        } else {

            double m0[][] = Tools.createScaleTransformMatrix(stretchUnit.getLength(), stretchUnit.getAngle());
            double m1[][] = Tools.createScaleTransformMatrix(factor, direction.getAngle());
            // m maps the arc-space circle straight to the scaled result: first the existing
            // stretch m0, then the requested scale m1.
            double m[][] = Tools.multiplyMatrix(m1, m0);

            double r = radiusArcSpace;

            // Find the angle of the axes of the transformed ellipse.
            double a = (m[0][0] * m[0][0] + m[1][0] * m[1][0]);
            double b = (m[0][1] * m[0][1] + m[1][1] * m[1][1]);
            double c = (m[0][0] * m[0][1] + m[1][0] * m[1][1]);
            double betax;
            // a and b are the squared column lengths of m, c their dot product. Equal a and b with
            // zero c mean m scales equally in every direction, so any axis angle works and 0 is
            // used. Otherwise the axes of mᵀm lie where tan(2·betax) = 2c/(a − b); when only a
            // equals b that is infinite and atan gives ±π/2.
            if (Tools.same(0, a - b) && Tools.same(0, c)) {
                betax = 0;
            } else {
                betax = 0.5 * atan(2 * c / (a - b));
            }
            double betay = betax + PI / 2;
            // rx and ry are the lengths of the images of the radius-r vectors along betax and
            // betay, the two semi-axes of the new ellipse.
            double rx = getLength(m, new double[] { cos(betax) * r, sin(betax) * r });
            double ry = getLength(m, new double[] { cos(betay) * r, sin(betay) * r });

            // Swapping makes rx the major semi-axis so that d ≥ 1. Example: if m is diagonal (1,
            // 3) and r = 1, then a = 1, b = 9, c = 0, betax = 0, rx = 1, ry = 3; after the swap rx
            // = 3, ry = 1, betax = π/2, d = 3, the axis image is (0, 3), stretchAngle is π/2 and
            // the start shifts by π/2 − π/2 = 0.
            if (rx < ry) {
                double temp = rx;
                rx = ry;
                ry = temp;
                betax = betay;
            }

            double d = rx / ry;
            // betax is an arc-space direction; the stretch runs along its image under m, and the
            // arc-space angles turn by the same amount as the axis.
            double[] axis = Tools.multiplyVector(m, new double[] { cos(betax), sin(betax) });
            double stretchAngle = atan2(axis[1], axis[0]);
            final Point newStretchUnit;
            newStretchUnit = new Point(d, 0).newRotate(stretchAngle);
            Double newStartArcSpaceAngle = startArcSpaceAngle == null ? null : startArcSpaceAngle + stretchAngle - betax;
            // The minor semi-axis ry becomes the new arc-space radius, and d = rx / ry as stretch
            // length rebuilds the major one.
            ellipse = new Ellipse(center.scale(constantPoint, factor, direction), ry, newStretchUnit, newStartArcSpaceAngle, sweepArcSpaceAngle, isFilled,
                    getLayer());
        }

        return ellipse;
    }

    private double getLength(double[][] m, double[] v) {
        // Length of the image of v under m.
        double xy[] = Tools.multiplyVector(m, v);
        return sqrt(xy[0] * xy[0] + xy[1] * xy[1]);
    }

    @Override
    public void extendWindowToFit(final ViewAndWindow viewAndWindow, double paddingPercent) {
        // Grows the window to each select point: the center, on-arc axis ends and any arc
        // endpoints.
        for (Point p : getSelectPoints()) {
            viewAndWindow.expandWindowToFit(p, paddingPercent);
        }
    }

    @Override
    public void createScreenItem(ContextDraw contextDraw, ScreenItemFactory screenItemFactory, BrushLine brushLine) {
        screenItemFactory.createEllipse(contextDraw, this, brushLine);
        if (!isComplete()) {
            // End markers are drawn only for a partial ellipse, at both endpoints mapped to normal
            // space.
            createScreenItemEndPoint(contextDraw, screenItemFactory, brushLine, transformToNormalSpace(getP0ArcSpace()),
                    transformToNormalSpace(getP1ArcSpace()));
        }
        createScreenItemSelectPoints(contextDraw, screenItemFactory, brushLine);
    }

    @Override
    public double getSelectDistance(Point p, ContextDraw context, final ViewAndWindow viewAndWindow) {
        return getClosestPoint(p).distance(p);
    }

    public Point getClosestPoint(Point p) {
        final Point result;
        Point rp = transformToArcSpace(p).newSubtract(center);
        // Inside the sweep (tested by arc-space angle) the nearest point on the full ellipse is
        // used; otherwise the nearer of the two endpoints.
        if (isComplete() || isInSweepAngle(startArcSpaceAngle, sweepArcSpaceAngle, rp.getAngle())) {
            result = getClosestPoint360Sweep(p);
        } else {
            Point p0 = transformToNormalSpace(getP0ArcSpace());
            Point p1 = transformToNormalSpace(getP1ArcSpace());
            result = p.distance(p0) < p.distance(p1) ? p0 : p1;
        }
        return result;
    }

    public Point getClosestPoint360Sweep(Point p) {
        // Moves p into a frame centered on the ellipse with the stretch along x, where the
        // semi-axes are r·a along x and r·b across.
        Point p0 = p.newSubtract(center).newRotate(-stretchUnit.getAngle());
        Point cp;
        if (Tools.same(Point.ZERO, p0)) {
            // At the center every direction is equally near, so the end of the axis across the
            // stretch is returned.
            cp = new Point(0, radiusArcSpace);
        } else {
            double r = radiusArcSpace;
            double a = stretchUnit.getLength();
            double b = 1;
            // By symmetry the search runs in the first quadrant; the signs of p0 are restored at
            // the end.
            double x = abs(p0.x());
            double y = abs(p0.y());
            double a2b2r = (a * a - b * b) * r;
            double xa = x * a;
            double yb = y * b;
            // Initial guess, th will be in the range [0, pi/2]
            double th = atan2(a * y, b * x);
            double costh = cos(th);
            double sinth = sin(th);
            int i = 0;
            // f is, up to the factor r, the dot product of (x, y) minus the ellipse point
            // (r·a·cosθ, r·b·sinθ) with the tangent there, so f = 0 where that offset is normal to
            // the ellipse. For a circle (a = b) f starts at 0 and the result is the radial
            // projection.
            double f = a2b2r * costh * sinth - xa * sinth + yb * costh;
            // Newton iteration for the angle of the closest point.
            while (abs(f) > 0.000001 && i < 20) {
                double df = ((costh * costh - sinth * sinth) * a2b2r - xa * costh - yb * sinth);
                // Newton step with df = df/dθ; the loop stops at |f| ≤ 1e-6 or after 20 steps.
                th -= f / df;
                costh = cos(th);
                sinth = sin(th);
                f = a2b2r * costh * sinth - xa * sinth + yb * costh;
                i += 1;
            }
            cp = new Point(r * a * costh * Math.signum(p0.x()), r * b * sinth * Math.signum(p0.y()));
        }
        // Rotates back by the stretch angle and adds center to return to normal space.
        return cp.newRotate(stretchUnit.getAngle()).newAdd(center);
    }
}
