/*
 * Provides length unit types that format metre values, and square metres for areas, as text in a
 * chosen unit, and parse user text back into metres. A static list holds one template per unit.
 * getLengthType finds a template by exact name and asks it for a new instance with the requested
 * decimal count, so callers do not share decimal settings. For display each subclass multiplies
 * metres by its unit factor, and for parsing it divides by the same factor. Feet and Inch read
 * each space-separated part with its unit mark and sum the parts; the base parser takes the first
 * part that parses as a number.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;

public abstract class ValueTypeLength extends ValueType
{
    /**
     * This is a separate None instance with two decimals, not the None entry in LENGTH_TYPES.
     */
    public static final ValueTypeLength TYPE_NONE_WITH_TWO_DECIMALS = new None(2);

    /**
     * Only the name string of Feet is kept here. The decimal count passed to the constructor has
     * no effect on that name.
     */
    public static final String FEET_WITH_ZERO_DECIMALS = new Feet(0).getName();
    
    public static List<ValueTypeLength> LENGTH_TYPES = new ArrayList<ValueTypeLength>();
    static
    {
        LENGTH_TYPES.add(new None(2));
        LENGTH_TYPES.add(new Feet(2));
        LENGTH_TYPES.add(new Inch(2));
        LENGTH_TYPES.add(new Meter(2));
        // The decimal counts in these templates are not used by getLengthType, which always builds
        // a new instance with the decimals it is given.
        LENGTH_TYPES.add(new Centimeter(0));
        LENGTH_TYPES.add(new Millimeter(2));
    }
    
    public static String[] getLengthUnitNames()
    {
        String[] names = new String[LENGTH_TYPES.size()];
        for (int i = 0; i < LENGTH_TYPES.size(); ++i)
            names[i] = LENGTH_TYPES.get(i).getName();
        return names;
    }
    
    /**
     * Returns a fresh instance with the given decimals. An unknown name throws PrivafenException.
     */
    public static ValueTypeLength getLengthType(String name, int decimals)
    {
        for (ValueTypeLength lt : LENGTH_TYPES)
        {
            if (lt.getName().equals(name))
                return lt.newLengthType(decimals);
        }
        throw new PrivafenException("Failed to create length type " + name);
    }
    
    public ValueTypeLength(String name, int decimalCount)
    {
        super(name, decimalCount);
    }

    public abstract ValueTypeLength newLengthType(int decimal);
    
    public abstract String convertFromMeterToType(double meter);
    
    public double convertFromMeterToTypeAndDouble(double meter)
    {
        // For None and Meter the value stays in metres. The other units override this method to
        // scale into their own unit.
        return meter;
    }
    
    public abstract String convertFromSquareMeterToType(double squareMeter);
    
    @Override
    public double convertFromValueTypeText(String value)
    {
        // Splits on single spaces and returns the first token that parses. "2.5 m" gives 2.5, and
        // "m 2.5" fails on "m" and then gives 2.5. Any unit text is ignored, so the number is read
        // in the type's own unit; Centimeter and Millimeter divide the result afterwards to get
        // metres. If no token parses, the input exception is thrown.
        String[] values = value.split(" ");
        for (int i = 0; i < values.length; ++i)
        {
            try
            {
                return parseMath(values[i]);
            }
            catch (Exception e)
            {
                // Try with next value
            }
        }
        throw new PrivafenInputParseException("Value must be a number. It can end with the dimension."); 
    }
    
    public static class None extends ValueTypeLength
    {
        public None(int decimalCount)
        {
            super("None", decimalCount);
        }

        @Override
        public ValueTypeLength newLengthType(int decimal)
        {
        	return new None(decimal);
        }
    
        @Override
        public String convertFromMeterToType(double meter)
        {
            return super.convertToCorrectDecimals(meter);
        }
        
        @Override
        public String convertFromSquareMeterToType(double squareMeter)
        {
            return super.convertToCorrectDecimals(squareMeter);
        }
    }

    public static class Feet extends ValueTypeLength
    {
        public final static double meterToFeet = 3.2808399;
        
        public Feet(int decimalCount)
        {
            super("Feet (and Inch)", decimalCount);
        }
        
        @Override
        public ValueTypeLength newLengthType(int decimal)
        {
        	return new Feet(decimal);
        }

        @Override
        public String convertFromMeterToType(double meter)
        {
            // At 2 decimals, 1 m is 3.2808399 feet: 3 whole feet and 0.2808399 * 12 = 3.37 inch,
            // shown as "3' 3.37''".
            double feet = meter * Feet.meterToFeet;
            int onlyFeet = (int)feet;
            double inch = (feet-onlyFeet)*12.0;
            
            double inchWithRightDecimal = Math.round(this.getRoundHelp()*inch)/this.getRoundHelp();
            
            // When the inch part rounds up to 12, for example 11.999 at 2 decimals, it is carried
            // into the feet. So 3 feet 11.999 inch is shown as "4' 0.00''" rather than "3'
            // 12.00''".
            if (inchWithRightDecimal == 12.0)
            {
                onlyFeet++;
                inch = 0.0;
            }
            
            return onlyFeet + "\' " + super.convertToCorrectDecimals(inch) + "''";
        }

        @Override
        public double convertFromMeterToTypeAndDouble(double meter)
        {
            return meter * Feet.meterToFeet;
        }

        
        @Override
        public String convertFromSquareMeterToType(double squareMeter)
        {
            // An area scales by the square of the length factor, so 1 m² is about 10.76 sq.ft.
            double squareFeet = squareMeter * Feet.meterToFeet * Feet.meterToFeet;
            return super.convertToCorrectDecimals(squareFeet) + " sq.ft.";
        }
        
        @Override
        public double convertFromValueTypeText(String value)
        {
            double l = 0.0;
            // Each space-separated part is converted to metres and the parts are summed. "10' 7''"
            // gives 10/3.2808399 + 7/12/3.2808399 metres.
            for (String str : value.split(" "))
            {
                l += convertFromDimensionTextPart(str.trim());
            }
            return l;
        }

        private double convertFromDimensionTextPart(String value)
        {
            try
            {
                int pf = value.indexOf("\'");
                int pi0 = value.indexOf("''");
                int pi1= value.indexOf("\"");
                // A part with '' or " counts as inches, and a part with a single ' counts as feet.
                // The inch check has to come first, because "7''" also contains ' and would
                // otherwise be read as feet.
                int pi = Math.max(pi0, pi1);

                if (pf < 0 && pi < 0)
                {
                    // A number with no mark is taken as feet.
                    return parseMath(value)/Feet.meterToFeet;
                }
                else
                {
                    if (pi >= 0)
                    {
                        // Inch
                        return  parseMath(value.substring(0, pi).trim()) / 12.0 / Feet.meterToFeet; // convert inch to feet
                    }
                    else
                    {
                        // Feet
                        return  parseMath(value.substring(0,pf).trim()) / Feet.meterToFeet;
                    }
                }
            }
            catch (Exception e)
            {
                throw new PrivafenInputParseException("Value must be a number or feet and inch, e.i. 10' 7''", e);
            }
        }
    }

    public static class Inch extends ValueTypeLength
    {
        public final static double meterToInch = 39.3700788;
        
        public Inch(int decimalCount)
        {
            super("Inch", decimalCount);
        }
        
        @Override
        public ValueTypeLength newLengthType(int decimal)
        {
        	return new Inch(decimal);
        }

        @Override
        public String convertFromMeterToType(double meter)
        {
            // Metres are scaled to inches and the result is marked with ''; for example, 1 m at 2
            // decimals gives "39.37''".
            return super.convertToCorrectDecimals(Inch.meterToInch*meter) + "''";
        }

        @Override
        public double convertFromMeterToTypeAndDouble(double meter)
        {
            return Inch.meterToInch*meter;
        }

        @Override
        public String convertFromSquareMeterToType(double squareMeter)
        {
            double squareInch = squareMeter * Inch.meterToInch * Inch.meterToInch;
            return super.convertToCorrectDecimals(squareInch) + " sq.in.";
        }

        @Override
        public double convertFromValueTypeText(String value)
        {
            // Each space-separated part is read as inches, and the parts are summed into metres,
            // so "3'' 4''" gives 7 inches.
            double l = 0.0;
            for (String str : value.split(" "))
            {
                l += convertFromDimensionTextPart(str.trim());
            }
            return l;
        }
        
        private double convertFromDimensionTextPart(String value)
        {
            try
            {
                // Inch with dimension ''
                int pi = value.indexOf("''");
                // The '' mark is optional. Text before it, or the whole part when it is missing,
                // is parsed as inches and divided by meterToInch to get metres.
                if (pi >= 0)
                    return  parseMath(value.substring(0, pi).trim())/Inch.meterToInch;
                else
                    return  parseMath(value.trim())/Inch.meterToInch;
            }
            catch (Exception e)
            {
                throw new PrivafenInputParseException("Value must be a number or inch, e.i. 7''", e);
            }
        }
    }

    public static class Meter extends ValueTypeLength
    {
        public Meter(int decimalCount)
        {
            super("Meter", decimalCount);
        }
    
        @Override
        public ValueTypeLength newLengthType(int decimal)
        {
        	return new Meter(decimal);
        }

        @Override
        public String convertFromMeterToType(double meter)
        {
            // Metres are shown unscaled, so 1.5 at 2 decimals gives "1.50 m".
            return super.convertToCorrectDecimals(meter) + " m";
        }
        
        @Override
        public String convertFromSquareMeterToType(double squareMeter)
        {
            return super.convertToCorrectDecimals(squareMeter) + " m\u00b2";
        }
    }

    public static class Centimeter extends ValueTypeLength
    {
        public Centimeter(int decimalCount)
        {
            super("Centimeter", decimalCount);
        }
        
        @Override
        public ValueTypeLength newLengthType(int decimal)
        {
        	return new Centimeter(decimal);
        }

        @Override
        public String convertFromMeterToType(double meter)
        {
            // Metres are scaled by 100 for display, so 0.254 at 0 decimals gives "25 cm".
            return super.convertToCorrectDecimals(meter*100.0) + " cm";
        }
        
        @Override
        public String convertFromSquareMeterToType(double squareMeter)
        {
            return super.convertToCorrectDecimals(squareMeter*10000.0) + " cm\u00b2";
        }

        @Override
        public double convertFromMeterToTypeAndDouble(double meter)
        {
            return meter*100.0;
        }

        @Override
        public double convertFromValueTypeText(String value)
        {
            // The base parser reads the number as centimetres, and dividing by 100 gives metres:
            // "250 cm" becomes 2.5.
            return super.convertFromValueTypeText(value)/100.0;
        }
    }

    public static class Millimeter extends ValueTypeLength
    {
        public Millimeter(int decimalCount)
        {
            super("Millimeter", decimalCount);
        }
        
        @Override
        public ValueTypeLength newLengthType(int decimal)
        {
        	return new Millimeter(decimal);
        }

        @Override
        public String convertFromMeterToType(double meter)
        {
            // Metres are scaled by 1000 for display, so 0.0125 at 2 decimals gives "12.50 mm".
            return super.convertToCorrectDecimals(meter*1000.0) + " mm";
        }
        
        @Override
        public String convertFromSquareMeterToType(double squareMeter)
        {
            return super.convertToCorrectDecimals(squareMeter*1000000.0) + " mm\u00b2";
        }
    
        @Override
        public double convertFromMeterToTypeAndDouble(double meter)
        {
            return meter*1000.0;
        }

        @Override
        public double convertFromValueTypeText(String value)
        {
            // The base parser reads the number as millimetres, and dividing by 1000 gives metres:
            // "1250" becomes 1.25.
            return super.convertFromValueTypeText(value)/1000.0;
        }
    }
}
