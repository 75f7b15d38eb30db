/*
 * Stores a parallelogram as one corner plus two edge vectors, and derives the other three corners
 * from them. Both constructors must end with setInitPoints, which fills the three non-final corner
 * fields. The list constructor fits a box around points in a frame turned by the angle of
 * bottomSideUnit, then turns that box back. newMinDiagonalLengthToMmOnScreen returns either this
 * or a copy grown about the same middle point.
 */
package se.privafen.math;

import java.util.List;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.what.Point;

public class Parallelogram
{
    private Point      leftUpCorner;
    private Point      rightDownCorner;
    private Point      rightUpCorner;
    private final Point      leftDownCorner;
    private final Point      bottomSide;
    private final Point      leftSide;

    public Parallelogram( Point leftDownCorner, Point bottomSide, Point leftSide )
    {
        this.leftDownCorner = leftDownCorner;
        this.bottomSide     = bottomSide;
        this.leftSide       = leftSide;
        
        setInitPoints();
    }

    /**
     * With an empty list the bounds stay at plus and minus Double.MAX_VALUE, and the corners are
     * built from those extremes.
     */
    public Parallelogram( Point bottomSideUnit, List<Point> points )
    {
        double angle = bottomSideUnit.getAngle();

        double minX =  Double.MAX_VALUE;
        double minY =  Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        
        for ( Point p : points )
        {
            // Turning every point by minus the angle of bottomSideUnit lets plain min and max
            // bounds describe the box in that direction's frame.
            p = p.newRotate( -angle );
            
            if ( p.x() < minX )
                minX = p.x();

            if ( p.y() < minY )
                minY = p.y();

            if ( p.x() > maxX )
                maxX = p.x();

            if ( p.y() > maxY )
                maxY = p.y();
        }

        Point minXminY = new Point( minX, minY );
        Point maxXminY = new Point( maxX, minY );
        Point minXmaxY = new Point( minX, maxY );
        
        // Edges are differences of frame corners turned back. For example, at angle 0 with x from
        // 1 to 4 and y from 2 to 3, the corner is (1,2), bottomSide is (3,0) and leftSide is
        // (0,1).
        leftDownCorner = minXminY.newRotate( angle );
        bottomSide     = maxXminY.newSubtract( minXminY ).newRotate( angle );
        leftSide       = minXmaxY.newSubtract( minXminY ).newRotate( angle );
        
        setInitPoints();
    }

    /**
     * rightUpCorner is built from rightDownCorner, so that line must come after it.
     */
    private void setInitPoints()
    {
        leftUpCorner    = leftDownCorner.newAdd( leftSide );
        rightDownCorner = leftDownCorner.newAdd( bottomSide );
        rightUpCorner   = rightDownCorner.newAdd( leftSide );
    }

    public Point getLeftDownCorner() { return leftDownCorner; }
    public Point getBottomSide() { return bottomSide; }
    public Point getLeftSide() { return leftSide; }

    public Point getLeftUpCorner() { return leftUpCorner; }
    public Point getRightDownCorner() { return rightDownCorner; }
    public Point getRightUpCorner() { return rightUpCorner; }

    public double getDiagonal()
    {
        return leftDownCorner.distance( rightUpCorner );
    }

    public double getDiagonalAngle()
    {
        return rightUpCorner.newSubtract( leftDownCorner ).getAngle();
    }
    
    public Point getMiddlePoint()
    {
        return getLeftDownCorner().newMidPoint( getRightUpCorner() );
    }

    public Parallelogram newMinDiagonalLengthToMmOnScreen( ViewAndWindow window, float mmOnScreen )
    {
        Parallelogram parallelogram = this;
        
        // Converts the wanted on-screen millimetres to dots and then to a board length, so the
        // diagonal can be compared with it.
        double minDiagonal     = window.convertToBoardLength( window.getDotsForOneMmOnScreen() * mmOnScreen );
        double currentDiagonal = getDiagonal();

        if ( currentDiagonal < minDiagonal )
        {
            // Example: a diagonal of 0.5 with a minimum of 2 gives a scale of 4. A zero diagonal
            // makes the scale infinite, and that case keeps this.
            double scale = minDiagonal / currentDiagonal;

            if ( !Double.isInfinite( scale ) && !Double.isNaN( scale ) )
            {
                // Scaling the middle-to-corner vector and both edges by one factor keeps the
                // middle fixed and makes the diagonal exactly minDiagonal.
                Point middle          = getMiddlePoint();
                Point middleToLeftDie = getLeftDownCorner().newSubtract( middle );

                middleToLeftDie = middleToLeftDie.newLength( middleToLeftDie.getLength() * scale );
                Point newLeftDownCorner = middle.newAdd( middleToLeftDie );
                Point newBottomSide     = getBottomSide().newLength( getBottomSide().getLength() * scale );
                Point newLeftSide       = getLeftSide().newLength( getLeftSide().getLength() * scale );

                parallelogram = new Parallelogram( newLeftDownCorner,
                                                   newBottomSide,
                                                   newLeftSide );
            }
        }

        // Returns this unchanged when the diagonal is already long enough or the scale is
        // unusable.
        return parallelogram;
    }
}
