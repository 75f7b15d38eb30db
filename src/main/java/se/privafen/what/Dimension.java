/*
 * Holds an axis-aligned rectangle as its lower-left and upper-right coordinates, and can be
 * changed in place. Width and height are always the right-up value minus the left-down value, so
 * they go negative if the corners are swapped. The expandToFit overloads and addPadding widen the
 * rectangle on the spot, while newMiddleDimension and cloneDimension return new objects.
 * Containment tests come in a strict form and in a form widened by Tools.SAME_LIMIT.
 */
package se.privafen.what;

import se.privafen.how.Tools;

public class Dimension {

    private double leftDownX;
    private double leftDownY;
    private double rightUpX;
    private double rightUpY;


    public Dimension(double leftDownX, double leftDownY, double rightUpX, double rightUpY) {
        this.leftDownX = leftDownX;
        this.leftDownY = leftDownY;
        this.rightUpX = rightUpX;
        this.rightUpY = rightUpY;
    }

    public double getLeftDownX() {
        return leftDownX;
    }

    public double getLeftDownY() {
        return leftDownY;
    }

    public double getRightUpX() {
        return rightUpX;
    }

    public double getRightUpY() {
        return rightUpY;
    }

    public Point getMiddlePoint() {
        return new Point((leftDownX + rightUpX) / 2.0, (leftDownY + rightUpY) / 2.0);
    }

    public void setRightUpY(double rightUpY) {
        this.rightUpY = rightUpY;
    }

    public void setLeftDownX(double leftDownX) {
        this.leftDownX = leftDownX;
    }

    public void setLeftDownY(double leftDownY) {
        this.leftDownY = leftDownY;
    }

    public void setRightUpX(double rightUpX) {
        this.rightUpX = rightUpX;
    }

    /**
     * For a 3 by 4 rectangle this gives 5.
     */
    public double getDiagonal() {
        return Math.sqrt( getWidth()*getWidth() + getHeight()*getHeight());
    }

    //
    // check if p is in borders
    //
    public boolean inDimension(Point p){
        // Strict comparisons, so a point on an edge counts as outside; this is the same test as
        // isIn.
        return (leftDownX < p.x()) &&
               (p.x() < rightUpX) &&
               (leftDownY < p.y()) &&
               (p.y() < rightUpY);
    }
    //
    // check if p is in borders or on an edge
    //
    public boolean inDimensionOrOnEdge(Point p){
        return (leftDownX - Tools.SAME_LIMIT < p.x()) &&
               (p.x() < rightUpX + Tools.SAME_LIMIT) &&
               (leftDownY - Tools.SAME_LIMIT < p.y()) &&
               (p.y() < rightUpY + Tools.SAME_LIMIT);
    }

    //
    // Make a Dimension in between actual and dim, a fraction beta towards dim
    //
    public Dimension newMiddleDimension(Dimension dim, double beta){
        // Linear interpolation of each coordinate: beta 0 reproduces this rectangle and beta 1
        // reproduces dim. With a left edge of 0 here, 10 in dim and beta 0.25, the new left edge
        // is 2.5.
        double leftDownX = dim.leftDownX * beta + (1-beta)* this.leftDownX;
        double leftDownY = dim.leftDownY * beta + (1-beta)* this.leftDownY;
        double rightUpX = dim.rightUpX * beta + (1-beta)* this.rightUpX;
        double rightUpY = dim.rightUpY * beta + (1-beta)* this.rightUpY;
        return new Dimension(leftDownX, leftDownY, rightUpX, rightUpY);
    }

    //
    // Widen the limits of Borders so that x,y fits
    //
    public void expandToFit(double x, double y){
        expandToFit(x, y, 0.0);
    }

    public boolean isIn(Point p) {
        return (leftDownX < p.x()) && (p.x() < rightUpX) && (leftDownY < p.y()) && (p.y() < rightUpY);
    }

    /**
     * Returns an endpoint that is strictly inside if there is one. Otherwise it returns where the
     * line crosses the lower-left to upper-right diagonal, and failing that, the other diagonal.
     * It returns null if neither diagonal gives a cross point.
     */
    public Point getPointOnLineAndInDimension(Line line) {
        Point p;
        if (isIn(line.getP0())) {
            p = line.getP0();
        } else if (isIn(line.getP1())) {
            p = line.getP1();
        } else {
            Line lc = new Line(new Point(getLeftDownX(), getLeftDownY()), new Point(getRightUpX(), getRightUpY()), line.getLayer());
            p = line.getCrossPoint(lc);
            if (p == null) {
                Line lc1 = new Line(new Point(getLeftDownX(), getRightUpY()), new Point(getRightUpX(), getLeftDownY()), line.getLayer());
                p =  line.getCrossPoint(lc1);
            }
        }
        return p;
    }

