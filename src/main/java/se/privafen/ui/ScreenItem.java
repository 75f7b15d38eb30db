/*
 * Holds the drawable shapes and text that are produced for one board item and later painted onto a
 * CanvasScreen. Each concrete shape keeps only the numbers it needs and, in draw, hands them with
 * its brush to the matching canvas method. Line-based shapes share a BrushLine through
 * ScreenItemLine and text shares a BrushText through ScreenItemText. Set groups any number of
 * items, including other Sets, and draws them in the order they were added, so one call to draw on
 * the top Set paints everything.
 */
package se.privafen.ui;

import java.util.ArrayList;
import java.util.List;

import se.privafen.what.BoardItem;
import se.privafen.what.Point;

/**
 * Root of every drawable item; the only behaviour a subclass must supply is draw.
 */
public abstract class ScreenItem extends FieldsToStringAbstract {

	/**
	 * Base for every item stroked or filled with a BrushLine; the brush is fixed at construction
	 * and read back through getBrushLine when drawing.
	 */
	public static abstract class ScreenItemLine extends ScreenItem {

		private final BrushLine brushLine;

		protected ScreenItemLine(BrushLine brushLine) {
			this.brushLine = brushLine;
		}

		public BrushLine getBrushLine() {
			return brushLine;
		}

	}

	/**
	 * Base for items that render a string; the BrushText is fixed at construction and also used by
	 * TextOnLine to measure the text width.
	 */
	public static abstract class ScreenItemText extends ScreenItem {

		private final BrushText brushText;

		protected ScreenItemText(BrushText brushText) {
			this.brushText = brushText;
		}

		public BrushText getBrushText() {
			return brushText;
		}
	}

	/**
	 * Segment whose end points are already in canvas coordinates and are passed through unchanged.
	 */
	public static class Line extends ScreenItemLine {

		public final float x1;
		public final float y1;
		public final float x2;
		public final float y2;

		public Line(float x1, float y1, float x2, float y2, BrushLine brushLine) {
			super(brushLine);
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}

		@Override
		public void draw(ContextDraw contextDraw, BoardItem boardItem, CanvasScreen canvas) {
			canvas.drawLine(x1, y1, x2, y2, getBrushLine());
		}
	}

	public static class Area extends ScreenItemLine {

		/**
		 * Parallel coordinate arrays for the polygon corners; they are stored, not copied, so a
		 * caller that later changes an array changes what is drawn.
		 */
		private final float[] x;
		private final float[] y;

		public Area(float[] x, float[] y, BrushLine brushLine) {
			super(brushLine);
			this.x = x;
			this.y = y;
		}

		@Override
		public void draw(ContextDraw contextDraw, BoardItem boardItem, CanvasScreen canvas) {
			canvas.drawArea(x, y, getBrushLine());
		}
	}

	public static class Arc extends ScreenItemLine {

		private final float x;
		private final float y;
		private final float radius;
		private final float startAngle;
		private final float sweepAngle;
		/**
		 * Passed through to drawArc; how it changes the drawn shape depends on the canvas
		 * implementation.
		 */
		private final boolean useCenter;

		public Arc(float x, float y, float radius, float startAngle, float sweepAngle, BrushLine brushLine,
				boolean useCenter) {
			super(brushLine);
			this.x = x;
			this.y = y;
			this.radius = radius;
			this.startAngle = startAngle;
			this.sweepAngle = sweepAngle;
			this.useCenter = useCenter;
		}

		@Override
		public void draw(ContextDraw contextDraw, BoardItem boardItem, CanvasScreen canvas) {
			canvas.drawArc(x, y, radius, startAngle, sweepAngle, getBrushLine(), useCenter);
		}
	}

	/**
	 * Stores the ellipse parameters exactly as given and leaves every conversion to
	 * CanvasScreen.drawEllipse.
	 */
	public static class Ellipse extends ScreenItemLine {

		private final float xCenter;
		private final float yCenter;
		private final float radiusArcSpace;
		private final float stretchUnitLength;
		private final float stretchUnitAngle;
		private final float startArcSpaceAngle;
		private final float sweepArcSpaceAngle;

		public Ellipse(float xCenter, float yCenter, float radiusArcSpace, float stretchUnitLength,
				float stretchUnitAngle, float startArcSpaceAngle, float sweepArcSpaceAngle, BrushLine brushLine) {
			super(brushLine);
			this.xCenter = xCenter;
			this.yCenter = yCenter;
			this.radiusArcSpace = radiusArcSpace;
			this.stretchUnitLength = stretchUnitLength;
			this.stretchUnitAngle = stretchUnitAngle;
			this.startArcSpaceAngle = startArcSpaceAngle;
			this.sweepArcSpaceAngle = sweepArcSpaceAngle;
		}

