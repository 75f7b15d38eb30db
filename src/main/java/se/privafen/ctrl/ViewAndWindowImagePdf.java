/*
 * Exports a board as a single-page PDF with the pdfjet library, one drawing call per board shape.
 * The constructor opens the output file, picks a landscape or portrait page from the padded bounds
 * of all items, and fits the board window to the page. The create methods convert board
 * coordinates to page coordinates and draw onto the one shared page. Lines, text and filled areas
 * map onto pdfjet primitives, and arcs and ellipses are built as cubic Bézier paths. close() must
 * be called last to write the document and release the file.
 */
package se.privafen.ctrl;

import com.pdfjet.CoreFont;
import com.pdfjet.Font;
import com.pdfjet.PDF;
import com.pdfjet.Page;
import com.pdfjet.Path;
import com.pdfjet.TextLine;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.ui.BrushLine;
import se.privafen.ui.BrushText;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Dimension;
import se.privafen.what.Point;

/*
 * Drawing directly with PDF using the pdfjet library.
 */
public class ViewAndWindowImagePdf extends ViewAndWindowImageAbstract {
	/**
	 * Largest angle, in radians, that one Bézier segment covers when arcs and ellipses are
	 * approximated. A smaller step gives more, shorter segments that follow the curve more
	 * closely.
	 */
	public static final double ELLIPSE_PATH_ANGLE_STEP = Math.PI / 18;

	private PDF pdf;
	private Page page;
	private Font font;
	private FileOutputStream fos;
	/**
	 * Page width at index 0 and height at index 1, as getViewWidth and getViewHeight show; it also
	 * gives the aspect ratio used to fit the drawing.
	 */
	private float[] pageSize;

	/**
	 * Padded bounds of all board items, later widened to the page's aspect ratio and used as the
	 * board window.
	 */
	private Dimension drawingSize;

	public ViewAndWindowImagePdf(Container container, Board board, File outputFile) {
		super(container, (float)board.getBoardItems().getDimensionSurroundingAllItems().getWidth(),
				(float)board.getBoardItems().getDimensionSurroundingAllItems().getHeight());

		// Add padding to drawingSize
		this.drawingSize = board.getBoardItems().getDimensionSurroundingAllItemsWithPadding(board.getInterationSettings().getExportPaddingMargin());

		try {
			fos = new FileOutputStream(outputFile);
			pdf = new PDF(fos);

			// A square drawing is not strictly wider than high, so it gets a portrait page.
			if (drawingSize.getHeight() < drawingSize.getWidth()) {
				// Wider than high - landscape
				pageSize = board.getInterationSettings().getExportPdfFormat().getLandscapeSize();
			} else {
				// Portrait
				pageSize = board.getInterationSettings().getExportPdfFormat().getPortraitSize();
			}

			page = new Page(pdf, pageSize);

			// Hardcoded Font
			font = new Font(pdf, CoreFont.HELVETICA);

			// Expand drawing to fill page
			double wdh = pageSize[0] / pageSize[1];
			// The drawing bounds are given the page's width-to-height ratio, so the board window
			// has the page's shape; for example a page 600 wide and 800 high gives 0.75.
			drawingSize.expandToFit(wdh);

			// The drawing methods below convert through this window, so they depend on the
			// constructor having finished.
			setBoardWindowDimension(drawingSize);

		} catch (Exception e) {
			// Any failure while opening the file or creating the page, font or window ends in one
			// PrivafenException that carries the cause.
			throw new PrivafenException("Failed to setup PDF export.", e);
		}
	}

	/**
	 * The file is closed even after a failed flush; the flush failure is then rethrown, so nothing
	 * is shared. A failure in close alone is ignored.
	 */
	public void close() {
		PrivafenException failure = null;
		try {
			// Writes the PDF data out; the error is kept rather than thrown so the stream below is
			// still closed.
			pdf.flush();
		} catch (Exception e) {
			failure = new PrivafenException("Failed to write PDF.", e);
		}

		try {
			fos.close();
		} catch (Exception e) {
		}
		if (failure != null) {
			throw failure;
		}
	}

