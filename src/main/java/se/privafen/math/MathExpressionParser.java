package se.privafen.math;

import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;

//
// A simple expression parser supporting value number, (nested, correct)brackets
// and four basic math operators : + - * /
// No functions like sin cos log etc are supported.
// It is very important that every part which needed to compute a value is in a VALUE
// part and never mixed with operator parts.
//
//
// Say that a user typed in and expression like "((3 - -1) * 5) + 2 * 3"
// 
// Parsing this would result in something like this :
// [BRACKET:"((3 - -1) * 5)"] + [VALUE:"2"] * [VALUE:"3"]
// BRACKET:"((3 - -1) * 5)" would result in
// [VALUE:"(3 - -1) * 5"] (Because it is a BRACKET it is computed.
//                         BRACKET is a sub class of VALUE !)
// [VALUE:"(3 - -1)"] * [VALUE:"5"]
// [VALUE:"(3 - -1)"] is a BRACKET and computed to
// [VALUE:"3 - -1"] which in turn is computed to 3 + 1 = 4
// [VALUE:"4"] * [VALUE:"5"] will result in [VALUE:"20"]
// 
// The above simplified will become [VALUE:"20"] + [VALUE:"2"] * [VALUE:"3"].
// 
// The real math will work like this :
// [VALUE:"2"] * [VALUE:"3"] result in 2 * 3 = 6
// At the end 20 and 6 is added 20+6=26.
//
public class MathExpressionParser
{
    public static MathExpressionParser singleton = new MathExpressionParser();

    /**
     * Prevent creation of MathExpressionParser instance. Use the singleton.
     */
    private MathExpressionParser()
    {
    }

    public static MathExpressionParser getSingleton()
    {
        return singleton;
    }

    /**
     * The passes run in a fixed order that gives multiply and divide precedence. They are folded
     * first, then plus signs are dropped, then minus signs are folded into their values, and what
     * is left is summed.
     */
    public double compute( String exp )
    {
        List<Part> parts = new ArrayList<Part>();

        parseParts( parts, exp );

        multiplyAndDivide( parts );

        removeAllPlusParts( parts );

        // A minus followed by another minus can only be folded once the inner one has turned into
        // a value, so passes repeat until none changes. For "3 - -1" the first pass gives [3, -,
        // -1] and the second gives [3, 1].
        while ( replaceMinusWithNegativeValue( parts ) )
        {
            // Keep replacing
        }

        return sumAllValues( parts );
    }

    /**
     * Every remaining part must be a Value by now; a leftover operator makes the cast fail.
     */
    private double sumAllValues( List<Part> parts )
    {
        double sum = 0;
        
        for ( Part part : parts )
        {
            sum += ((Value)part).compute();
        }

        return sum;
    }

    /**
     * Replaces each minus directly followed by a value with the negated value, so subtraction
     * becomes addition of a negative number. Returns true if at least one replacement happened.
     */
    private boolean replaceMinusWithNegativeValue( List<Part> parts )
    {
        boolean replacedAtLeastOne = false;
        
        int i = 0;
        
        while ( i < parts.size() - 1 )
        {
            Part po = parts.get( i );
            Part pv = parts.get( i + 1 );
            
            if ( po instanceof Operator && ((Operator)po).mathChar == MathChar.MINUS &&
                 pv instanceof Value )
            {
                Value newValue = new Value( Double.valueOf( -1 * ((Value)pv).compute() ) );
                
                parts.remove( i + 1 );
                parts.set( i, newValue );
                
                replacedAtLeastOne = true;
            }
            else
                i++;
        }
        
        return replacedAtLeastOne;
    }

    /**
     * Folds multiply and divide strictly left to right, so 8 / 2 * 2 gives 8, not 2.
     */
    private void multiplyAndDivide( List<Part> parts )
    {
        for ( int i = 0; i < parts.size(); i++ )
        {
            Part part = parts.get( i );

            if ( part instanceof Operator &&
                 ( ((Operator)part).mathChar == MathChar.MULTIPLY ||
                   ((Operator)part).mathChar == MathChar.DIVIDE ) )
            {
                computeAndReplace( parts, i, (Operator)part );

                // Two parts were removed and the result now sits at i - 1. Stepping back makes the
                // next round look at the part that followed the right operand.
                i--;
            }
        }
    }

    /**
     * Plus signs carry no work since every remaining value is summed, so a leading or doubled plus
     * simply disappears.
     */
    private void removeAllPlusParts( List<Part> parts )
    {
        int i = 0;
        
        while ( i < parts.size() )
        {
            Part part = parts.get( i );

            if ( part instanceof Operator && ((Operator)part).mathChar == MathChar.PLUS )
            {
                parts.remove( i );
            }
            else
                i++;
        }
    }

    /**
     * Needs a Value before the operator and a Value, or a minus and a Value, after it; i must be
     * at least 1.
     */
    private void computeAndReplace( List<Part> parts, int i, Operator part )
    {
        Value before = (Value)parts.get( i - 1 );
        // A signed right operand, as in 2 * -3, is negated into one value first.
        if ( parts.get( i + 1 ) instanceof Operator && ((Operator)parts.get( i + 1 )).mathChar == MathChar.MINUS )
            parts.set( i + 1, new Value( Double.valueOf( -((Value)parts.remove( i + 2 )).compute() ) ) );
        Value after  = (Value)parts.get( i + 1 );
        
        Value newValue = new Value( Double.valueOf( part.mathChar.compute( before.compute(), after.compute() ) ) );
        
        // Once the operator is removed the right operand shifts to index i, so the same index is
        // removed twice.
        parts.remove( i );
        parts.remove( i );
        parts.set( i - 1, newValue );
    }