		@Override
		public void draw(ContextDraw contextDraw, BoardItem boardItem, CanvasScreen canvas) {
			System.err.println("Ellipse : xCenter, yCenter, radiusArcSpace, stretchUnitLength, stretchUnitAngle, startArcSpaceAngle, sweepArcSpaceAngle == " + xCenter + " : " + yCenter + " : " + radiusArcSpace + " : " + stretchUnitLength + " : " + stretchUnitAngle + " : " + startArcSpaceAngle + " : " + sweepArcSpaceAngle);
			canvas.drawEllipse(xCenter, yCenter, radiusArcSpace, stretchUnitLength, stretchUnitAngle, startArcSpaceAngle, sweepArcSpaceAngle, getBrushLine());
		}
	}

	public static class Circle extends ScreenItemLine {

		private final float x;
		private final float y;
		private final float r;

		public Circle(float x, float y, float r, BrushLine brushLine) {
			super(brushLine);
			this.x = x;
			this.y = y;
			this.r = r;
		}

		@Override
		public void draw(ContextDraw contextDraw, BoardItem boardItem, CanvasScreen canvas) {
			canvas.drawCircle(x, y, r, getBrushLine());
		}
	}

	public static class Text extends ScreenItemText {

		private float x;
		private float y;
		private String text;

		/**
		 * The y coordinate is negated so that a board point with y growing upwards lands on a
		 * canvas whose y grows downwards, e.g. board point (3, 5) is drawn at (3, -5).
		 */
		public Text(ScreenItemFactory af, Point startAt, String text, BrushText brushText) {
			super(brushText);
			this.x = (float) startAt.x();
			this.y = (float) -startAt.y();
			this.text = text;
		}

		@Override
		public void draw(ContextDraw contextDraw, BoardItem boardItem, CanvasScreen canvas) {
			canvas.drawText(x, y, text, getBrushText());
		}
	}

	public static class TextOnLine extends ScreenItemText {

		/**
		 * Line end points in canvas coordinates, negated in y like Text.
		 */
		private float x1;
		private float y1;
		private float x2;
		private float y2;
		/**
		 * Distance along the line from its start to where the text begins, chosen so the text sits
		 * centred on the line.
		 */
		private float offset;
		private String text;

		public TextOnLine(ContextDraw contextDraw, ScreenItemFactory af, Point startAt, Point stopAt,
				String text, BrushText brushText) {
			super(brushText);
			this.x1 = (float) startAt.x();
			this.y1 = (float) -startAt.y();
			this.x2 = (float) stopAt.x();
			this.y2 = (float) -stopAt.y();
			// The text width is measured with this item's brush in draw units and converted to
			// board length so it can be compared with the board distance between the two points.
			double textW = contextDraw.convertToIntermediateBoardLength(af.measureTextWidthDraw(contextDraw, getBrushText(), text));
			this.offset = (float) (startAt.distance(stopAt) / 2 - textW / 2);
			this.text = text;
		}

		@Override
		public void draw(ContextDraw contextDraw, BoardItem boardItem, CanvasScreen canvas) {
			canvas.drawTextOnLine(x1, y1, x2, y2, offset, text, getBrushText());
		}
	}

	/**
	 * Paints this item onto canvas; contextDraw and boardItem are passed along to every subclass
	 * but only Set forwards them further.
	 */
	public abstract void draw(ContextDraw contextDraw, BoardItem boardItem, CanvasScreen canvas);

	/**
	 * Composite item that draws its children; because a child may itself be a Set, a whole drawing
	 * can be built as a tree.
	 */
	public static class Set extends ScreenItem {

		private List<ScreenItem> listOfScreenItems = new ArrayList<ScreenItem>();

		public Set() {
		}

		public void addScreenItem(ScreenItem i) {
			listOfScreenItems.add(i);
		}

		/**
		 * Returns the live list, so items added or removed through it change what the next draw
		 * paints.
		 */
		public List<ScreenItem> getListOfScreenItems() {
			return listOfScreenItems;
		}

		public ScreenItem get(int index) {
			return listOfScreenItems.get(index);
		}

		@Override
		public void draw(ContextDraw contextDraw, BoardItem boardItem, CanvasScreen canvas) {
			// Children are drawn in insertion order, so an item added later is painted after, and
			// can cover, an earlier one.
			for (int i = 0; i < listOfScreenItems.size(); ++i) {
				listOfScreenItems.get(i).draw(contextDraw, boardItem, canvas);
			}
		}
	}

}
