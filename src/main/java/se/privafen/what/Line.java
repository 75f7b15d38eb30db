package se.privafen.what;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Tools;
import se.privafen.ui.BrushLine;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

/**
 * A drawable straight segment whose first two entries in points are always the endpoints P0 and
 * P1; index 2 holds the midpoint when one was added.
 */
public class Line extends BoardItemDraw
{
  public final static String TAG_ID = "Line";
  /**
   * Read only in the constructor, so changing it affects lines built afterwards and leaves
   * existing ones with or without a midpoint as they are.
   */
  public static boolean USE_MID_POINT = true; // use both start and end point, and mid point
  private List<Point> points = new ArrayList<Point>();
  
  public Line(final Point p0, final Point p1, Layer layer)
  {
    super(layer);
    points.add(p0);
    points.add(p1);
    // The midpoint is added only when both ends exist, since averaging needs both coordinates. For
    // example, (0,0) and (4,2) give (2,1).
    if (USE_MID_POINT && p0 != null  && p1 != null) {
      points.add(new Point((p0.x() + p1.x()) / 2, (p0.y() + p1.y()) / 2));
    }
    // Wrapped after filling so getSelectPoints can hand out the list directly without callers
    // altering the endpoints.
    points = Collections.unmodifiableList(points);
  }
  
  @Override
  public BoardItem newBoardItem(Layer newLayer) {
    // Only the endpoints are passed on; the constructor derives the midpoint again.
    return new Line(getP0(), getP1(), newLayer);
  }

  @Override
  public String getTagId()
  {
    return TAG_ID;
  }

  
  /**
   * Every transform and split below builds its result through this method, so overriding it
   * changes what they all return.
   */
  public Line newLine(Point p0, Point p1, Layer layer, Line currentLine)
  {
    return new Line(p0, p1, layer);
  }

  
  @Override
  public BoardItem rotateItem(Point c, double angleDeg, ContextPerform context)
  {
    // Rotate from given point, a should still be in the same position relative the rotated b
    //    - set new rotated a ((a-c).rotate + c)
    //    - set new rotated b ((b-c).rotate + c)
    Point a = getP0().newSubtract(c).newRotate(angleDeg).newAdd(c);
    Point b = getP1().newSubtract(c).newRotate(angleDeg).newAdd(c);
    final Line line = newLine(a, b, getLayer(), this);
    // Old and new positions are reported only after the new line exists, one call per endpoint;
    // the midpoint is not reported.
    context.pointMoved(getP0(), a);
    context.pointMoved(getP1(), b);
    return line;
  }
  
  @Override
  public BoardItem moveItem(Point mp, ContextPerform context)
  {
    final Point p0 = getP0().newAdd(mp);
    final Point p1 = getP1().newAdd(mp);
    Line l = newLine(p0, p1, getLayer(), this);
    context.pointMoved(getP0(), p0);
    context.pointMoved(getP1(), p1);
    return l;
  }

  @Override
  public BoardItem scaleItem(Point p0, double f, Point lim, ContextPerform c)
  {
    final Point a = getP0().scale(p0, f, lim);
    final Point b = getP1().scale(p0, f, lim);
    final Line line = newLine(a, b, getLayer(), this);
    c.pointMoved(getP0(), a);
    c.pointMoved(getP1(), b);
    return line;
  }

  
  
  
  
  @Override
  public void extendWindowToFit(ViewAndWindow vw, double percentage) {
    // The midpoint lies between the endpoints, so fitting both ends is enough.
    vw.expandWindowToFit(getP0().x(), getP0().y(), percentage);
    vw.expandWindowToFit(getP1().x(), getP1().y(), percentage);
  }

  public Point getP0() {
    return points.get(0);
  }
  
  public Point getP1() {
    return points.get(1);
  }
  
  // Get the line length.
  public double getLength()
  {
    return getP0().distance(getP1());
  }


  @Override
  public double getSelectDistance(Point fromAbsPoint, ContextDraw c, ViewAndWindow vw) {
    return computeSelectDistance(fromAbsPoint, getP0(), getP1());
  }

  @Override
  public List<Point> getSelectPoints() {
    return points;
  }
  
  /*
   * Copy
   */
  @Override
  public BoardItem copyItem(final Point delta, final BoardItems boardItems, final LayerHandler layerHandler)
  {
    final Point newP0 = getP0().newAdd(delta);
    final Point newP1 = getP1().newAdd(delta);
    return newLine(newP0, newP1, getLayer(), this);
  }

  @Override
  public BoardItem mirrorItem(Point mirrorLine0, Point mirrorLine1, BoardItems boardItems, LayerHandler layerHandler) {
    final Point newP0 = getP0().mirror(mirrorLine0, mirrorLine1);
    final Point newP1 = getP1().mirror(mirrorLine0, mirrorLine1);
    return newLine(newP0, newP1, getLayer(), this);
  }
  
