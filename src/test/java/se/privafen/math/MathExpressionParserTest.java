/*
 * Checks the singleton expression parser's precedence, associativity and refusal of an unclosed
 * bracket.
 */
package se.privafen.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathExpressionParserTest {

    private final MathExpressionParser parser = MathExpressionParser.getSingleton();

    @Test
    public void multiplyAndDivideBindBeforePlusAndMinus() {
        // (3 - -1) is 4 and times 5 gives 20; 2 * 3 adds 6, so the total is 26.
        assertEquals(26, parser.compute("((3 - -1) * 5) + 2 * 3"), 1e-9);
        assertEquals(1, parser.compute("7 - 12 / 2"), 1e-9);
        assertEquals(-6, parser.compute("2 * -3"), 1e-9);
    }

    @Test
    public void minusIsLeftAssociative() {
        // Left to right this is (1-2)-3 = -4; grouping from the right would give 1-(2-3) = 2.
        assertEquals(-4, parser.compute("1 - 2 - 3"), 1e-9);
    }

    @Test(expected = RuntimeException.class)
    public void unbalancedBracketIsRefused() {
        parser.compute("(1 + 2");
    }
}
