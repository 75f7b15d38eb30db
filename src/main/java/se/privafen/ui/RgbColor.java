/*
 * Immutable RGB colour with alpha, where each channel is a double meant to lie in 0.0–1.0, plus a
 * flag for inverting the colour at export. Derived colours come from inverted and the newBrush
 * methods, which build new instances and carry over every field they do not change.
 */
package se.privafen.ui;

/**
 * Creates a RGB brush.
 */
public class RgbColor extends FieldsToStringAbstract {

	public static final RgbColor BLACK = new RgbColor(0.0, 0.0, 0.0);
	/**
	 * WHITE is the only constant created with the export-invert flag set.
	 */
	public static final RgbColor WHITE = new RgbColor(1.0, 1.0, 1.0, 1.0, true);
	public static final RgbColor RED = new RgbColor(1.0, 0.0, 0.0);
	public static final RgbColor GREEN = new RgbColor(0.0, 1.0, 0.0);
	public static final RgbColor BLUE = new RgbColor(0.0, 0.0, 1.0);
	public static final RgbColor CYAN = new RgbColor(0.0, 1.0, 1.0);
	
	public static final RgbColor ORANGE = newBrushHex("FF944D");
	
	public static final RgbColor YELLOW_DARK = newBrushHex("AAAA00");
	public static final RgbColor YELLOW_LIGHT = new RgbColor(1.0, 1.0, 0.0);
	private final double red;
	private final double green;
	private final double blue;
	private final double alpha;
	private final boolean invertColorAtExport;

	
	public RgbColor(double red, double green, double blue) {
		this(red, green, blue, 1.0, false);
	}
	
	public RgbColor(double red, double green, double blue, double alpha) {
		this(red, green, blue, alpha, false);
	}
	
	public RgbColor(double red, double green, double blue, double alpha, boolean invertColorAtExport) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
		this.invertColorAtExport = invertColorAtExport;
	}
	
	public boolean getInvertColorAtExport() {
		return invertColorAtExport;
	}
	
	/**
	 * Flips each colour channel but keeps alpha and the flag: RED (1, 0, 0) becomes (0, 1, 1).
	 */
	public RgbColor inverted() {
		return new RgbColor(1.0 - red, 1.0 - green, 1.0 - blue, alpha, invertColorAtExport);
	}
	
	/**
	 * Compares all five fields with exact double equality, so values that differ only by rounding
	 * do not count as the same.
	 */
	public boolean same(RgbColor b) {
		return red == b.red && green == b.green && blue == b.blue && alpha == b.alpha && invertColorAtExport == b.invertColorAtExport;
	}
	
	public double getRed() {
		return red;
	}

	public double getGreen() {
		return green;
	}

	public double getBlue() {
		return blue;
	}
	
	public double getAlhpa() {
		return alpha;
	}
	
	public int getRedByte() {
		// The cast truncates, so 0.5 gives 127, not 128.
		return  (int)(255 * getRed());
	}
	
	public int getGreenByte() {
		return  (int)(255 * getGreen());
	}
	
	public int getBlueByte() {
		return  (int)(255 * getBlue());
	}
	
	public int getAlphaByte() {
		return  (int)(255 * getAlhpa());
	}
	
	/**
	 * Return a color that can bee seen on white background.
	 */
	public String getHexOnWhite() {
		// A near-white colour would vanish on white, so any colour with all three channels above
		// 0.9 is drawn black. Otherwise each channel is truncated to 0–255 and padded to two hex
		// digits: (1.0, 0.05, 0.0) gives ff, 0c and 00, so #ff0c00.
		if ( getRed() > 0.9 && getGreen() > 0.9  && getBlue() > 0.9 ) {
			return "#000000";
		}
		return "#" +  
				c2(Integer.toHexString( (int)(getRed() * 255))) +
				c2(Integer.toHexString( (int)(getGreen() * 255)))  +
				c2(Integer.toHexString( (int)(getBlue() * 255))) ;
	}
	
	private String c2(String c) {
		if (c.length() == 1) {
			return "0" + c;
		} else {
			return c;
		}
	}
	
	/**
	 * Euclidean distance over red, green and blue only; black to white is sqrt(3), about 1.732.
	 */
	public double distance(RgbColor b) {
		double dr = red - b.red;
		double dg = green - b.green;
		double db = blue - b.blue;
		return Math.sqrt(dr * dr + dg * dg + db * db);
	}
	
	public String getHashKey() {
		// The export-invert flag is not part of the key, so two colours that differ only in that
		// flag share a key.
		return red + ":" + green + ":" + blue + ":" +alpha;   
	}
	
	public RgbColor newBrush(double newAlhpa) {
		return new RgbColor(red, green, blue, newAlhpa, invertColorAtExport);
	}
	
	public RgbColor newBrush(boolean newInvert) {
		return new RgbColor(red, green, blue, alpha, newInvert );
	}
	
	public static RgbColor newBrush255(int red, int green, int blue) {
		return new RgbColor(red / 255.0, green / 255.0, blue / 255.0);
	}
	
	/**
	 * Reads the first six characters as three two-digit hex pairs, with no leading #: FF0080 gives
	 * 255, 0, 128 and thus (1.0, 0.0, about 0.502). Non-hex text throws NumberFormatException, and
	 * fewer than six characters throw StringIndexOutOfBoundsException.
	 */
	public static RgbColor newBrushHex(String hex) {
		int r = Integer.parseInt(hex.substring(0, 2), 16);
		int g = Integer.parseInt(hex.substring(2, 4), 16);
		int b = Integer.parseInt(hex.substring(4, 6), 16);
		return newBrush255(r, g, b);
	}
}