  /*
   * Math
   */
  
  public Point getCrossPoint(Line line)
  {
    // intercept works on the infinite lines, so the point is then kept only if it lies within both
    // segments' coordinate ranges, widened by 1e-6.
    Point p = intercept(line);
    
    // use "almost" in-range instead, especially to match when
    // points first are added to the database and then reloaded. Then the
    // system may have differences at the 8 most accurate digits...
    if (p != null && 
        (!inRangeX(p.x()) || !inRangeY(p.y()) || !line.inRangeX(p.x()) || !line.inRangeY(p.y()))) {
      p = null;
    }

    return p;
  }

  private boolean inRangeX(double x) {
    // Either endpoint may hold the smaller coordinate, so both orderings are accepted. For
    // example, P0.x=5, P1.x=1 and x=3 match the second clause.
    return
      ((getP0().x() - Tools.SAME_LIMIT <= x) && (x <= getP1().x() + Tools.SAME_LIMIT)) ||
      ((getP1().x() - Tools.SAME_LIMIT <= x) && (x <= getP0().x() + Tools.SAME_LIMIT));
  }

  private boolean inRangeY(double y) {
    return
      ((getP0().y() - Tools.SAME_LIMIT <= y) && (y <= getP1().y() + Tools.SAME_LIMIT)) ||
      ((getP1().y() - Tools.SAME_LIMIT <= y) && (y <= getP0().y() + Tools.SAME_LIMIT));
  }

  @Override
  public boolean onLine(Point pwork)
  {
    boolean onLine = false;
    // Endpoints count as on the line without the angle test.
    if (Tools.same(getP0(), pwork) || Tools.same(getP1(), pwork)) {
      onLine = true;
    }
    else {
      // A line from P0 to pwork parallel to P0-P1 shares P0 with it, so pwork is collinear. The
      // same direction angle excludes points behind P0, and the length check excludes points
      // beyond P1.
      Line l = new Line(getP0(), pwork, getLayer());
      if (isParallel(l)) {
        Point v12 = getP1().newSubtract(getP0());
        Point vp = pwork.newSubtract(getP0());
        double angleDiff = Math.abs(vp.getAngle() - v12.getAngle());
        onLine =
            vp.getLength() <= v12.getLength() &&
            angleDiff < Tools.SAME_LIMIT;
      }
    }
    return onLine;
  }
  
 
  @Override
  public List<Point> interceptPointsOn(BoardItem item) {
    List<Point> list = null;
    
    if (item instanceof Line) {
      // intercept ignores segment bounds, so the point must also pass onLine for both segments.
      Point intercept = ((Line)item).intercept(this);
      // Make sure that intercept is actually on the first and second lines.
      // Otherwise it is not an intercept...    
      if (intercept != null && ((Line)item).onLine(intercept) && onLine(intercept)) {
        list = new ArrayList<Point>();
        list.add(intercept);
      }
    } else if (item instanceof Circle) {
      list = interceptPointsOnArc(this, ((Circle)item).getCenter(), ((Circle)item).getRadius(), null, null);
    }
    else if (item instanceof Arc) {
      list = interceptPointsOnArc(this, ((Arc)item).getCenter(), ((Arc)item).getRadius(), ((Arc)item).getStartAngle(), ((Arc)item).getSweepAngle());
    }
    else if (item instanceof Ellipse) {
      // Done by transforming everything to the ellipse arc space, calculating in
      // that space (arc and the transformed line), and then transform the
      // intercept points back to normal space.
      Ellipse e = (Ellipse)item;
      Point lx = e.transformToArcSpace(getP0());
      // In arc space the ellipse is a circle around the origin, hence the subtraction here and the
      // Point.ZERO center below.
      lx = lx.newSubtract(e.getCenter());
      Point ly = e.transformToArcSpace(getP1());
      ly = ly.newSubtract(e.getCenter());
      Line txLine = new Line(lx, ly, item.getLayer());
      List<Point> txPoints = interceptPointsOnArc(txLine, Point.ZERO, e.getRadiusArcSpace(), e.getStartArcSpaceAngle(), e.getSweepArcSpaceAngle());
      if (txPoints != null && txPoints.size() != 0) {
        list = new ArrayList<Point>();
        for (Point p : txPoints) {
          p = p.newAdd(e.getCenter());
          p = e.transformToNormalSpace(p);
          list.add(p);
        }
      }
    }
    
    // Null both when nothing intersects and for item types not handled above.
    return list;
  }
    
