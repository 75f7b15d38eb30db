/*
 * Holds a plane as a point and a unit normal, and finds where a Line3D meets it.
 */
package se.privafen.math;

public class Plane3D
{
    public static final Plane3D ZeroZ = new Plane3D( Vector3D.UnitZ );
    
    private final Vector3D pointOnPlane;
    private final Vector3D n;

    public Plane3D( Vector3D n )
    {
        this( new Vector3D( 0, 0, 0 ), n );
    }

    public Plane3D( Vector3D pointOnPlane, Vector3D n )
    {
        this.pointOnPlane = pointOnPlane;
        this.n            = n.newLength( 1 );
    }

    public Vector3D getPointOnPlane()
    {
        return pointOnPlane;
    }

    public Vector3D getNormalVector()
    {
        return n;
    }

    //
    // d = ((pointOnPlane - l0) * n) / (l * n)
    // p = d * l + l0
    // (*) is scalar multiplication.
    //
    public Vector3D intercept( Line3D line )
    {
        // Example: on ZeroZ, with l0=(0,0,2) and l=(0,0,-1), d = -2 / -1 = 2 and p = (0,0,0). A
        // line parallel to the plane makes l·n zero, so d is not finite.
        double d = pointOnPlane.subtract( line.getL0() ).dotMultiply( n ) / line.getL().dotMultiply( n );
        
        return line.getL().multiply( d ).add( line.getL0() );
    }
}
