/*
 * An immutable vector in three dimensions: every operation returns a new instance. It offers
 * arithmetic, dot and cross products, rescaling to a given length, the angle between two vectors,
 * and rotation by a Quaternion.
 */
package se.privafen.math;

/**
 * An immutable vector in three dimensions.
 */
public class Vector3D
{
    public static final Vector3D UnitZ = new Vector3D( 0, 0, 1 );

    private final double x;
    private final double y;
    private final double z;

    public Vector3D( double x, double y, double z )
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Vector3D add( Vector3D v )
    {
        return new Vector3D( x + v.x, y + v.y, z + v.z );
    }

    public Vector3D subtract( Vector3D v )
    {
        return new Vector3D( x - v.x, y - v.y, z - v.z );
    }

    public Vector3D multiply( double f )
    {
        return new Vector3D( x * f, y * f, z * f );
    }

    public double dotMultiply( Vector3D v )
    {
        return x * v.x + y * v.y + z * v.z;
    }

    public Vector3D crossProduct( Vector3D v )
    {
        // Right-handed cross product; for example, (1,0,0) crossed with (0,1,0) gives (0,0,1),
        // equal to UnitZ.
        return new Vector3D( y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x );
    }

    // The squared length, as Quaternion.norm expects.
    public double norm()
    {
        return dotMultiply( this );
    }

    public double getLength()
    {
        return Math.sqrt( norm() );
    }

    public Vector3D newLength( double length )
    {
        double l = getLength();
        // A zero vector stays zero instead of dividing by zero; angle with a zero vector then gets
        // cos 0 and returns PI/2.
        if ( l == 0 )
        {
            return new Vector3D( 0, 0, 0 );
        }
        return multiply( length / l );
    }

    // The unsigned angle between the vectors, from 0 to PI.
    public double angle( Vector3D v )
    {
        double cos = newLength( 1 ).dotMultiply( v.newLength( 1 ) );
        // Rounding can push cos slightly beyond ±1, where acos would return NaN, so it is clamped
        // first.
        return Math.acos( Math.max( -1, Math.min( 1, cos ) ) );
    }

    public Vector3D rotate( Quaternion q )
    {
        // Wraps this vector in a quaternion with scalar part 0, computes q times it times q's
        // conjugate, and keeps the vector part; this is a rotation when q has unit length.
        return q.multiply( new Quaternion( 0, this ) ).multiply( q.conjugation() ).getVector();
    }
}
