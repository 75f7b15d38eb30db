package se.privafen.math;

import se.privafen.how.Tools;

//
// A quaternion consists of 4 parts where x, y and z are imaginary part of a number
// and r is a real part.
// The neutral quaternion is
// 1
// or
// 1 + 0i + 0j + 0k
// or
// r = 1, (x, y, z) = (0, 0, 0)
//
public class Quaternion
{
    public static final Quaternion Z90 = Quaternion.newQuaternion( new Vector3D( 0, 0, 1 ), Math.PI / 2 );
    
    private final double r;
    private final Vector3D v;

    public Quaternion( double r, Vector3D v )
    {
        this.r = r;
        this.v = v;
    }

    public Vector3D getVector() { return v; }

    public Quaternion add( Quaternion q )
    {
        return new Quaternion( r + q.r, v.add( q.v ) );
    }

    public Quaternion subtract( Quaternion q )
    {
        return new Quaternion( r - q.r, v.subtract( q.v ) );
    }

    /**
     * Quaternion product. The cross product term makes the order matter, so a.multiply(b) and
     * b.multiply(a) generally differ.
     */
    public Quaternion multiply( Quaternion q )
    {
        return new Quaternion( r * q.r - v.dotMultiply( q.v ),
                               v.multiply( q.r ).add( q.v.multiply( r ) ).add( v.crossProduct( q.v ) ) );
    }

    public Quaternion conjugation()
    {
        return new Quaternion( r, v.multiply( -1 ) );
    }

    // This norm value should never be complex or negative.
    public double norm()
    {
        // For quaternions from newQuaternion(float[]) this sum is 1, since r is chosen as the root
        // of 1 - v.norm().
        return r * r + v.norm();
    }

    public double normDistance( Quaternion q )
    {
        return subtract( q ).norm();
    }

    //
    // degrees is a result of a rotation around normV for example
    // 90 degrees around Z shall be expressed as
    // rotateAroundVector=new Vector3D(0,0,1);
    // degrees=PI/2;
    //
    public static Quaternion newQuaternion( Vector3D rotateAroundVector, double degrees )
    {
        // degrees goes straight to Math.cos and Math.sin, so it is in radians. Half the angle is
        // used: PI/2 gives r and an axis length of about 0.707.
        return new Quaternion( Math.cos( degrees / 2 ), rotateAroundVector.newLength( Math.sin( degrees / 2) ) );
    }

    //
    // When doing rotation vector interpolation the vector coming from the sensor are
    // values from -1 to 1. When multiplying quaternions they must be "one".
    // To make them "one" do this :
    // Quaternion( sqrt( 1 - vector.norm() ), vector )
    //
    public static Quaternion newQuaternion( float[] v )
    {
        Vector3D rv = new Vector3D( v[ 0 ], v[ 1 ], v[ 2 ] );
        
        // v needs at least three entries. If the vector's norm exceeds 1, the root is taken of a
        // negative number and r becomes NaN.
        return new Quaternion( Math.sqrt( 1 - rv.norm() ), rv );
    }

    @Override
    public String toString()
    {
        return "(" + Tools.toText3( r ) + ", " +
                     Tools.toText3( v.getX() ) + ", " + 
                     Tools.toText3( v.getY() ) + ", " + 
                     Tools.toText3( v.getZ() ) + ")";
    }
}
