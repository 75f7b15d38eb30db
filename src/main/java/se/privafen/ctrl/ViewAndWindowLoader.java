/*
 * Serves as a view that only needs text measuring: it works on a 1 by 1 window and throws for
 * every query about screen size, resolution or buttons.
 */
package se.privafen.ctrl;

import se.privafen.PrivafenException;
import se.privafen.ui.BrushText;
import se.privafen.ui.ContextDraw;

public class ViewAndWindowLoader extends ViewAndWindowImageAbstract {

	public ViewAndWindowLoader(Container container) {
		super(container, 1, 1);
	}

	@Override
	public boolean shouldButtonsBeDrawn() {
		throw new PrivafenException("Should not be used.");
	}

	@Override
	public float getDotsForOneMmOnScreen() {
		throw new PrivafenException("Should not be used.");
	}

	@Override
	public float getViewWidth() {
		throw new PrivafenException("Should not be used.");
	}

	@Override
	public float getViewHeight() {
		throw new PrivafenException("Should not be used.");
	}

	@Override
	public double measureTextWidthDraw(ContextDraw contextDraw, BrushText brushText, String text) {
		// A rough guess...
		return brushText.getHeightDraw() * 0.8 * text.length();
	}
}
