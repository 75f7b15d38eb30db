/*
 * Holds a 3D line as a point l0 and a direction l, which Plane3D.intercept reads as p = d * l +
 * l0.
 */
package se.privafen.math;

public class Line3D
{
    private final Vector3D l0;
    private final Vector3D l;

    public Line3D( Vector3D l0, Vector3D l )
    {
        this.l0 = l0;
        this.l  = l;
    }

    public Vector3D getL0()
    {
        return l0;
    }

    public Vector3D getL()
    {
        return l;
    }
}
