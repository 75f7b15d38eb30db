/*
 * Android back end of the drawing surface: the shared ViewAndWindow logic calls these draw
 * methods, and each draws on the Canvas given to setCanvas, so setCanvas must come before any
 * drawing in a frame. createPaint builds a Paint from a brush's colour and fill style. The private
 * paint helpers fetch that Paint through brush.getPaint(this) and reset its width, dash pattern or
 * text size before every draw. Usage counts for action buttons live in the container's usage
 * properties.
 */
package se.privafen.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.ContainerPlatform;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.io.StorageProperties;
import se.privafen.what.Rectangle;

/**
 * Draws the screen items on an android.graphics.Canvas, which is handed in before each frame.
 * Angles are in degrees, counter clockwise with y up.
 */
public class ViewAndWindowAndriod extends ViewAndWindow {

	/**
	 * Text widths are measured at this fixed size and scaled to the wanted height: a width of 250
	 * at size 100 becomes 50 at height 20.
	 */
	private static final float MEASURE_TEXT_SIZE = 100f;
	/**
	 * Every draw method uses this, so drawing before setCanvas throws a NullPointerException.
	 */
	private Canvas canvas;

	public ViewAndWindowAndriod(Container container, float viewWidth, float viewHeight) {
		super(container, viewWidth, viewHeight);
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public float getDotsForOneMmOnScreen() {
		// xdpi is dots per inch across the screen, and dividing by 25.4 mm per inch gives dots per
		// mm: 254 dpi gives 10.
		return ((ContainerPlatform) getContainer()).getPrivafenApplication().getResources().getDisplayMetrics().xdpi / 25.4f;
	}

	@Override
	public int getActionButtomPositionCount(String buttonName) {
		// A button that has never been counted reads as 0.
		return getUsageProperties().getInt(buttonName, 0);
	}

	@Override
	public void addOneActionButtomPositionCount(String buttonName) {
		// Stored under the button's own name, so each name keeps a separate count.
		getUsageProperties().setInt(buttonName, getActionButtomPositionCount(buttonName) + 1);
	}

	@Override
	public boolean shouldButtonsBeDrawn() {
		return true;
	}

	@Override
	public StorageProperties getUsageProperties() {
		return getContainer().getUsageProperties();
	}

	@Override
	public void messageToUser(String string) {
		((ContainerPlatform) getContainer()).toast(string);
	}

	@Override
	public Object createPaint(Brush brush) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RgbColor c = brush.getRgbColor();
		// Each channel is a byte from 0 to 255, and argb packs the four into one int.
		paint.setColor(Color.argb(c.getAlphaByte(), c.getRedByte(), c.getGreenByte(), c.getBlueByte()));
		if (brush instanceof BrushLine) {
			BrushLine line = (BrushLine) brush;
			// Fill and stroke together give FILL_AND_STROKE, fill alone gives FILL, anything else
			// gives STROKE; brushes that are not lines keep the Paint default, FILL.
			paint.setStyle(line.isFill() ? (line.isStroke() ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL) : Paint.Style.STROKE);
		}
		return paint;
	}

	// The widths follow the brush's latest intermediate values, so a zoom changes them.
	private Paint paint(BrushLine brush) {
		Paint paint = (Paint) brush.getPaint(this);
		paint.setStrokeWidth((float) brush.getWidthIntermediate());
		float[] pattern = brush.getPatternIntermediate();
		// A dash pattern needs at least an on and an off length; null or a shorter pattern clears
		// any effect set earlier on this Paint.
		paint.setPathEffect(pattern != null && pattern.length >= 2 ? new DashPathEffect(pattern, 0) : null);
		return paint;
	}

	private Paint paint(BrushText brush) {
		Paint paint = (Paint) brush.getPaint(this);
		paint.setTextSize((float) brush.getHeightIntermediate());
		return paint;
	}

	@Override
	public void drawLine(float x1, float y1, float x2, float y2, BrushLine brush) {
		canvas.drawLine(x1, y1, x2, y2, paint(brush));
	}

	@Override
	public void drawArc(float xc, float yc, float r, float startAngle, float arcAngle, BrushLine brush, boolean connectEndPointToCenter) {
		// The canvas sweeps clockwise with y down, so the arc is started from its far end: start 0
		// with sweep 90 becomes canvas start -90 with sweep 90, which covers the same quarter.
		canvas.drawArc(new RectF(xc - r, yc - r, xc + r, yc + r), -(startAngle + arcAngle), arcAngle, connectEndPointToCenter, paint(brush));
	}

	@Override
	public void drawArc(float xc, float yc, float r, float startAngle, float arcAngle, BrushLine brush) {
		drawArc(xc, yc, r, startAngle, arcAngle, brush, false);
	}

	@Override
	public void drawBox(Rectangle box, BrushLine brushLine) {
		// Rectangle gives its upper-left corner plus a size, while drawRect wants the far corner,
		// so width and height are added.
		canvas.drawRect(box.getLeftUpX(), box.getLeftUpY(), box.getLeftUpX() + box.getWidth(), box.getLeftUpY() + box.getHeight(), paint(brushLine));
	}