  /**
   * Get the intercept points for the circle arc and the line segment.
   * @param line
   * @param center
   * @param r
   * @param startAngle null for a full circle
   * @param sweepAngle
   * @return the intercept points, or null if there are none
   */
  public static List<Point> interceptPointsOnArc(Line line, Point center, double r, Double startAngle, Double sweepAngle)
  {
    // The points are shifted so the circle sits at the origin, which the formulas below assume.
    // For example, r=1 and a line from (-2,0) to (2,0) give dx=4, dr=4, dd=0 and delta=16, so the
    // points are (1,0) and (-1,0).
    Point p1 = line.getP0().newSubtract(center);
    Point p2 = line.getP1().newSubtract(center);
    
    final double x1 = p1.x();
    final double y1 = p1.y();
    final double x2 = p2.x(); 
    final double y2 = p2.y();
    
    final double dx = x2-x1;
    final double dy = y2-y1;
    final double dr = Math.sqrt(dx*dx + dy*dy);
    final double dd = x1*y2 - x2*y1;
    
    final double delta = r*r*dr*dr - dd*dd;
    
    // delta below zero means a miss. The SAME_LIMIT_2 margin keeps near-tangent lines as one touching
    // point.
    if (Tools.SAME_LIMIT_2 + delta < 0) {
      return null;
    }
    
    double sqr = Math.sqrt(delta);
    // The margin lets tiny negative deltas through, and their square root is NaN, so they are
    // treated as tangent.
    if (Double.isNaN(sqr)) {
      sqr = 0.0;
    }
    // dy of zero counts as positive so a horizontal line still yields two distinct points.
    final double sgndy = dy < 0.0 ? -1.0 : 1.0;
    
    // A zero-length line has dr=0 and dd=0, so both coordinates become 0/0, which is NaN.
    final double x = (dd*dy + sgndy*dx*sqr)/(dr*dr);
    final double y = (-dd*dx + Math.abs(dy)*sqr)/(dr*dr);

    if (Tools.isNotValid(x, y)) {
      return null;
    }
    
    List<Point> list = new ArrayList<Point>();
    
    // First point
    Point p = new Point(x, y).newAdd(center);

    // We have computed two intercept points (if Delta != 0).
    // However, they may lie outside the line segment.
    // If p is NOT on the line segment, then it is discarded.
    // Then try to use the other point below.
    if (line.onLine(p)) {
      list.add(p);
    }
    
    // A delta within 1e-12 of zero is treated as tangent, so only the first point is produced.
    if (Math.abs(delta) >= Tools.SAME_LIMIT_2) {

      // Second point
      final double x2_ = (dd*dy - sgndy*dx*sqr)/(dr*dr);
      final double y2_ = (-dd*dx - Math.abs(dy)*sqr)/(dr*dr);
      if (!Tools.isNotValid(x2_, y2_)) {
        final Point p2_ = new Point(x2_, y2_).newAdd(center);
        if (line.onLine(p2_)) {
          if (!p.same(p2_)) {
            list.add(p2_);
          }
        }
      }
    }
    
    
    if (startAngle != null) {
      
      // we want to discard the points that are outside the arc
      for (int i = 0; i < list.size(); i++) {
        double angle = list.get(i).newSubtract(center).getAngle();
        if (!Tools.isInSweepAngle(startAngle, sweepAngle, angle)) {
          list.remove(i);
          // Steps back because remove shifts the next element into slot i.
          i--;
        }
      }
    }

    
    if (list.size() <= 0) {
      list = null;
    }
    
    return list;
  }
  
  @Override
  public List<? extends BoardItem> split(List<Point> interceptPoints)
  {
    ArrayList<Line> lines = new ArrayList<Line>();
    // The list starts with a copy of this line. Each piece later split is removed and its two
    // halves are appended at the end.
    lines.add(newLine(getP0(), getP1(), getLayer(), this));

    for (Point p : interceptPoints) {
      // Find the line to split. The line may already be split from a previous additional point, so
      // Simply loop over all lines and add the split result. Each previous split will then
      // be overwritten with the later split result.
      for (int i = 0; i < lines.size(); i++) {
        Line li = lines.get(i);
        // Only a point strictly inside a current piece splits it. Points on an end or on no piece
        // are ignored.
        if (!Tools.same(li.getP0(), p) && !Tools.same(li.getP1(), p) && li.onLine(p)) {
          lines.remove(i);
          lines.add(newLine(li.getP0(), p, li.getLayer(), li));
          // This half runs from the old P1 to p, so its direction is reversed.
          lines.add(newLine(li.getP1(), p, li.getLayer(), li));
          break;
        }
      }
    }
    
    // Null means no point split the line.
    if (lines.size() <= 1) {
      lines = null;
    }
    
    return lines;
  }

  
  
  

