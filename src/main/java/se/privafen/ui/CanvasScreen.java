/*
 * Declares the drawing surface that the ui draws through. It offers lines, arcs, boxes, text and
 * areas in float coordinates with line or text brushes, a transform that can be scaled and
 * translated, and text measurement for layout, as ButtonText uses when fitting its titles.
 */
package se.privafen.ui;

import se.privafen.what.Rectangle;

public interface CanvasScreen {
	
	public void drawLine(float x1, float y1, float x2, float y2, BrushLine brush);

	public void drawArc(float xc,float yc, float r, float startAngle, float arcAngle, BrushLine brush, boolean connectEndPointToCenter);
	
	public void drawArc(float x1, float y1, float r, float startAngle, float arcAngle, BrushLine brush);
	
	public void drawBox(Rectangle box, BrushLine brushLine);
	
	public void scaleScreenCanvas(float scaleFactor);

	public void translateScreenCanvas(float translateX, float translateY);

	public float drawTextBox(String text, float x1, float y1, float width, BrushText brushText);
	
	public void drawText(float x1, float y1, String text, BrushText brushText);
	
	public void drawCircle(float xc, float yc, float r, BrushLine brush);
	
	public void drawEllipse(float xc, float yc, float rXc, float rYc, float startAngle, float arcAngle, float phiRadians, BrushLine brush);
	
	public void drawArea(float[] xys, float[] xCliches, BrushLine brush);
	
	public void drawTextOnLine(float x1, float y1, float x2, float y2, float dist, String text, BrushText brushText);
	
	public double measureTextWidthScreen(BrushText brushText, String text);

	public void pushAndSaveMatrix();

	public void popAndRestoreMatrix();
	
	/** Creates a native ui type paint */
	public Object createPaint(Brush brush);

	public boolean shouldSelectScreenItemsBeDrawn();
}
