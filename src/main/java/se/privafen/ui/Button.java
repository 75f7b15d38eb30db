package se.privafen.ui;

import se.privafen.how.Tools;
import se.privafen.what.LineType;
import se.privafen.what.Rectangle;

/**
 * One button to show on screen
 */
public class Button {
	
	/** The factor to reduce alpha for for inactive buttons */
	public static float ALPHA_REDUCTION_INACTIVE = 0.5F;
	
	/** Border width in percent of total width */
	public static float BORDER_WIDTH_PERCENT = 0.03F;

	/** Corner radius in percent of total width */
	public static float BORDER_CORNER_RADIUS_PERCENT = 0.125F;

	
	/** Total border, inside and outside */
	private final Rectangle border;

	/** Border color of button */
	private final RgbColor buttonBorderColor;

	/** Border width of button */
	private final float borderWidth;

	/** Background color of button */
	private final RgbColor buttonBackgroundColor;

	/** Color of selected button */
	private final RgbColor buttonSelectedColor;

	/** Color of disabled button */
	private final RgbColor buttonInactiveColor;
	
	public Button(Rectangle rectangle, float borderWidth, RgbColor buttonBackgroundColor, RgbColor buttonSelectedColor, RgbColor buttonBorderColor) {
		this.border = rectangle;
		this.buttonBorderColor = buttonBorderColor;
		this.borderWidth = borderWidth;
		this.buttonBackgroundColor = buttonBackgroundColor;
		this.buttonSelectedColor = buttonSelectedColor;
		// The inactive colour is the background colour with its alpha halved, so alpha 1.0 becomes
		// 0.5.
		buttonInactiveColor = new RgbColor(buttonBackgroundColor.getRed(), buttonBackgroundColor.getGreen(), buttonBackgroundColor.getBlue(), buttonBackgroundColor.getAlhpa() * ALPHA_REDUCTION_INACTIVE, false);
	}

	
	
	public Rectangle getBorder() {
		return border;
	}

	private void drawCorners(CanvasScreen canvasScreen, float r, float adx, float bcx, float aby, float dcy, BrushLine brushLine) {
		// Each arc covers a 90 degree sweep from its start angle. The four arcs together form the
		// corners of the rounded outline.
		canvasScreen.drawArc(adx, aby, r, 90f, 90f, brushLine, true);
		canvasScreen.drawArc(bcx, aby, r, 0f, 90f, brushLine, true);
		canvasScreen.drawArc(bcx, dcy, r, 270f, 90f, brushLine, true);
		canvasScreen.drawArc(adx, dcy, r, 180f, 90f, brushLine, true);
	}

	public void draw(CanvasScreen window, boolean inActive, boolean selected) {
		RgbColor backgroundColor = buttonBackgroundColor;
		// Without a border colour the one shape is drawn in the background colour.
		RgbColor borderColor = buttonBorderColor != null ? buttonBorderColor : buttonBackgroundColor;
		// Selected is checked last, so it overrides inactive. The background colour never changes.
		if (inActive) {
			borderColor = buttonInactiveColor;
		}
		if (selected) {
			borderColor = buttonSelectedColor;
		}
		
		BrushLine backgroundBrush = new BrushLine(backgroundColor, 0.0, LineType.LINE_TYPE_CONTINUOUS, null, true, true);
		BrushLine borderBrush = new BrushLine(borderColor, 0.0, LineType.LINE_TYPE_CONTINUOUS, null, true, true);

		float x = Tools.round(border.getLeftUpX());
		float y = Tools.round(border.getLeftUpY());
		float w = Tools.round(border.getWidth());
		float h = Tools.round(border.getHeight());
		
		// Border width and corner radius come from the width alone. Width 80 gives 2.4 and 10
		// before Tools.round.
		float bw = Tools.round(BORDER_WIDTH_PERCENT * w);
		float r = Tools.round(BORDER_CORNER_RADIUS_PERCENT * w);
		// a, b, c and d are the corner arc centres, inset by bw + r from each edge.
		float adx = x + bw + r; // a and d's x-values;
		float bcx = x + w - bw - r; // b and c's x-values;
		float aby = y + bw + r; // a and b's y-values;
		float dcy = y + h - bw - r; // d and c's y-values;

		// This tests the constructor's border colour, not the chosen one. The border shape is
		// drawn first, then the background shape inset by 5 on top, leaving a 5-wide band of
		// border showing.
		if (buttonBorderColor != null) {
			drawCorners(window, r, adx, bcx, aby, dcy, borderBrush);
			// The top strip, bottom strip and full-width middle strip join with the corners to
			// fill the rounded shape.
			window.drawBox(new Rectangle(adx, aby - r, border.getWidth() - 2 * (bw + r), r), borderBrush);
			window.drawBox(new Rectangle(adx, dcy, border.getWidth() - 2 * (bw + r), r), borderBrush);
			window.drawBox(new Rectangle(adx - r, aby, border.getWidth() - 2 * bw, border.getHeight() - 2 * (bw + r)), borderBrush);

			drawCorners(window, r, adx + 5, bcx - 5, aby + 5, dcy - 5, backgroundBrush);
			window.drawBox(new Rectangle(adx - r + 5, aby + 5, border.getWidth() - 2 * bw - 10, border.getHeight() - 2 * (bw + r) - 10), backgroundBrush);
			window.drawBox(new Rectangle(adx + 5, aby - r + 5, border.getWidth() - 2 * (bw + r) - 10, r), backgroundBrush);
			window.drawBox(new Rectangle(adx + 5, dcy - 5, border.getWidth() - 2 * (bw + r) - 10, r), backgroundBrush);
		}
		else {
			// Without a border colour, only one rounded shape is drawn, with borderBrush.
			drawCorners(window, r, adx, bcx, aby, dcy, borderBrush);

			window.drawBox(new Rectangle(adx - r, aby, border.getWidth() - 2 * bw, border.getHeight() - 2 * (bw + r)), borderBrush);
			window.drawBox(new Rectangle(adx, aby - r, border.getWidth() - 2 * (bw + r), r), borderBrush);
			window.drawBox(new Rectangle(adx, dcy, border.getWidth() - 2 * (bw + r), r), borderBrush);
		}
	}

}
