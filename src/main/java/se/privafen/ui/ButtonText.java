/*
 * Draws a button whose face carries one or more centred title rows, all shrunk together when the
 * widest row would overflow. The base Button draws first, then drawTitle reads the rows from a
 * TitleRowProvider on each draw, so the rows may change between frames. The varargs constructor
 * wraps a fixed array in such a provider. Row widths come from
 * CanvasScreen.measureTextWidthScreen.
 */
package se.privafen.ui;

import se.privafen.what.Rectangle;

public class ButtonText extends Button {
	
	/**
	 * Asked for the rows on every draw; an empty array draws no title.
	 */
	public static interface TitleRowProvider {
		
		public String[] getTitleRows();
	}

	private final float maxTextHeight;
	private final RgbColor textBrush;
	private final TitleRowProvider titleRowProvider;

	public ButtonText(Rectangle border, float borderWidth, RgbColor buttonBrush, RgbColor buttonSelectedBrush, RgbColor buttonBorder, RgbColor textBrush, float maxTextHeight, final String... titleRows) {
		this(border, borderWidth, buttonBrush, buttonSelectedBrush, buttonBorder, textBrush, maxTextHeight, new TitleRowProvider() {
			
			@Override
			public String[] getTitleRows() {
				return titleRows;
			}
		});
	}

	public ButtonText(Rectangle border, float borderWidth, RgbColor buttonBrush, RgbColor buttonSelectedBrush, RgbColor buttonBorder, RgbColor textBrush, float maxTextHeight, TitleRowProvider titleRowProvider) {
		super(border, borderWidth, buttonBrush, buttonSelectedBrush, buttonBorder);
		this.maxTextHeight = maxTextHeight;
		this.textBrush = textBrush;
		this.titleRowProvider = titleRowProvider;
	}

	@Override
	public void draw(CanvasScreen window, boolean inActive, boolean buttonSelected) {
		super.draw(window, inActive, buttonSelected);
		drawTitle(window);
	}

	private void drawTitle(CanvasScreen window) {
		String[] titleRows = titleRowProvider.getTitleRows();
		// Rows may use 90% of the border width. Example: width 200 gives 180, and a widest row of
		// 240 at height 30 scales the height by 180/240 to 22.5. Every measured width is scaled by
		// the same factor, on the basis that width grows in step with text height.
		double availableWidth = 0.9 * getBorder().getWidth();		
		double midX = getBorder().getLeftUpX() + getBorder().getWidth() / 2;
		double[] titleWidths = new double[titleRows.length];
		double maxTitleWidth = 0;
		BrushText brushText = new BrushText(textBrush, maxTextHeight);
		for (int i = 0; i < titleRows.length; i++) {
			titleWidths[i] = window.measureTextWidthScreen(brushText, titleRows[i]);
			if (titleWidths[i] > maxTitleWidth) {
				maxTitleWidth = titleWidths[i];
			}
		}
		double useTextHeight = maxTextHeight;
		if (maxTitleWidth > availableWidth) {
			// Scale the font down
			useTextHeight = useTextHeight * availableWidth / maxTitleWidth;
			for (int i = 0; i < titleWidths.length; i++) {
				titleWidths[i] = titleWidths[i] * availableWidth / maxTitleWidth;
			}
			brushText = new BrushText(textBrush, useTextHeight);
		}
		// Row pitch equals the text height, with no extra spacing. Example: two rows at 22.5 in a
		// box 100 high with top 0 give startY (100 - 45) / 2 = 27.5, plus half a row = 38.75, and
		// the second row at 61.25.
		double textRowHeight = useTextHeight * 1;
		double startY = getBorder().getLeftUpY() + (getBorder().getHeight() - titleWidths.length * textRowHeight) / 2;
		startY += textRowHeight / 2;
		for (int i = 0; i < titleWidths.length; i++) {
			window.drawText((float)(midX - titleWidths[i] / 2), (float)(startY + i * textRowHeight), titleRows[i], brushText);
		}
	}
}
