/*
 * Serves as the base for unit types that format a number with a fixed count of decimals and parse
 * user text through the shared math expression parser. Subclasses supply the actual conversion
 * from text.
 */
package se.privafen.what;

import se.privafen.math.MathExpressionParser;

public abstract class ValueType
{
    private String name;

    private int decimalCount;
    private double roundHelp;
    
    public ValueType(String name, int decimalCount)
    {
        this.name = name;
        this.decimalCount = decimalCount;
        // With 2 decimals this is 10^2 = 100, the factor used to round a value to that many
        // decimals.
        roundHelp = Math.pow(10, this.decimalCount);
    }
    
    public String getName()
    {
        return name;
    }
    
    public int getDecimalCount()
    {
    	return decimalCount;
    }
    
    public double getRoundHelp()
    {
    	return this.roundHelp;
    }
    
    protected String convertToCorrectDecimals(double value)
    {
        // Rounds to the decimal count, then fixes the shape of the string. With 2 decimals,
        // 3.14159 becomes round(314.159) = 314, divided by 100 gives "3.14", and 2 becomes "2.0",
        // which is padded to "2.00". With 0 decimals, "3.0" is cut to "3".
        String sv = Double.toString(Math.round(this.getRoundHelp()*value)/this.getRoundHelp());

        if (sv.indexOf('.') < 0)
            sv = sv + ".";

        if (getDecimalCount() == 0)
            sv = sv.substring(0, sv.indexOf('.'));
        else
        {
            // Counts the digits after the point that are still missing, for example 2 - 1 = 1 for
            // "2.0".
            int addZeros = getDecimalCount()-(sv.length()-sv.indexOf('.')-1);
            for (int i = 0; i < addZeros; ++i)
                sv = sv + "0";
        }
        
        return sv;
    }
    
    protected double parseMath(String exp)
    {
        return MathExpressionParser.getSingleton().compute(exp);
    }
    
    public abstract double convertFromValueTypeText(String value);
}
