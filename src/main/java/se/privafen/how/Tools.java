/*
 * Provides static helpers for radian angles, tolerance-based equality, number and date formatting,
 * and small matrix arithmetic. Angle tests first normalise their inputs with modAngle, so
 * comparisons work in the range 0 to 2π. Equality checks use the absolute tolerance SAME_LIMIT.
 * createScaleTransformMatrix builds a 2x2 matrix that multiplyVector can apply to a point.
 */
package se.privafen.how;

import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import se.privafen.what.Point;

public class Tools {

    // Assuming angles 0-360 (2*pi)
    public static final double RAD_0 = 0;
    public static final double RAD_45 = Math.PI / 4;
    public static final double RAD_90 = Math.PI / 2;
    public static final double RAD_135 = Math.PI / 2 + Math.PI / 4;
    public static final double RAD_180 = Math.PI;
    public static final double RAD_270 = Math.PI + Math.PI/2;
    public static final double RAD_360 = 2*Math.PI;
    public static final double RAD_JUST_UNDER_360 = 6.2831853071795765;

    /**
     * Absolute tolerance for coordinates, lengths and angle ends; SAME_LIMIT_2 is its square.
     */
    public static final double SAME_LIMIT = 1e-06;
    public static final double SAME_LIMIT_2 = 1e-12;

    static public final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    static public String toStringFromDate(long time) {
        return DATE_FORMAT.format(new Date(time));
    }
    static public String toString(Date date) {
        return DATE_FORMAT.format(date);
    }

    public static double convertToRadians(double degree) {
	return (Math.PI * degree) / 180.0;
    }

    public static boolean same(Point p1, Point p2) {
        // Compares each axis separately, so the tolerance region is a square, not a circle, of
        // half-width SAME_LIMIT.
        return Math.abs(p1.x() - p2.x()) < SAME_LIMIT && Math.abs(p1.y() - p2.y()) < SAME_LIMIT;
    }

    /**
     * Rounds to two decimals before printing: 3.14159 gives "3.14" and 2 gives "2.0".
     */
    public static String toText(double length) {
        return new Double(Math.round(length * 100.0)/100.0).toString();
    }

    public static String toText3(double length) {
        return new Double(Math.round(length * 1000.0)/1000.0).toString();
    }

    /**
     * Shifts by whole turns into the closed range 0 to 2π, keeping exactly 2π: -π/2 becomes 3π/2
     * and 5π becomes π.
     */
    public static double modAngle(double angle) {
        while (angle > 2*Math.PI)
            angle -= 2*Math.PI;
        while (angle < 0)
            angle += 2*Math.PI;

        return angle;
    }

    /**
     * An angle equal to 2π lies above RAD_JUST_UNDER_360 and is brought back to about 0, so
     * results stay below that bound.
     */
    public static double modAngleAlwaysBelow360(double angle) {
        angle = modAngle(angle);
        while (angle > RAD_JUST_UNDER_360)
            angle -= 2*Math.PI;

        return angle;
    }

    public static boolean same(double l1, double l2) {
        return Math.abs(l1 - l2) < SAME_LIMIT;
    }

    public static float round(float v) {
        return Math.round(v);
    }

    /**
     * Returns Double.MAX_VALUE when called with no values.
     */
    public static double min(double...values) {
        double min = Double.MAX_VALUE;
        for (int i = 0; i < values.length; i++) {
            if (values[i] < min)
                min = values[i];
        }

        return min;
    }

    /**
     * The SAME_LIMIT margin counts both ends as inside. When start plus sweep passes 2π the arc
     * wraps, so the test becomes an OR of the two pieces: a start of 3π/2 with a sweep of π ends
     * at π/2, and a test angle of 0.1 is inside.
     */
    public static boolean isInSweepAngle(double startAngle, double sweepAngle, double testAngle) {
        boolean inSweep = false;
        startAngle = modAngle(startAngle);
        sweepAngle = modAngle(sweepAngle);
        testAngle = modAngle(testAngle);
        if (startAngle + sweepAngle > 2*Math.PI) {
            if (testAngle + SAME_LIMIT > startAngle || testAngle - SAME_LIMIT < modAngle(startAngle + sweepAngle))
                inSweep = true;
        } else {
            inSweep = testAngle + SAME_LIMIT > startAngle && testAngle - SAME_LIMIT < startAngle + sweepAngle;
        }

        return inSweep;
    }

    /**
     * Shrinks the arc by SAME_LIMIT at both ends, so an angle equal to the start or end is
     * outside; a start of 2π is normalised to about 0.
     */
    public static boolean isInSweepAngleExludedEnds(double startAngle, double sweepAngle, double testAngle) {
        boolean inSweep = false;
        startAngle = modAngleAlwaysBelow360(startAngle);
        sweepAngle = modAngle(sweepAngle);
        testAngle = modAngle(testAngle);
        if (startAngle + sweepAngle > 2*Math.PI) {
            if (testAngle - SAME_LIMIT > startAngle || testAngle + SAME_LIMIT < modAngle(startAngle + sweepAngle))
                inSweep = true;
        } else {
            inSweep = testAngle - SAME_LIMIT > startAngle && testAngle + SAME_LIMIT < startAngle + sweepAngle;
        }

        return inSweep;
    }

    public static boolean isNotValid(double x, double y) {
        return Double.isNaN(x) || Double.isInfinite(x) || Double.isNaN(y) || Double.isInfinite(y);
    }

    /**
     * Takes every dimension from vb.length, so both matrices must be square of that size; sums go
     * into the zero-initialised result.
     */
    public static double[][] multiplyMatrix(double [][] va, double[][] vb) {
        double [][] vres = (double[][]) Array.newInstance(double.class, vb.length, vb.length);
        for (int i = 0; i < vres.length; i++) {
            for (int j = 0; j < vres.length; j++) {
                for (int k = 0; k < vres.length; k++) {
                    vres[i][j] += va[i][k] * vb[k][j];
                }
            }
        }
        return vres;
    }

    /**
     * Result length is va's row count; each row of va needs at least vb.length entries.
     */
    public static double[] multiplyVector(double [][] va, double[] vb) {
        double [] vres = new double [va.length];
        for (int i = 0; i < va.length; i++) {
            for (int k = 0; k < vb.length; k++) {
                vres[i] += va[i][k] * vb[k];
            }
        }
        return vres;
    }

    /**
     * Builds I + (s - 1)·u·uᵀ with u = (cos a, sin a), which scales by s along angle a and leaves
     * the perpendicular direction unchanged; a = 0 and s = 2 give [[2,0],[0,1]].
     */
    public static double [][] createScaleTransformMatrix(double scaleUnitLength, double scaleUnitAngle) {
        double matrix[][] = (double[][]) Array.newInstance(double.class, 2, 2);
        matrix[0][0] = 1 + (scaleUnitLength - 1) *  Math.cos(scaleUnitAngle) * Math.cos(scaleUnitAngle);
        matrix[0][1] = (scaleUnitLength - 1) * Math.sin(scaleUnitAngle) * Math.cos(scaleUnitAngle);
        matrix[1][0] = matrix[0][1];
        matrix[1][1] = 1 + (scaleUnitLength - 1) *  Math.sin(scaleUnitAngle) * Math.sin(scaleUnitAngle);
        return matrix;
    }
}
