/*
 * Provides angle unit types that turn radians into display text and parse text back into radians.
 * A static list holds the shared instances that callers pick by exact name: whole degrees, degrees
 * with two decimals, and degrees-minutes-seconds. The degree forms reuse ValueType's rounding. The
 * minutes-seconds form builds its own text and parses its own parts, and hands text without a
 * minute mark to the plain degree parser.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;

public abstract class ValueTypeDegree extends ValueType
{
   
    public static String DEGREE_CHAR = "\u00b0";

    /**
     * This is the same instance as the first list entry, so getDegreeType("Degrees") returns this
     * very object.
     */
    public static final ValueTypeDegree DEFAULT_DEGREE_TYPE = new Degrees("Degrees", 0);

    public static List<ValueTypeDegree> DEGREE_TYPES = new ArrayList<>();
    static
    {
        DEGREE_TYPES.add(DEFAULT_DEGREE_TYPE);
        DEGREE_TYPES.add(new Degrees("Degrees (2 decimals)", 2));
        DEGREE_TYPES.add(new DegreesMinutesSeconds());
    }
    
    public static String[] getDegreeNames()
    {
        // The names come out in list order, matching the index of each type in DEGREE_TYPES.
        String[] names = new String[DEGREE_TYPES.size()];
        for (int i = 0; i < DEGREE_TYPES.size(); ++i)
            names[i] = DEGREE_TYPES.get(i).getName();
        return names;
    }

    /**
     * Matches on the exact name and returns the shared instance. An unknown name throws
     * PrivafenException.
     */
    public static ValueTypeDegree getDegreeType(String name)
    {
        for (ValueTypeDegree lt : DEGREE_TYPES)
        {
            if (lt.getName().equals(name))
                return lt;
        }
        throw new PrivafenException("Failed to create length type " + name);
    }
    
    public ValueTypeDegree(String name, int decimalCount)
    {
        super(name, decimalCount);
    }

    protected double convertFromRadianToDegreeAndDouble(double radian)
    {
        // For example, π gives 180.0 and π/4 gives 45.0.
        return 180.0*radian/Math.PI;
    }
    
    @Override
    public double convertFromValueTypeText(String typeValue)
    {
        double degree;
        try
        {
            // DEGREE_CHAR is removed before parsing so text produced by Degrees parses back. For
            // example, "90" gives π/2. Any parse failure is rethrown as PrivafenInputParseException.
            degree = parseMath(typeValue.replace(DEGREE_CHAR, " ").trim());
        }
        catch (Exception e)
        {
            throw new PrivafenInputParseException("Failed to parse value " + typeValue, e);
        }
        
        return Math.PI*degree/180.0;
    }
    
    public abstract String convertFromRadianToType(double radian);
    
    public static class Degrees extends ValueTypeDegree
    {
        public Degrees(String name, int decimalCount)
        {
            super(name, decimalCount);
        }
        
        @Override
        public String convertFromRadianToType(double radian)
        {
            // With 0 decimals, π/4 becomes 45.0, which is formatted as "45" followed by the degree
            // sign.
            return super.convertToCorrectDecimals(convertFromRadianToDegreeAndDouble(radian))+ DEGREE_CHAR;
        }
    }
    
    public static class DegreesMinutesSeconds extends ValueTypeDegree
    {
        public DegreesMinutesSeconds()
        {
            // The decimal count of 0 plays no part in this type's output, which rounds to whole
            // seconds itself.
            super("Degrees, Minutes & Seconds", 0);
        }
        
        @Override
        public String convertFromRadianToType(double radian)
        {
        	// For 30.5125°: 109845 whole seconds give 30 degrees, 30 minutes and 45 seconds. Rounding
        	// to whole seconds first carries 59' 60'' over into the next degree.
        	long seconds = Math.round(convertFromRadianToDegreeAndDouble(radian)*3600);
            long degree = seconds/3600;
            long minutes = seconds/60%60;
            seconds = seconds%60;
            
            return degree + DEGREE_CHAR + " " + minutes + "' " + seconds + "''";
        }

        @Override
        public double convertFromValueTypeText(String typeValue)
        {
            // "30° 30' 45''" is read as 30 + 30/60 + 45/3600 degrees. Text without a minute mark
            // is parsed as plain degrees.
            String[] parts = typeValue.replace("''", " ").replace("'", " ").replace(DEGREE_CHAR, " ").trim().split("\\s+");
            if (typeValue.indexOf('\'') < 0 || parts.length > 3)
                return super.convertFromValueTypeText(typeValue);
            double degree = 0;
            try
            {
                // Part i is divided by 60^i, so the parts 30, 30 and 45 add up to 30 + 0.5 +
                // 0.0125 = 30.5125 degrees.
                for (int i = 0; i < parts.length; i++)
                    degree += parseMath(parts[i])/Math.pow(60, i);
            }
            catch (Exception e)
            {
                throw new PrivafenInputParseException("Failed to parse value " + typeValue, e);
            }
            return Math.PI*degree/180.0;
        }
    }
}