  /**
   * Intercept of the two lines, not in-range aware.
   * @return the intercept point, or null if the lines are parallel.
   */
  public Point intercept(Line line)
  {
    final double x1 = getP0().x();
    final double y1 = getP0().y();
    final double x2 = getP1().x();
    final double y2 = getP1().y();
    
    final double x3 = line.getP0().x();
    final double y3 = line.getP0().y();
    final double x4 = line.getP1().x();
    final double y4 = line.getP1().y();

    final double div = (x1-x2)*(y3-y4)-(y1-y2)*(x3-x4);
    Point p = null;
    
    // Parallel lines have no intercept point.
    if (Math.abs(div) >= Tools.SAME_LIMIT) {
      final double a = x1*y2-y1*x2;
      final double b = x3*y4-y3*x4;
      final double x = (a*(x3-x4)-b*(x1-x2))/div;
      final double y = (a*(y3-y4)-b*(y1-y2))/div;
      p = new Point(x, y);
    }
    
    return p;
  }

  
  /**
   * @param fromPoint
   * @return the point on the line itself, closest to the perpendicular line through the given point.
   */
  public Point closestPerpendicularPoint(Point fromPoint)
  {
    return fromPoint.closestPerpendicularPoint(getP0(), getP1());
  }

  
  public boolean isConnected(Line line2)
  {
    // Compares with equals, not with Tools.same as onLine does.
    return
      (getP0().equals(line2.getP0())) ||
      (getP0().equals(line2.getP1())) ||
      (getP1().equals(line2.getP0())) ||
      (getP1().equals(line2.getP1()));
  }
  
  
  public boolean isParallel(Line line2)
  {
    final double x1 = getP0().x();
    final double y1 = getP0().y();
    final double x2 = getP1().x();
    final double y2 = getP1().y();
    
    final double x3 = line2.getP0().x();
    final double y3 = line2.getP0().y();
    final double x4 = line2.getP1().x();
    final double y4 = line2.getP1().y();

    // Intercept of line and line. Not in-range aware.
    final double div = (x1-x2)*(y3-y4)-(y1-y2)*(x3-x4);

    final boolean parallell = Math.abs(div) < Tools.SAME_LIMIT;
    return parallell;
  }
  
  public double distance(Point p)
  {
    final double x0 = p.x();
    final double y0 = p.y();
    final double x1 = getP0().x();
    final double y1 = getP0().y();
    final double x2 = getP1().x();
    final double y2 = getP1().y();
    
    // Perpendicular distance to the infinite line. For example, line (0,0)-(10,0) and p (3,4) give
    // u=40 and div=10, so 4. A zero-length line gives 0/0.
    final double u = Math.abs((x2-x1)*(y1-y0)-(x1-x0)*(y2-y1));
    final double div = Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));
    return u/div;
  }
  
  @Override
  public void createScreenItem(ContextDraw c, ScreenItemFactory screenItemFactory, BrushLine brush)
  {
    screenItemFactory.createLine(c, getP0(), getP1(), brush);

    createScreenItemEndPoint(c, screenItemFactory, brush, getP0(), getP1());
    
    createScreenItemSelectPoints(c, screenItemFactory, brush);
  }


  
  
  /**
   * Compute distance between point and line (defined as a line segment)
   * @param p
   * @param p0
   * @param p1
   * @return
   */
  public static double computeSelectDistance(final Point p, final Point p0, final Point p1)
  {
    double distance;
    
    // If we think of the line as a line segment, we get the shortest distance.
    // Then we also can use "if outside of both end-points, get closest end-point".
    // Otherwise we can compute the perpendicular maxDistance from the line.
    if (Tools.same(p0, p1)) {
      // Line consists of a single point - measure from that.
      distance = p.distance(p0);
    }
    else {
      // Line intercept
      final double x1 = p0.x();
      final double y1 = p0.y();
      final double x2 = p1.x();
      final double y2 = p1.y();
      final double x3 = p.x();
      final double y3 = p.y();
      
      // v1 = p-p1, v2=p0-p1, d2 = len_v2^2, r = v1*v2/d2
      final double r = ((x3 - x2)*(x1 - x2) + (y3 - y2)*(y1 - y2))/((x1 - x2)*(x1 - x2) + (y1 - y2)*(y1 - y2));
      
      if (r <= 0) {
        // Closest point is on the side of p1: compute distance to p1.
        distance = p1.distance(p);
      }
      else if (1 <= r) {
        // Closest point is on the side of p0: compute distance to p0.
        distance = p0.distance(p);
      }
      else {
        // Compute perpendicular distance
        final double x = r*x1 + (1-r)*x2;
        final double y = r*y1 + (1-r)*y2;

        Point intercept = new Point(x, y);
        
        distance = p.distance(intercept);
      }
    }
    
    return distance;
  }


  
}