	@Override
	public boolean shouldButtonsBeDrawn() {
		return false;
	}

	@Override
	public float getViewWidth() {
		return pageSize[0];
	}

	@Override
	public float getViewHeight() {
		return pageSize[1];
	}

	/**
	 * Brushes flagged for export inversion are drawn in their inverted colour; all others are used
	 * unchanged.
	 */
	private RgbColor invertIfNeeded(RgbColor brush) {
		if (brush.getInvertColorAtExport()) {
			return brush.inverted();
		}
		return brush;
	}

	@Override
	public void startCreatingScreenItem(BoardItem boardItem) {
	}

	@Override
	public void doneCreatingScreenItem(BoardItem boardItem) {
	}

	@Override
	public double measureTextWidthDraw(ContextDraw contextDraw, BrushText brushText, String text) {
		// Set font
		font.setSize(brushText.getHeightDraw());
		// Font is shared with createTextOnLine, which sets its own size again before it measures
		// or draws, so a size left here does not carry over.
		return font.stringWidth(text);
	}

	@Override
	public void createLine(ContextDraw context, Point p0, Point p1, BrushLine brushLine) {
		RgbColor color = brushLine.getRgbColor();
		color = invertIfNeeded(color);
		double width = brushLine.getWidthDraw();

		// Both end points go from board coordinates to page coordinates; the stroke width below is
		// converted as a length.
		double x0 = convertToViewX(p0.x());
		double y0 = convertToViewY(p0.y());
		double x1 = convertToViewX(p1.x());
		double y1 = convertToViewY(p1.y());

		com.pdfjet.Line line = new com.pdfjet.Line(x0, y0, x1, y1);
		line.setWidth(convertToViewLength(width));
		line.setColor(toPdfColor(color));
		// Dash pattern comes from the brush, which is given this view to build it.
		line.setPattern(brushLine.getPatternToPdf(this));

		try {
			line.drawOn(page);
		} catch (Exception e) {
			throw new PrivafenException("Failed to draw item.", e);
		}
	}

	@Override
	public void createTextOnLine(ContextDraw context, Point startAt, Point stopAt, String text, BrushText brushText) {
		RgbColor color = brushText.getRgbColor();
		color = invertIfNeeded(color);
		double size = brushText.getHeightDraw();

		TextLine pdfText = new TextLine(font, text);

		// Size is set on the shared font before stringWidth below, so the width matches the size
		// the text is drawn at.
		font.setSize(convertToViewLength(size));

		// Length on board
		double textWidth = convertToBoardLength(font.stringWidth(text));

		// rel lies along the start-to-stop direction with length -textWidth/2; with a text 20
		// board units wide it has length -10, and pos is the midpoint plus rel, where the text
		// begins.
		Point rel = stopAt.newSubtract(startAt).newLength(-textWidth / 2);
		Point mid = startAt.newMidPoint(stopAt);
		Point pos = mid.newAdd(rel);

		double x = convertToViewX(pos.x());
		double y = convertToViewY(pos.y());

		pdfText.setPosition(x, y);

		// The cast truncates toward zero, so 45.9 degrees becomes 45.
		int angle = (int) (rel.getAngle() * 180 / Math.PI);
		// Adding 180 degrees turns the direction of rel around for the baseline.
		pdfText.setTextDirection(angle + 180);
		pdfText.setColor(toPdfColor(color));

		try {
			pdfText.drawOn(page);
		} catch (Exception e) {
			throw new PrivafenException("Failed to draw item.", e);
		}
	}

