/*
 * Immutable 2D point that also acts as a vector and as a board item. Each arithmetic method (add,
 * subtract, rotate, length, scale, mirror) returns a new Point, and the line tests are built from
 * those methods. Equality is approximate: same and getXYId compare coordinates through
 * Tools.SAME_LIMIT, and createPointSet orders points by that rounded id. As a board item it has no
 * layer and draws only a numbered selection marker. It reports false for scale, rotate, copy,
 * mirror, move and split.
 */
package se.privafen.what;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import se.privafen.PrivafenException;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Tools;
import se.privafen.math.Vector3D;
import se.privafen.ui.BrushLine;
import se.privafen.ui.BrushText;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItemFactory;

public class Point extends BoardItem {

	public static final String TAG_ID = "Point";

	public static final Point ZERO = new Point(0, 0);
	public static final Point UNITX=new Point(1,0);
	public static final Point UNITY=new Point(0,1);

	private final double x;
	private final double y;

	public Point(double x, double y){
		super(null);
		// Because NaN is rejected here, a computation that yields NaN throws PrivafenException
		// instead of producing a NaN point; newLength on a zero vector is one example.
		if (Double.isNaN(x)||Double.isNaN(y))throw new PrivafenException("X and Y may not be NaN ("+x+":"+y+")");
		this.x=x;
		this.y=y;
	}


	@Override
	public BoardItem newBoardItem(Layer newLayer) {
		// The layer is ignored and the same immutable instance is returned.
		return this;
	}

	@Override
	public boolean same(BoardItem item) {
		if (!(item instanceof Point))return false;
		return Tools.same(this,(Point)item);
	}

    @Override
    public String getTagId(){
        return TAG_ID;
    }


	public double x(){
		return x;
	}

	public double y(){
		return y;
	}

	/**
	 * Rounds each coordinate to a whole number of SAME_LIMIT steps and joins them as "x:y". Points
	 * that round alike share the id, but two points closer than the limit can still differ if they
	 * fall on either side of a rounding boundary. Selection uses this id as a time-stamp key, and
	 * createPointSet uses it as its sort key.
	 */
	public String getXYId(){
		return toInt(x)+":"+toInt(y);
	}

	private long toInt(double value) {
		return Math.round(value/Tools.SAME_LIMIT);
	}


	public double distance(Point p2){
        return distance(p2.x,p2.y);
    }

    public double distance(double _x,double _y){
        double dx=x-_x;
        double dy=y-_y;
        return Math.sqrt(dx*dx+dy*dy);
	}


	/**
	 * Linear interpolation: proc 0 gives this point, 1 gives p2, and values outside 0..1
	 * extrapolate. Example: from (0,0) to (10,4) with proc 0.25 gives (2.5,1).
	 */
	public Point getPointOnLine(Point p2, double proc) {
		double nx = (p2.x - x) * proc + x;
		double ny = (p2.y - y) * proc + y;
		return new Point(nx, ny);
	}

	public Point newAdd(Point p){
		return new Point(x()+p.x(),y()+p.y());
	}

	public Point newSubtract(Point p){
		return new Point(x()-p.x(),y()-p.y());
	}

	/**
	 * Rotates about the origin by a radians. Example: (1,0) rotated by PI/2 gives (0,1), up to
	 * rounding.
	 */
	public Point newRotate(double a){
		return new Point(x()*Math.cos(a)-y()*Math.sin(a),x()*Math.sin(a)+y()*Math.cos(a));
	}

    /**
     * Shifts the pivot to the origin, rotates, and shifts back; the angle goes straight into
     * newRotate(double), so it is applied as radians.
     */
    public Point newRotate(Point aroundRef,double degrees){
        return newSubtract(aroundRef).newRotate(degrees).newAdd(aroundRef);
    }


    /**
     * The matching operations either return null (scaleItem, split, interceptPointsOn) or throw
     * PrivafenException.
     */
    @Override
    public boolean canScale() {
        return false;
    }

