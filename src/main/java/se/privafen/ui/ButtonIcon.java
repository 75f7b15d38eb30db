package se.privafen.ui;

import se.privafen.how.Tools;
import se.privafen.what.Rectangle;

/**
 *  Button with icon to show. Combination of rectangle to click and symbol to show
 */
public class ButtonIcon extends Button {
	
	/** Draws the icon of a button */
	public interface IconDrawer {
		/**
		 * Icons draw in a 100 by 100 space whose origin is the button's top-left corner.
		 */
		void drawIcon(CanvasScreen canvasScreen, Button button);
	}
	
	private final IconDrawer iconDrawer;
	
	public ButtonIcon(Rectangle rectangle, float borderWidth, RgbColor buttonBackgroundColor, RgbColor buttonBrushSelected, RgbColor buttonBorderColor,
			IconDrawer iconDrawer) {
		super(rectangle, borderWidth, buttonBackgroundColor, buttonBrushSelected, buttonBorderColor);
		this.iconDrawer = iconDrawer;
	}

	@Override
	public void draw(CanvasScreen canvasScreen, boolean inActive, boolean selected) {
		// The button is drawn before the matrix changes, so it uses plain screen coordinates.
		super.draw(canvasScreen, inActive, selected);
		
		// Push coordinates here, put back when pixel and i-pixels are back as drawing pixels
		canvasScreen.pushAndSaveMatrix();

		float x = Tools.round(getBorder().getLeftUpX());
		float y = Tools.round(getBorder().getLeftUpY());
		canvasScreen.translateScreenCanvas(x, y);

		// Virtual screen is 100x100 pixels
		float scaleFactor = getBorder().getWidth() / 100;
		// Scaling by width/100 maps the 100-wide icon space onto the button, so width 50 gives
		// 0.5.
		canvasScreen.scaleScreenCanvas(scaleFactor);

		this.iconDrawer.drawIcon(canvasScreen, this);
		
		// This pop undoes the push above, so the next button draws without this translate and
		// scale.
		canvasScreen.popAndRestoreMatrix();
	}
}