	@Override
	public void createCircle(ContextDraw context, Point center, double radius, BrushLine brushLine) {
		RgbColor color = brushLine.getRgbColor();
		color = invertIfNeeded(color);
		double width = brushLine.getWidthDraw();

		com.pdfjet.Point point = new com.pdfjet.Point(convertToViewX(center.x()), convertToViewY(center.y()));
		// Circle shape
		point.setShape(0);
		point.setFillShape(brushLine.isFill());
		point.setColor(toPdfColor(color));
		point.setRadius(convertToViewLength(radius));
		point.setLineWidth(convertToViewLength(width));
		point.setLinePattern(brushLine.getPatternToPdf(this));

		try {
			point.drawOn(page);
		} catch (Exception e) {
			throw new PrivafenException("Failed to draw item.", e);
		}
	}

	@Override
	public void createSelectPoint(ContextDraw context, Point center, double radius, BrushLine brushLine) {
		// Do nothing
	}

	@Override
	public void createArc(ContextDraw context, se.privafen.what.Arc arc, BrushLine brushLine) {
		RgbColor color = brushLine.getRgbColor();
		color = invertIfNeeded(color);
		double width = brushLine.getWidthDraw();

		Path path = new Path();

		// The path starts at P1 as a plain point; each segment then ends on the arc, the last at P2.
		path.add(toPdfPoint(arc.getP1()));

		// Add one more step as the angle is an estimate
		int steps = (int)(arc.getSweepAngle() / ELLIPSE_PATH_ANGLE_STEP);
		// With a sweep of 1 radian the division gives 5.73, truncated to 5, so 6 steps are used,
		// each of about 0.167 radians.
		steps += 1;

		double stepAngle = arc.getSweepAngle() / steps;
		// d is the distance from a segment's end point to the point where the tangents at both
		// ends meet, r·tan(step/2).
		double d = arc.getRadius() * Math.tan(stepAngle / 2);

		// The first segment starts from P1, so the curve is smooth only if P1 lies on the circle
		// at the start angle.
		Point cp0 = arc.getP1();

		for (int i = 0; i < steps; i++) {
			double a1 = arc.getStartAngle() + (i+1) * stepAngle;
			Point cp1 = new Point(arc.getRadius(), 0).newRotate(a1).newAdd(arc.getCenter());
			Point cp12 = cp0.newSubtract(arc.getCenter());
			// cp12 is the current point moved d along the tangent, the current radius turned a
			// quarter turn; it serves as the control point of a quadratic curve.
			cp12 = cp12.newRotate(Math.PI/2).newLength(d).newAdd(cp0);
			// One cubic segment: two control points two thirds of the way to cp12, then the end.
			path.add(toPdfCurvePoint(twoThirds(cp0, cp12)));
			path.add(toPdfCurvePoint(twoThirds(cp1, cp12)));
			path.add(toPdfPoint(cp1));
			cp0 = cp1;
		}

		path.setColor(toPdfColor(color));

		// A filled arc is closed into a filled shape and takes no stroke width or pattern; an open
		// arc is stroked.
		if (arc.isFilled()) {
			path.setClosePath(true);
			path.setFillShape(true);
		} else {
			path.setWidth(convertToViewLength(width));
			path.setPattern(brushLine.getPatternToPdf(this));
		}

		try {
			path.drawOn(page);
		} catch (Exception e) {
			throw new PrivafenException("Failed to draw item.", e);
		}
	}

