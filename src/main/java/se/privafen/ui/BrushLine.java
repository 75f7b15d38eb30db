/*
 * Holds a line style's colour, width, dash pattern and stroke/fill flags at two scales: draw
 * values fixed at construction, and intermediate values that setIntermediate derives from the
 * context's intermediate scale. The public constructors stretch the line type's base pattern so
 * that one full dash cycle spans maxPatternPart. newBrushLine copies the draw values with other
 * flags or another colour. getKey and getPatternToPdf turn the draw pattern into a key string and
 * a PDF dash string.
 */
package se.privafen.ui;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.what.LineType;

/**
 * Brush used for drawing
 */
public class BrushLine extends Brush {

	/** Line width for intermediate drawing */
	private double widthIntermediate;
	/** Line width for draw to screen */
	private final double widthDraw;

	/** Line type for drawing */
	private final LineType lineType;
	
	/** If element should be filled or not . Could this be solved better? */
	private final boolean fill;
	
	/** If element borderLine should stroked or not. Could this be solved better? */
	private final boolean stroke;

	/** Pattern, expressed as dash+space for drawing with intermediate scale */
	private float[] patternIntermediate;

	/** Pattern, expressed as dash+space for drawing with draw scale */
	private final float[] patternDraw;
	public BrushLine(RgbColor rgbColor) {
		this(rgbColor, 0d, LineType.LINE_TYPE_CONTINUOUS, 0f);
	}

	public BrushLine(RgbColor rgbColor, Double widthDraw, LineType lineType, Float maxPatternPart) {
		this(rgbColor, widthDraw, lineType, maxPatternPart, true, false);
	}
	

	public BrushLine(RgbColor rgbColor, Double widthDraw, LineType lineType, Float maxPatternPart, boolean stroke, boolean fill) {
		super(rgbColor);
		this.widthDraw = widthDraw;
		this.widthIntermediate = widthDraw;
		this.lineType = lineType;
		this.stroke = stroke;
		this.fill = fill;
		// A null maxPatternPart or a line type without a base pattern leaves the brush solid, with
		// a null pattern.
		if (maxPatternPart != null && lineType.getBasePattern() != null) {
			this.patternDraw = new float[lineType.getBasePattern().length];
			float sum = 0;
			for (float l : lineType.getBasePattern()) {
				sum += l;
			}
			// Each part is scaled by maxPatternPart over the cycle sum; for example, a base {3, 1}
			// with maxPatternPart 8 gives sum 4, factor 2 and patternDraw {6, 2}.
			float factor = maxPatternPart / sum;
			for (int i = 0; i < lineType.getBasePattern().length; i++) {
				patternDraw[i] = lineType.getBasePattern()[i] * factor;
			}
		}
		else {
			this.patternDraw = null;
		}
		// Until setIntermediate is called, the intermediate pattern shares this same array, just
		// as the intermediate width equals the draw width.
		this.patternIntermediate = this.patternDraw;
	}

	/**
	 * Here widthIntermediate stays 0 and patternIntermediate stays null until setIntermediate is
	 * called.
	 */
	private BrushLine(RgbColor rgbColor, Double widthDraw, LineType lineType, float[] pattern, boolean stroke, boolean fill) {
		super(rgbColor);
		this.widthDraw = widthDraw;
		this.lineType = lineType;
		this.patternDraw = pattern;
		this.stroke = stroke;
		this.fill = fill;
	}

	/**
	 * Internal set the intermediate dimensions of the brush
	 * 
	 * @param contextDraw
	 */
	public BrushLine setIntermediate(ContextDraw contextDraw) {
		double scale = contextDraw.intermediateScale();
		this.widthIntermediate = this.widthDraw * scale;
		if (patternDraw != null) {
			// A new array is made so that the shared patternDraw array is never scaled in place.
			this.patternIntermediate = new float[this.patternDraw.length];
			for (int i = 0; i < patternDraw.length; i++) {
				this.patternIntermediate[i] = (float)(patternDraw[i] * scale);
			}
		}
		return this;
	}

	public double getWidthDraw() {
		return widthDraw;
	}

	public double getWidthIntermediate() {
		return widthIntermediate;
	}

	public boolean isFill() {
		return fill;
	}

	public boolean isStroke() {
		return stroke;
	}

	public LineType getLineType() {
		return lineType;
	}

	public float[] getPatternDraw() {
		return patternDraw;
	}

	public float[] getPatternIntermediate() {
		return patternIntermediate;
	}

	public float getPatternDrawLength() {
		float p = 0;
		if (patternDraw != null) {
			for (int i = 0; i < patternDraw.length; i++) {
				p += patternDraw[i];
			}
		}
		return p;
	}
	
	public String getKey() {
		StringBuffer sb = new StringBuffer();
		if (patternDraw != null) {
			for (int i = 0; i < patternDraw.length; i++) {
				sb.append(patternDraw[i]);
			}
		}
		// The key joins the line type name with the hash of the concatenated pattern values, so a
		// solid brush hashes the empty string.
		return lineType.getName() + "_" + sb.toString().hashCode();
	}
	
	/**
	 * @return The pattern with dashes and spaces.
	 */
	public String getPatternToPdf(ViewAndWindow viewAndWindow) {
		String s;
		if (this.getPatternDraw() == null) {
			// This is the PDF dash operand for a solid line: an empty array with phase 0.
			s = "[] 0";
		}
		else {
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			for (int i = 0; i < this.getPatternDraw().length; i++) {
				float pi = viewAndWindow.convertToViewLength(this.getPatternDraw()[i]);
				sb.append(pi);
				if (i	< this.getPatternDraw().length - 1	) {
					sb.append(" ");
				}
			}
			sb.append("] ");
			// The phase is half of the first dash, converted to view length like the array
			// entries.
			sb.append(viewAndWindow.convertToViewLength(this.getPatternDraw()[0] / 2));
			s = sb.toString();
		}
		return s;
	}
	public BrushLine newBrushLine(boolean stroke, boolean fill) {
		return new BrushLine(this.getRgbColor(), this.widthDraw, this.lineType, this.patternDraw, stroke, fill);
	}

	public BrushLine newBrushLine(RgbColor rgbColor, boolean stroke, boolean fill) {
		return new BrushLine(rgbColor, this.widthDraw, this.lineType, this.patternDraw, stroke, fill);
	}

}
