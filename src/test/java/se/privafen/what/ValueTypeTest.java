/*
 * Checks that angles and areas are formatted with their signs and that angle text parses back to
 * radians.
 */
package se.privafen.what;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValueTypeTest {

    @Test
    public void anglesShowTheDegreeSignAndParseBack() {
        String text = ValueTypeDegree.DEFAULT_DEGREE_TYPE.convertFromRadianToType(Math.PI / 2);
        assertTrue(text, text.startsWith("90") && text.endsWith("\u00b0"));
        assertEquals(Math.PI / 2, ValueTypeDegree.DEFAULT_DEGREE_TYPE.convertFromValueTypeText(text), 1e-9);

        ValueTypeDegree dms = ValueTypeDegree.getDegreeType("Degrees, Minutes & Seconds");
        text = dms.convertFromRadianToType(Math.toRadians(30.5125));
        // 30.5125 degrees is 30 degrees, 0.5125 times 60 = 30.75 minutes, and 0.75 times 60 = 45
        // seconds.
        assertEquals("30\u00b0 30' 45''", text);
        assertEquals(Math.toRadians(30.5125), dms.convertFromValueTypeText(text), 1e-9);
    }

    @Test
    public void areasShowTheSquareSign() {
        assertTrue(new ValueTypeLength.Meter(1).convertFromSquareMeterToType(2).endsWith(" m\u00b2"));
    }
}