    public void expandToFit(Point p, double padding){
        expandToFit(p.x(), p.y(), padding);
    }
    //
    // Widen the limits of Borders so that x,y fits
    //
    public void expandToFit(double x, double y, double padding){
        // Only sides that the point lies beyond are moved. Each moved side is set to the
        // coordinate and then pushed out by size·padding/(1−2·padding), using the size after the
        // move. With x from 0 to 10, point -10 and padding 0.1, the left edge becomes -10 −
        // 20·0.1/0.8 = -12.5.
        if(x < leftDownX) {
            leftDownX = x;
            leftDownX -= getWidth() * padding/(1-2*padding);
        }
        if(y < leftDownY) {
            leftDownY = y;
            leftDownY -= getHeight() * padding/(1-2*padding);
        }
        if(rightUpX < x) {
            rightUpX = x;
            rightUpX += getWidth() * padding/(1-2*padding);
        }
        if(rightUpY < y) {
            rightUpY = y;
            rightUpY += getHeight() * padding/(1-2*padding);
        }
    }


    //
    // Expand this so that it contains dim
    //
    public void expandToFit(Dimension dim){
        // Fits dim's two corners without padding.
        expandToFit(dim.leftDownX, dim.leftDownY);
        expandToFit(dim.rightUpX, dim.rightUpY);
    }

    //
    // Increase the dimension so that ratio is right, centrered at old
    //
    public void expandToFit(double widthDiviedByHeight){
        // Grows only one axis, equally on both sides, until width/height equals the requested
        // ratio. For a 4 by 2 rectangle and ratio 1, nw is 2, which is not wider, while nh is 4,
        // so 1 is added above and below to give 4 by 4.
        double nw = widthDiviedByHeight * getHeight();
        double nh = getWidth() / widthDiviedByHeight;
        if (nw > getWidth()) {
            double d = (nw - getWidth()) / 2.0;
            leftDownX -= d;
            rightUpX += d;
        } else if (nh > getHeight()) {
            double d = (nh - getHeight()) / 2.0;
            leftDownY -= d;
            rightUpY += d;
        }
    }

    public double getWidth() {
        return rightUpX - leftDownX;
    }

    public double getHeight() {
        return rightUpY - leftDownY;
    }

    public double getWidthDiviedByHeight() {
        return getWidth() / getHeight();
    }

    public double getMaxSide() {
        return getWidth() > getHeight() ? getWidth() : getHeight();
    }


    /**
     * Gives the same value as getWidthDiviedByHeight; a zero height gives an infinite or NaN
     * ratio.
     */
    public double getRatio() {
        return getWidth() / getHeight();
    }


    public boolean isRatioSame(Dimension dim){
        return Math.abs(getRatio() - dim.getRatio()) < Tools.SAME_LIMIT;
    }
    //
    // add percent off width and height to border
    //
    public void addPadding(double percent){
        // padding is chosen so that each side is percent of the new size
        double width = getWidth();
        // With width 8 and percent 0.1, each side grows by 8·0.1/0.8 = 1. The new width is 10, and
        // each pad is 10% of it.
        double paddingWidth = width * percent / (1-2*percent);
        leftDownX -= paddingWidth;
        rightUpX += paddingWidth;

        double height = getHeight();
        double paddingHeight = height * percent / (1-2*percent);
        leftDownY -= paddingHeight;
        rightUpY += paddingHeight;
    }

    public Dimension cloneDimension() {
        return new Dimension(leftDownX, leftDownY,  rightUpX,  rightUpY);
    }

    public void move(double dx, double dy) {
        rightUpX += dx;
        rightUpY += dy;
        leftDownX += dx;
        leftDownY += dy;
    }

    public boolean same(Dimension dimension) {
        // Each of the four coordinates is compared within the Tools.same tolerance.
        return  Tools.same(rightUpX, dimension.rightUpX) &&
                Tools.same(rightUpY, dimension.rightUpY) &&
                Tools.same(leftDownX, dimension.leftDownX) &&
                Tools.same(leftDownY, dimension.leftDownY);
    }

    public String toStringCords() {
        return "(" + leftDownX + ":" + leftDownY +  ") (" + rightUpX + ":" + rightUpY + ")";
    }
}