    /**
     * Splits exp at its earliest math character. The text before it becomes a value, the character
     * becomes an operator or a whole bracket, and the rest is parsed recursively. Text without
     * math characters becomes one value, parsed only when computed.
     */
    private void parseParts( List<Part> parts, String exp )
    {
        NextMathChar nextMathChar = new NextMathChar( exp );
        
        if ( nextMathChar.mathChar == null )
        {
            parts.add( new Value( exp ) );
        }
        else
        {
            // Whitespace between two math characters is not a value
            if ( nextMathChar.index > 0 && exp.substring( 0, nextMathChar.index ).trim().length() > 0 )
                parts.add( new Value( exp.substring( 0, nextMathChar.index ) ) );
            
            // Operators are one character long; a bracket instead continues after its matching end
            // bracket.
            int nextStartIndex = nextMathChar.index + 1;
            
            if ( nextMathChar.mathChar == MathChar.START_BRACKET )
            {
                Bracket bracket = new Bracket( exp );
                parts.add( bracket );
                nextStartIndex = bracket.endBracket + 1;
            }
            else
                parts.add( new Operator( nextMathChar.mathChar ) );

            if ( exp.length() > nextStartIndex )
            {
                parseParts( parts, exp.substring( nextStartIndex ) );
            }
        }
    }

    /**
     * Only the multiply and divide constants are ever passed to compute here. Plus and minus are
     * handled by removing or negating parts, and brackets keep the default.
     */
    private enum MathChar
    {
        START_BRACKET { public char character() { return '(';} },
        END_BRACKET   { public char character() { return ')';} },
        PLUS          { public char character() { return '+'; } public double compute( double valueLeft, double valueRight ) { return valueLeft + valueRight; } },
        MINUS         { public char character() { return '-'; } public double compute( double valueLeft, double valueRight ) { return valueLeft - valueRight; } },
        MULTIPLY      { public char character() { return '*'; } public double compute( double valueLeft, double valueRight ) { return valueLeft * valueRight; } },
        DIVIDE        { public char character() { return '/'; } public double compute( double valueLeft, double valueRight ) { return valueLeft / valueRight; } };

        public abstract char character();

        public double compute( double valueLeft, double valueRight ) { return -1; }
    }

    /**
     * Finds the earliest math character in exp. When there is none, mathChar stays null and index
     * stays Integer.MAX_VALUE.
     */
    private static class NextMathChar
    {
        public int index = Integer.MAX_VALUE;
        public MathChar mathChar = null;

        public NextMathChar( String exp )
        {
            for ( MathChar mChar : MathChar.values() )
            {
                int localIndex = exp.indexOf( mChar.character() );
                
                if ( localIndex < 0 )
                    localIndex = Integer.MAX_VALUE;
                
                if ( index > localIndex )
                {
                    mathChar = mChar;
                    index = localIndex;
                }
            }
        }
    }

    /**
     * A value whose text is the expression inside its outermost bracket pair, with nested brackets
     * handled by counting. For "(1+(2))*3" endBracket is 6 and exp becomes "1+(2)".
     */
    private class Bracket extends Value
    {
        public int startBracket;
        public int endBracket;

        public Bracket( String exp )
        {
            super( exp );
            
            startBracket  = exp.indexOf( MathChar.START_BRACKET.character() );
            endBracket    = -1;

            if ( startBracket >= 0 )
            {
                int startBracketCount     = 1;
                int afterNextStartStopChar = startBracket + 1;
                
                while ( startBracketCount > 0 )
                {
                    int pStart = exp.indexOf( MathChar.START_BRACKET.character(), afterNextStartStopChar );
                    int pEnd   = exp.indexOf( MathChar.END_BRACKET.character(), afterNextStartStopChar );
                    
                    // An unmatched start bracket ends here with an exception instead of looping.
                    if ( pStart < 0 && pEnd < 0 )
                        throw new PrivafenException( "Failed to find brackets." );
                    
                    if ( pStart < 0 )
                        pStart = Integer.MAX_VALUE;
                    if ( pEnd < 0 )
                        pEnd = Integer.MAX_VALUE;
                    
                    if ( pStart < pEnd )
                    {
                        // This is a start bracket
                        startBracketCount++;
                        afterNextStartStopChar = pStart + 1;
                    }
                    else
                    {
                        // This is a stop bracket
                        startBracketCount--;
                        afterNextStartStopChar = pEnd + 1;
                    }
                }

                endBracket = afterNextStartStopChar - 1;
            }

            this.exp = exp.substring( startBracket + 1, endBracket );
        }

        /**
         * Unlike a plain Value the result is not cached, so each call parses the inner text again.
         */
        @Override
        public double compute()
        {
            return MathExpressionParser.this.compute( exp );
        }
    }

    /**
     * Holds either a ready number, or text that Double.parseDouble reads on first use and then
     * caches. Surrounding spaces are trimmed.
     */
    private class Value extends Part
    {
        public Double computed = null;

        public Value( Double value )
        {
            super( null );
            this.computed = value;
        }

        public Value( String exp )
        {
            super( exp );
        }

        public double compute()
        {
            if ( computed == null )
                computed = Double.parseDouble( exp.trim() );
            
            return computed;
        }
    }

    private class Operator extends Part
    {
        public MathChar mathChar;

        public Operator( MathChar mathChar )
        {
            super( Character.toString( mathChar.character() ) );
            this.mathChar = mathChar;
        }
    }

    private class Part
    {
        public String exp;

        public Part( String exp )
        {
            this.exp = exp;
        }
    }
}
