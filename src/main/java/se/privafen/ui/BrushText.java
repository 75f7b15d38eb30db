package se.privafen.ui;

/**
 * Brush used for drawing text
 */
public class BrushText extends Brush {

	/** Text height for intermediate drawing */
	private double heightIntermediate;

	/** Text height for draw to screen */
	private final double heightDraw;


	/**
	 * Intermediate height equals draw height until setIntermediate is called.
	 */
	public BrushText(RgbColor rgbColor, double height) {
		super(rgbColor);
		this.heightDraw = height;
		this.heightIntermediate = height;
	}


	public double getHeightDraw() {
		return heightDraw;
	}

	public double getHeightIntermediate() {
		return heightIntermediate;
	}

	/**
	 * Internal set the intermediate dimensions of the brush
	 * 
	 * @param contextDraw
	 */
	public BrushText setIntermediate(ContextDraw contextDraw) {
		// The height is always computed from heightDraw, so repeated calls do not compound. Height
		// 10 at scale 0.5 gives 5.
		double scale = contextDraw.intermediateScale();
		this.heightIntermediate = this.heightDraw * scale;
		
		return this;
	}


}
