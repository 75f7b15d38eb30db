package se.privafen.ui;

/**
 * Brush related handling common for all types of brushes
  */
public abstract class Brush extends FieldsToStringAbstract {

	/** paint-object is the Android SDK expression for style for colouring and texturizing.. */
	private Object paint = null;

	/** Draw color of brush */
	private final RgbColor rgbColor;

	public Brush(RgbColor rgbColor) {
		this.rgbColor = rgbColor;
	}

	public RgbColor getRgbColor() {
		return rgbColor;
	}
	
	/**
	 * The paint is made on the first call and cached, so later calls ignore their canvasScreen
	 * argument.
	 */
	public Object getPaint(CanvasScreen canvasScreen) {
		if (paint == null) {
			paint = canvasScreen.createPaint(this);
		}
		return paint;
	}
	
}