	@Override
	public void scaleScreenCanvas(float scaleFactor) {
		// Scale and translate affect everything drawn afterwards on this canvas, until
		// popAndRestoreMatrix restores the state saved by pushAndSaveMatrix.
		canvas.scale(scaleFactor, scaleFactor);
	}

	@Override
	public void translateScreenCanvas(float translateX, float translateY) {
		canvas.translate(translateX, translateY);
	}

	/**
	 * Wraps the text on words within the width; the first baseline is at y. Returns the y below
	 * the last line.
	 */
	@Override
	public float drawTextBox(String text, float x, float y, float width, BrushText brushText) {
		Paint paint = paint(brushText);
		// Baselines are spaced 1.2 text sizes apart: size 20 gives 24.
		float lineHeight = paint.getTextSize() * 1.2f;
		float baseline = y;
		StringBuilder line = new StringBuilder();
		for (String word : text.split(" ")) {
			String next = line.length() == 0 ? word : line + " " + word;
			// A line breaks only when it already holds a word, so a word wider than the box still
			// gets a line of its own.
			if (line.length() > 0 && paint.measureText(next) > width) {
				canvas.drawText(line.toString(), x, baseline, paint);
				baseline += lineHeight;
				line = new StringBuilder(word);
			} else {
				line = new StringBuilder(next);
			}
		}
		canvas.drawText(line.toString(), x, baseline, paint);
		// The result is the next baseline less the text size: with size 20 and a last baseline of
		// 100, 100 + 24 - 20 = 104.
		return baseline + lineHeight - paint.getTextSize();
	}

	@Override
	public void drawText(float x, float y, String text, BrushText brushText) {
		canvas.drawText(text, x, y, paint(brushText));
	}

	@Override
	public void drawCircle(float xc, float yc, float r, BrushLine brush) {
		canvas.drawCircle(xc, yc, r, paint(brush));
	}

	/**
	 * A circle of radiusArcSpace stretched by stretchUnitLength along the direction
	 * stretchUnitAngle.
	 */
	@Override
	public void drawEllipse(float xc, float yc, float radiusArcSpace, float stretchUnitLength, float stretchUnitAngle, float startAngle,
			float sweepAngle, BrushLine brush) {
		float r = radiusArcSpace;
		Path path = new Path();
		// A sweep of 360 or more becomes a whole circle rather than an arc.
		if (sweepAngle >= 360) {
			path.addCircle(0, 0, r, Path.Direction.CCW);
		} else {
			// The arc is built around the origin so the matrix can stretch it before moving it;
			// its angles are flipped as in drawArc.
			path.addArc(new RectF(-r, -r, r, r), -(startAngle + sweepAngle), sweepAngle);
		}
		// The stretch direction is rotated onto the x axis, x is scaled, the result is rotated
		// back and then moved to (xc, yc). With angle 90 and length 2, a circle of radius 1
		// becomes 2 wide and 4 tall.
		Matrix matrix = new Matrix();
		matrix.setRotate(stretchUnitAngle);
		matrix.postScale(stretchUnitLength, 1);
		matrix.postRotate(-stretchUnitAngle);
		matrix.postTranslate(xc, yc);
		path.transform(matrix);
		canvas.drawPath(path, paint(brush));
	}

	@Override
	public void drawArea(float[] x, float[] y, BrushLine brush) {
		// An empty outline draws nothing; x and y must have the same length.
		if (x.length == 0) {
			return;
		}
		Path path = new Path();
		path.moveTo(x[0], y[0]);
		for (int i = 1; i < x.length; i++) {
			path.lineTo(x[i], y[i]);
		}
		// close joins the last corner back to the first, so both the outline and any fill are one
		// closed shape.
		path.close();
		canvas.drawPath(path, paint(brush));
	}

	@Override
	public void drawTextOnLine(float x1, float y1, float x2, float y2, float offset, String text, BrushText brushText) {
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		// offset is how far along the line the text starts; the vertical offset 0 puts the
		// baseline on the line.
		canvas.drawTextOnPath(text, path, offset, 0, paint(brushText));
	}

	@Override
	public double measureTextWidthScreen(BrushText brushText, String text) {
		// Scales the width measured at size 100 to the brush's draw height: 300 at 100 becomes 60
		// at height 20.
		return measure(text) * brushText.getHeightDraw() / MEASURE_TEXT_SIZE;
	}

	@Override
	public double measureTextWidthDraw(ContextDraw contextDraw, BrushText brushText, String text) {
		return measureTextWidthScreen(brushText, text);
	}

	private static float measure(String text) {
		Paint paint = new Paint();
		paint.setTextSize(MEASURE_TEXT_SIZE);
		// A null text is measured as empty, giving 0.
		return paint.measureText(text == null ? "" : text);
	}

	@Override
	public void pushAndSaveMatrix() {
		// Each save must be matched by popAndRestoreMatrix, which undoes the scale and translate
		// calls made since the save.
		canvas.save();
	}

	@Override
	public void popAndRestoreMatrix() {
		canvas.restore();
	}
}
