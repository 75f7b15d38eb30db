/*
 * Keeps the coordinate mapping, window fitting and screen-item building inherited from
 * ViewAndWindow, while each direct canvas operation here fails at run time instead of drawing. It
 * also reports that select items should not be drawn. getDotsForOneMmOnScreen and
 * shouldButtonsBeDrawn stay abstract, so a concrete subclass still has to define those two.
 */
package se.privafen.ctrl;

import se.privafen.PrivafenException;
import se.privafen.io.StorageProperties;
import se.privafen.ui.Brush;
import se.privafen.ui.BrushLine;
import se.privafen.ui.BrushText;
import se.privafen.ui.ContextDraw;
import se.privafen.what.Rectangle;

/**
 * Base for views that only build screen items. Every direct drawing, text measuring, matrix,
 * paint, button count, usage and message method throws PrivafenException, so a subclass must override
 * any of them it needs.
 */
public abstract class ViewAndWindowImageAbstract extends ViewAndWindow  {
	/**
	 * Defers entirely to ViewAndWindow, which sizes the initial window from the view's aspect
	 * ratio.
	 */
	public ViewAndWindowImageAbstract(Container container, float viewWidth, float viewHeight) {
		super(container, viewWidth, viewHeight);
	}
	
	/**
	 * Overrides the base answer of true, so a caller that checks this skips the items built by
	 * createSelectPoint.
	 */
	@Override
	public boolean shouldSelectScreenItemsBeDrawn() {
		return false;
	}
	
	@Override
	public double measureTextWidthDraw(ContextDraw contextDraw, BrushText brushText, String text) {
		// PrivafenException is thrown without a throws clause, so it must be unchecked; text
		// measuring therefore fails only at run time, for any caller.
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public double measureTextWidthScreen(BrushText brushText, String text) {
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public void drawBox(Rectangle border, BrushLine brushLine) {
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public void drawText(float x, float y, String string, BrushText brushText) {
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public void drawTextOnLine(float x1, float y1, float x2, float y2, float offset, String string,
			BrushText brushText) {
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public float drawTextBox(String text, float x, float y, float w, BrushText brushText) {
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public void drawArc(float xCenter, float yCenter, float radius, float startAngle, float sweepAngle,
			BrushLine brushLine) {
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public void drawArc(float xCenter, float yCenter, float radius, float startAngle, float sweepAngle,
			BrushLine brushLine, boolean useCenter) {
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public void drawEllipse(float xCenter, float yCenter, float radiusArcSpace, float stretchUnitLength,
			float stretchUnitAngle, float startArcSpaceAngle, float sweepArcSpaceAngle, BrushLine brushLine) {
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public void drawLine(float x1, float y1, float x2, float y2, BrushLine brushLine) {
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public void drawCircle(float x, float y, float r, BrushLine brushLine) {
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public void drawArea(float[] x, float[] y, BrushLine brushLine) {
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public void pushAndSaveMatrix() {
		// Matrix save and restore both fail, so code that pushes a matrix stops before it draws
		// anything.
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public void popAndRestoreMatrix() {
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public void scaleScreenCanvas(float scale) {
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public void translateScreenCanvas(float dx, float dy) {
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public Object createPaint(Brush brush) {
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public int getActionButtomPositionCount(String key) {
		// Counting button uses is refused as well, together with storing them and reading usage
		// properties.
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public void addOneActionButtomPositionCount(String key) {
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public StorageProperties getUsageProperties() {
		throw new PrivafenException("Method not supported.");
	}

	@Override
	public void messageToUser(String string) {
		// Messages to the user also fail, so a subclass used where feedback is shown must override
		// this.
		throw new PrivafenException("Method not supported.");
	}
}
