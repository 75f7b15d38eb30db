/*
 * Checks Vector3D rotation by quaternions, length, norm and cross product on small worked cases.
 */
package se.privafen.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Vector3DTest {

    @Test
    public void quarterTurnAboutZRotatesXToY() {
        Vector3D v = new Vector3D(1, 0, 0).rotate(Quaternion.Z90);
        assertEquals(0, v.getX(), 1e-9);
        assertEquals(1, v.getY(), 1e-9);
        assertEquals(0, v.getZ(), 1e-9);
    }

    @Test
    public void cameraTiltedFromHeightHitsTheFloorAtTheTangentDistance() {
        // A camera 1.7 m above the floor, looking down and tilted 45 degrees from straight down:
        // the line of sight meets the floor 1.7 m away, which Plane3D computes from the vector.
        double height = 1.7;
        // The vector points straight down with length 1.7: (0, 0, -1.7).
        Vector3D down = Vector3D.UnitZ.newLength(height).multiply(-1);
        Vector3D sight = down.rotate(Quaternion.newQuaternion(new Vector3D(1, 0, 0), Math.PI / 4));
        assertEquals(Math.PI / 4, sight.angle(down), 1e-9);
        assertEquals(height, sight.getLength(), 1e-9);
        // Scaling the sight line by t makes its z reach -1.7, the floor. With a 45 degree tilt, -z
        // is 1.7 times cos 45, so t is the square root of 2, and the horizontal part grows from
        // 1.7 times sin 45 to 1.7.
        double t = height / -sight.getZ();
        Vector3D onFloor = sight.multiply(t);
        assertEquals(height, new Vector3D(onFloor.getX(), onFloor.getY(), 0).getLength(), 1e-9);
    }

    @Test
    public void normIsTheSquaredLength() {
        Vector3D v = new Vector3D(2, 3, 6);
        // 2² + 3² + 6² = 4 + 9 + 36 = 49, and its square root is 7.
        assertEquals(49, v.norm(), 1e-9);
        assertEquals(7, v.getLength(), 1e-9);
        // A vector crossed with any multiple of itself is the zero vector.
        assertEquals(0, v.crossProduct(v.multiply(3)).getLength(), 1e-9);
    }
}