	@Override
	public void createEllipse(ContextDraw context, se.privafen.what.Ellipse e, BrushLine brush) {
		RgbColor color = brush.getRgbColor();
		color = invertIfNeeded(color);
		double width = brush.getWidthDraw();

		if (!e.isFilled() && !e.isComplete()) {
			e.transformToNormalSpace(e.getP0ArcSpace());
			e.transformToNormalSpace(e.getP1ArcSpace());
		}

		double startArcSpaceAngle = 0;
		double sweepArcSpaceAngle = 2 * Math.PI;

		// A complete ellipse is drawn over a full turn from angle zero; otherwise the stored start
		// and sweep angles are used.
		if (!e.isComplete()) {
			startArcSpaceAngle = e.getStartArcSpaceAngle();
			sweepArcSpaceAngle =  e.getSweepArcSpaceAngle();
		}

		// Add one more step as the angle is an estimate
		int steps = (int)(sweepArcSpaceAngle / ELLIPSE_PATH_ANGLE_STEP);
		// A full turn of 2π gives about 36 steps of ten degrees, plus one.
		steps += 1;

		double stepAngle = sweepArcSpaceAngle / steps;

		Path path = new Path();

		// Built as a circle of radius getRadiusArcSpace in arc space; each point is mapped into
		// board space just before it joins the path.
		double d = e.getRadiusArcSpace() * Math.tan(stepAngle / 2);

		// The starting point on the circle is added as a plain point; every segment after it adds
		// two control points and an end point.
		Point cp0 = new Point(e.getRadiusArcSpace()*Math.cos(startArcSpaceAngle), e.getRadiusArcSpace()*Math.sin(startArcSpaceAngle)).newAdd(e.getCenter());
		path.add(toPdfPoint(e.transformToNormalSpace(cp0)));

		// Create pdf in arc-space
		for (int i = 0; i < steps; i++) {
			double a1 = startArcSpaceAngle + (i+1) * stepAngle;
			Point cp1 = new Point(e.getRadiusArcSpace(), 0).newRotate(a1).newAdd(e.getCenter());
			Point cp12 = cp0.newSubtract(e.getCenter());
			cp12 = cp12.newRotate(Math.PI/2).newLength(d).newAdd(cp0);
			path.add(toPdfCurvePoint(e.transformToNormalSpace(twoThirds(cp0, cp12))));
			path.add(toPdfCurvePoint(e.transformToNormalSpace(twoThirds(cp1, cp12))));
			path.add(toPdfPoint(e.transformToNormalSpace(cp1)));
			cp0 = cp1;
		}

		path.setColor(toPdfColor(color));

		// Same fill and stroke choice as for arcs: filled ellipses are closed and filled; others
		// are stroked with the brush width and pattern.
		if (e.isFilled()) {
			path.setClosePath(true);
			path.setFillShape(true);
		} else {
			path.setWidth(convertToViewLength(width));
			path.setPattern(brush.getPatternToPdf(this));
		}

		try {
			path.drawOn(page);
		} catch (Exception ex) {
			throw new PrivafenException("Failed to draw item.", ex);
		}
	}

	@Override
	public void createArea(ContextDraw context, List<Point> points, BrushLine brush) {
		RgbColor color = brush.getRgbColor();
		color = invertIfNeeded(color);

		Path path = new Path();

		for (Point p : points) {
			path.add(toPdfPoint(p));
		}

		// Areas are always closed and filled, so the brush width and pattern do not apply.
		path.setClosePath(true);
		path.setFillShape(true);
		path.setColor(toPdfColor(color));

		try {
			path.drawOn(page);
		} catch (Exception e) {
			throw new PrivafenException("Failed to draw item.", e);
		}
	}

	/** pdfjet's 0xRRGGBB colour. */
	private static int toPdfColor(RgbColor color) {
		// For example red 255, green 128 and blue 0 give 0xFF8000.
		return (color.getRedByte() << 16) | (color.getGreenByte() << 8) | color.getBlueByte();
	}

	/** The point two thirds of the way from one point to another. */
	private static Point twoThirds(Point from, Point to) {
		// Two thirds toward a quadratic control point is where the matching cubic's control point
		// lies; from (0,0) to (3,6) it gives (2,4).
		return new Point(from.x() + (to.x() - from.x()) * 2 / 3, from.y() + (to.y() - from.y()) * 2 / 3);
	}

	private com.pdfjet.Point toPdfPoint(Point point) {
		return new com.pdfjet.Point(convertToViewX(point.x()), convertToViewY(point.y()));
	}

	private com.pdfjet.Point toPdfCurvePoint(Point point) {
		// The true flag makes pdfjet treat the point as a curve control point, not a vertex.
		return new com.pdfjet.Point(convertToViewX(point.x()), convertToViewY(point.y()), true);
	}

	@Override
	public float getDotsForOneMmOnScreen() {
		return 50f;
	}

}