    @Override
    public BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform c) {
        return null;
    }

    /**
     * A point within SAME_LIMIT of constantPoint stays where it is. With a direction, only the
     * offset's projection onto direction is stretched, by (factor - 1), along that direction.
     * Without a direction, the whole offset from constantPoint is scaled. Example: this (3,4),
     * constant (0,0), factor 2, direction (1,0): the projection is 3, so the result is (6,4); with
     * no direction the result is (6,8).
     */
    public Point scale(Point constantPoint, double factor, Point direction) {
        Point po = this;
        Point rel = newSubtract(constantPoint);
        if (rel.getLength() < Tools.SAME_LIMIT) {
        } else if (direction != null) {
            double th = rel.angle(direction);
            double a = Math.cos(th);
            double l = rel.getLength() * (factor - 1.0) * a;
            if (!Tools.same(0.0, l)) {
                Point addP = direction.newLength(l);
                po = newAdd(addP);
            }
        } else {
            rel = rel.newLength(rel.getLength() * factor);
            po = constantPoint.newAdd(rel);
        }
        return po;
    }


	/**
	 * Keeps the direction and sets the length; a negative length flips the direction. Example:
	 * (3,4).newLength(10) gives (6,8). On a zero vector, any nonzero length yields 0 times
	 * infinity, which is NaN, so the constructor throws.
	 */
	public Point newLength(double newLength){
		if (newLength==0.0)return new Point(0,0);
		double a=newLength/getLength();
		return new Point(x()*a,y()*a);
	}

	public double getLength(){
		return Math.sqrt(x()*x()+y()*y());
	}

	/**
	 * Returns 0 when the point lies on the line, within tolerance. Otherwise it builds a candidate
	 * at the same distance from the perpendicular foot, along the line direction rotated by -PI/2,
	 * and returns 1 if the candidate coincides with this point, else -1. Example: standing (0,0),
	 * looking (1,0), this (0,-1): the candidate is (0,-1), so the result is 1.
	 */
	public int isOnRightSide(Point lookingAtPointOfLine,Point standingAtPointOfLine){
		Point perPoint=closestPerpendicularPoint(lookingAtPointOfLine,standingAtPointOfLine);
		if (perPoint.same(this))return 0;
		double d=perPoint.distance(this);

		Point s=lookingAtPointOfLine.newSubtract(standingAtPointOfLine).newLength(d).newRotate(-Math.PI/2.0).newAdd(perPoint);
		return s.same(this)?1:-1;
	}

	/**
	 * Reflects across the line: the perpendicular foot plus the negated offset from the foot to
	 * this point. Example: (1,2) across the x axis gives (1,-2).
	 */
	public Point mirror(Point firstPointOfLine, Point secondPointOfLine) {
		Point perPoint=closestPerpendicularPoint(firstPointOfLine,secondPointOfLine);
		Point m=newSubtract(perPoint);
		Point m1=new Point(-m.x(),-m.y());
		return perPoint.newAdd(m1);
	}

	public boolean same(Point p){
		return Tools.same(this,p);
	}


	public double distanceToPerpendicularPoint(Point line1,Point line2){
		Point p=closestPerpendicularPoint(line1,line2);
		return this.distance(p);
	}

	/**
	 * Returns the foot of the perpendicular onto the infinite line, or null when p1 and p2 are
	 * within SAME_LIMIT of each other. h is the distance to the line, found as the cross product
	 * divided by the segment length. The method adds a perpendicular of length h, and flips it if
	 * the result lands farther from p1 than this point is, because the foot is never farther from
	 * p1. Example: this (0,2) and line (0,0)-(4,0) give (0,0).
	 */
	public Point closestPerpendicularPoint(Point p1, Point p2) {
		double x0 = this.x();
		double y0 = this.y();
		double x1 = p1.x();
		double y1 = p1.y();
		double x2 = p2.x();
		double y2 = p2.y();
		double m = (x2 - x1)*(x2 - x1)+(y2 - y1)*(y2 - y1);
		m = Math.sqrt(m);
		Point falLine;
		if (m < Tools.SAME_LIMIT) {
			return null;
		} else {
			double pp = (x2 - x1)*(y1 - y0)-(x1 - x0)*(y2 - y1);
			double h = Math.abs(pp) / m;
			Point v = p1.newSubtract(p2).newRotate(Math.PI/2.0).newLength(h);
			Point vv = v.newAdd(this);
			if (p1.distance(vv) > p1.distance(this))vv = v.newRotate(Math.PI).newAdd(this);
			falLine=vv;
		}
		return falLine;
	}

	/**
	 * Returns the position parameter along start→end: 0 at start, 1 at end. It divides by the axis
	 * with the larger extent to avoid a small divisor. Example: start (0,0), end (10,2), this
	 * (5,1) gives 0.5.
	 */
	public double getAlphaBetween(Point startPoint,Point endPoint){
		double dx=endPoint.x()-startPoint.x();
		double dy=endPoint.y()-startPoint.y();
		return Math.abs(dx)>Math.abs(dy)
			?(x()-startPoint.x())/dx
			:(y()-startPoint.y())/dy;
	}

	/**
	 * Tests the closed segment. ax and ay run from 0 at endPoint to 1 at startPoint. A vertical
	 * segment uses only ay, and a horizontal one only ax, so a ratio with a zero divisor is never
	 * read. Otherwise ax must lie in 0..1 and ay must match it. Example: start (0,0), end (4,2),
	 * this (2,1) gives ax = ay = 0.5, so the point is on the segment.
	 */
	public boolean isOnLine(Point startPoint,Point endPoint){

		double ax=(endPoint.x()-this.x())/(endPoint.x()-startPoint.x());
		double ay=(endPoint.y()-this.y())/(endPoint.y()-startPoint.y());
		boolean onLine;
		if (Tools.same(startPoint.x(),endPoint.x())){
			onLine=Tools.same(this.x(),startPoint.x())
					&&alphaOnLine(ay);
		}else if (Tools.same(startPoint.y(),endPoint.y())){
			onLine=Tools.same(this.y(),startPoint.y())
					&&alphaOnLine(ax);
		}else {
			onLine=alphaOnLine(ax)
					&&Tools.same(ax,ay);
		}
		return onLine;
	}

	private boolean alphaOnLine(double alpha) {
		return Tools.same(alpha,0.0)||Tools.same(alpha,1.0)||(0.0<alpha&&alpha<1.0);
	}

   /**
    * Returns the angle from the positive x axis in radians, within [0, 2*PI), using asin of y over
    * the length in each quadrant. A zero vector gives 0. Examples: (-1,0) gives PI, and (0,-1)
    * gives 3*PI/2. A fourth-quadrant angle within SAME_LIMIT of 2*PI snaps to 0.
    */
   public double getAngle(){
    	double l = getLength();
        if (l < Tools.SAME_LIMIT)return 0.0;
        double a;
        if (y>=0.0){
        	a=((x>=0.0)?Math.asin(y/l):Math.PI-Math.asin(y/l));
        }else{
        	if (x<=0.0){
        		a=Math.asin(-y/l)+Math.PI;
        	}else {
        		double b=Math.asin(-y/l);
        		a=(b<Tools.SAME_LIMIT)?0.0:Math.PI*2.0-Math.asin(-y/l);
        	}
        }
        return a;
    }

	public Vector3D crossProduct(Point  p){
		return getVector3D().crossProduct(p.getVector3D());
	}

	public Vector3D getVector3D(){
		return new Vector3D(x(),y(),0);
	}


		/**
		 * Returns the unsigned angle, 0..PI, from the dot product of the unit vectors. The clamp
		 * keeps rounding from pushing the dot product outside the domain of acos.
		 */
		public double angle(Point vector2){
			Point v0=this.newLength(1);
			Point v1=vector2.newLength(1);
			double kv=v0.x()*v1.x()+v0.y()*v1.y();
			kv=Math.min(1,kv);
			return Math.acos(Math.max(-1,kv));
		}

	public double dotProduct(Point point) {
		return x()*point.x()+y()*point.y();
    }


	@Override
	public double getSelectDistance(Point p,ContextDraw c,ViewAndWindow v){
		return distance(p);
	}

	@Override
	public void extendWindowToFit(ViewAndWindow viewAndWindow,double screenBorderWidth){
		viewAndWindow.expandWindowToFit(x(),y(),screenBorderWidth);
	}

	@Override
	public void createScreenItem(ContextDraw context, ScreenItemFactory screenItemFactory,boolean directlyEnable) {
		throw new PrivafenException("Not supported.");
	}

	/**
	 * Draws a circle and a 1-based number: the position of this point among the selected Points.
	 * If no selected Point matches, the number is the total count of selected Points.
	 */
	public void createScreenItemSelectPoint(ContextDraw context, ViewAndWindow viewAndWindow, Selection selection) {
		int i = 0;
		for (BoardItem item : selection.getSelectedBoardItems()) {
			if (!(item instanceof Point)) continue;
			i++;
			item = (Point)item;
			if (Tools.same(this, (Point)item))break;
		}
		String id = new Integer(i).toString();

		double lineWidth = viewAndWindow.convertToBoardLength(2.0F);
		float mmOnScreen = context.container.getInteractionSettings().getSelectPointAndTextHeightInMillimeterOnScreen();
		float heightOnScreen = context.container.getInteractionDraw().getViewAndWindow().getDotsForOneMmOnScreen() * mmOnScreen;
		double textHeightOnDraw = viewAndWindow.convertToBoardLength(heightOnScreen);

		double circleRadius = textHeightOnDraw / 2.0;


		// (h/2, h/2) rotated by PI/4 becomes (0, about 0.71h), so the label sits straight above
		// the point, just outside the circle.
		Point textPoint = new Point(textHeightOnDraw / 2.0, textHeightOnDraw / 2.0).newRotate(Math.PI/4.0);
		textPoint = textPoint.newAdd(this);

		BrushLine brushLine = new BrushLine(context.getSelectedItemBrush(), lineWidth, LineType.LINE_TYPE_CONTINUOUS, null, true, false);
		BrushText brushText = new BrushText(context.getSelectedItemBrush(), textHeightOnDraw);

		viewAndWindow.createCircle(context, this, circleRadius, brushLine);
		viewAndWindow.createText(context, textPoint, id, brushText);
	}

    @Override
    public List<Point> getSelectPoints() {
        throw new PrivafenException("Not applicable operation.");
    }

	@Override
	protected String getViewPosition(ViewAndWindow viewAndWindow) {
		StringBuilder str=new StringBuilder();
		str.append("Points: ");
		str.append(x).append(":");
		str.append(y).append("");
		return str.toString();
	}

    public Point newMidPoint(Point p2){
        return new Point((this.x+p2.x)/2.0,(this.y+p2.y)/2.0);
    }

    public String toStringDetail() {
        return Tools.toText3(x) + ":" + Tools.toText3(y);
    }

    public String toStringFull(){
        return x+":"+y;
    }

    @Override
    public boolean canSplit() {
        return false;
    }

    @Override
    public List<? extends BoardItem> split(List<Point> interceptPoints) {
        return null;
    }

    @Override
    public List<Point> interceptPointsOn(BoardItem item) {
        return null;
    }

    @Override
    public boolean canRotate() {
        return false;
    }

    @Override
    public BoardItem rotateItem(Point aroundRef, double degrees, ContextPerform c) {
        throw new PrivafenException("Not supported.");
    }

    @Override
    public boolean canCopy() {
        return false;
    }

    @Override
    public BoardItem copyItem(Point offset, BoardItems boardItems, LayerHandler layerHandler) {
        throw new PrivafenException("Not supported.");
    }

    @Override
    public boolean canMirror() {
        return false;
    }

    @Override
    public BoardItem mirrorItem(Point firstPointOfLine, Point secondPointOfLine,BoardItems boardItems, LayerHandler layerHandler) {
        throw new PrivafenException("Not supported.");
    }

    @Override
    public boolean canMove() {
        return false;
    }

    @Override
    public BoardItem moveItem(Point moveRel, ContextPerform c) {
        throw new PrivafenException("Not supported.");
    }

    /**
     * Reads the "x:y" form written by toStringFull, splitting at the first colon. Input without a
     * colon makes substring throw.
     */
    public static Point parsePoint(String str){
        int i=str.indexOf(":");
        double x=Double.parseDouble(str.substring(0,i));
        double y=Double.parseDouble(str.substring(i+1));
        return new Point(x,y);
    }

	/**
	 * Points with equal getXYId count as duplicates, and the first one added is kept. The order is
	 * lexical, not numeric: "10:0" sorts before "9:0".
	 */
	public static Set<Point> createPointSet(){
		return new TreeSet<Point>(new Comparator<Point>() {
			@Override
			public int compare(Point lhs, Point rhs) {
				return lhs.getXYId().compareTo(rhs.getXYId());
			}
		});
	}
}
