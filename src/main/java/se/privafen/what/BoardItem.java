/*
 * Abstract base for items on a board layer. Subclasses supply the select points, geometry tests
 * and transforms, and this class derives bounds, rectangle hit tests, equality and text output
 * from those select points. Rendering runs in two phases: createScreenItemStartToDone builds
 * screen items through the factory, and drawScreenItem later draws the stored ones. Point
 * replacement returns a new item or null, and the owning collection uses that to decide whether to
 * swap the item in place.
 */
package se.privafen.what;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import se.privafen.PrivafenException;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ui.BrushLine;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ContextPerform;
import se.privafen.ui.ScreenItem;
import se.privafen.ui.ScreenItemFactory;

public abstract class BoardItem {
	/**
	 * Drawable built through the screen item factory; it is null until created, and drawScreenItem
	 * does nothing while it is null.
	 */
	private ScreenItem screenItem = null;
	/**
	 * Overlay drawn after the main screen item, and only when the caller asks for select items to
	 * be drawn.
	 */
	private ScreenItem screenItemSelect = null;

	public BoardItem(Layer layer) {
		this.layer = layer;
	}

	final private Layer layer;

	public boolean hasScreenItem() {
		return screenItem != null;
	}

	public void setScreenItem(ScreenItem screenItem) {
		this.screenItem = screenItem;
	}

	public ScreenItem getScreenItem() {
		return screenItem;
	}

	public void setScreenItemSelect(ScreenItem screenItemSelect) {
		this.screenItemSelect = screenItemSelect;
	}

	public ScreenItem getScreenItemSelect() {
		return screenItemSelect;
	}

	public Layer getLayer() {
		return layer;
	}

	public boolean isLocked(){
		return getLayer().isLocked();
	}

	/**
	 * Snapping defaults to the select points; subclasses can offer a different set.
	 */
	public List<Point> getSnapToPoints() {
		return getSelectPoints();
	}

	/**
	 * Bounding box of the select points, seeded with extreme values so the first point sets every
	 * side. For points (1,5) and (3,2) it yields left-down (1,2) and right-up (3,5). With no
	 * select points, the extreme seed values are returned unchanged.
	 */
	public Dimension getSuroundingDimension() {
		double leftDownX = Double.MAX_VALUE, leftDownY = Double.MAX_VALUE, rightUpX = -Double.MAX_VALUE, rightUpY = -Double.MAX_VALUE;
		for (Point p : getSelectPoints()) {

			if (p.x() < leftDownX)
				leftDownX = p.x();
			if (p.y() < leftDownY)
				leftDownY = p.y();
			if (p.x() > rightUpX)
				rightUpX = p.x();
			if (p.y() > rightUpY)
				rightUpY = p.y();
		}

		return new Dimension(leftDownX, leftDownY, rightUpX, rightUpY);
	}

	public abstract String getTagId();

	public abstract double getSelectDistance(Point touchPoint,
			ContextDraw contextDraw, ViewAndWindow viewAndWindow);

	public abstract void extendWindowToFit(ViewAndWindow viewAndWindow, double padding);

	/**
	 * Grows the shared dimension in place by each select point with zero padding, so the
	 * collection can build one box over all items.
	 */
	public void expandBoardToFit(Dimension allItems) {
		for (Point p : getSelectPoints()) {
			allItems.expandToFit(p, 0.0);
		}
	}

	public abstract List<Point> getSelectPoints();

	public abstract BoardItem moveItem(Point moveRel, ContextPerform contextPerform);
	public abstract BoardItem scaleItem(Point constantPoint, double factor, Point direction, ContextPerform contextPerform);
	public abstract BoardItem rotateItem(Point aroundRef,double degrees, ContextPerform contextPerform);
	public abstract BoardItem mirrorItem(Point fromPoint, Point toPoint, BoardItems boardItems, LayerHandler layerHandler);
	public abstract BoardItem copyItem(Point offset, BoardItems boardItems, LayerHandler layerHandler);
	
	
	public abstract BoardItem newBoardItem(Layer newLayer);

	public abstract boolean canSplit();

	public abstract boolean canRotate();

	public abstract boolean canCopy();

	public abstract boolean canMirror();

	public abstract boolean canMove();

	public abstract boolean canScale();

	public abstract List<Point> interceptPointsOn(BoardItem boardItem);

	public abstract List<? extends BoardItem> split(List<Point> interceptPoints);

	/**
	 * Hook with no effect here; BoardItems calls reset and then compute on items whose points
	 * moved.
	 */
	public void resetInducedVariables(ContextPerform contextPerform){

	}

	public void computeInducedVariables(ContextPerform contextPerform){

	}

	/**
	 * An item counts as inside if any select point lies in the rectangle or on its edge. Otherwise
	 * the four sides are tested as lines against this item, which catches items that cross the
	 * rectangle while all their points lie outside it.
	 */
	public boolean isInOrOnEdge(Dimension dim) {
		for (Point p : getSelectPoints()) {
			if (dim.inDimensionOrOnEdge(p))
				return true;
		}
		final Point lp1 = new Point(dim.getLeftDownX(), dim.getLeftDownY());
		final Point lp2 = new Point(dim.getLeftDownX(), dim.getRightUpY());
		final Point lp3 = new Point(dim.getRightUpX(), dim.getRightUpY());
		final Point lp4 = new Point(dim.getRightUpX(), dim.getLeftDownY());
		Line lineLeft = new Line(lp1, lp2,null);
		Line lineUp = new Line(lp2, lp3,null);
		Line lineRight = new Line(lp3, lp4,null);
		Line lineDown = new Line(lp4, lp1,null);

		return lineLeft.isIntercepting(this) || lineUp.isIntercepting(this)
				|| lineRight.isIntercepting(this)
				|| lineDown.isIntercepting(this);
	}

	/**
	 * Any non-null, non-empty list of interception points means the items meet.
	 */
	public boolean isIntercepting(BoardItem boardItem) {
		List<Point> interceptions = interceptPointsOn(boardItem);
		if (interceptions != null && interceptions.size() > 0)
			return true;
		return false;
	}

	/**
	 * The default null tells BoardItems that the item does not change when a point is replaced.
	 */
	public BoardItem notifyPointReplacement(
			ContextPerform contextPerform,
			Point oldPointAncher,
			Point newPointAncher) {
		return null;
	}

	/**
	 * Returns null when no point matches, so callers can report the item as unchanged. Otherwise
	 * it returns a new list with every matching point swapped: [a, b, a] with a replaced by c
	 * gives [c, b, c]. The input list is left as it is.
	 */
	protected List<Point> notifyPointReplacementHelp(List<Point> points,
			Point oldPointAncher, Point newPointAncher) {
		boolean change = false;
		for (Point p : points) {
			if (p.same(oldPointAncher)) {
				change = true;
				break;
			}
		}
		if (!change)
			return null;
		List<Point> newPoints = new ArrayList<Point>();
		for (Point p : points) {
			if (p.same(oldPointAncher)) {
				newPoints.add(newPointAncher);
			} else
				newPoints.add(p);
		}
		return newPoints;
	}

	public void createScreenItemStartToDone(ContextDraw contextDraw,
			ScreenItemFactory screenItemFactory, boolean selected) {
		// The start and done calls bracket creation so the factory can attach the screen items
		// made in between to this item.
		screenItemFactory.startCreatingScreenItem(this);
		createScreenItem(contextDraw, screenItemFactory, selected);
		screenItemFactory.doneCreatingScreenItem(this);
	}

	public void createScreenItem(ContextDraw contextDraw,
			ScreenItemFactory screenItemFactory, boolean selected) {
		// Picks the brush from the item's layer and selection state. Subclasses that use this path
		// must override the BrushLine overload, which otherwise throws.
		createScreenItem(contextDraw, screenItemFactory,
				contextDraw.newBrushLine(getLayer(), selected));
	}

	/**
	 * Create the screen item that will be drawn on the canvas. The
	 * screen objects need to be added to the screenItemFactory.
	 */
	protected void createScreenItem(ContextDraw contextDraw,
			ScreenItemFactory screenItemFactory, BrushLine brushLine) {
		throw new PrivafenException(
				"This method should be overwritten or never used.");
	}

	/**
	 * Draw the stored screen items onto the screen (technically a canvas)
	 */
	public void drawScreenItem(ContextDraw contextDraw,
			CanvasScreen canvasScreen, boolean shouldSelectScreenItemsBeDrawn) {
		if (hasScreenItem() && getLayer().isVisible()) {
			getScreenItem().draw(contextDraw, this, canvasScreen);
			if (shouldSelectScreenItemsBeDrawn) {
				getScreenItemSelect().draw(contextDraw, this, canvasScreen);
			}
		}
	}

	protected void createScreenItemSelectPoints(ContextDraw contextDraw,
			ScreenItemFactory screenItemFactory) {
		final BrushLine brushLine = contextDraw.newBrushLine(getLayer(), false);
		createScreenItemSelectPoints(contextDraw, screenItemFactory, brushLine);
	}

	protected void createScreenItemSelectPoints(ContextDraw contextDraw,
			ScreenItemFactory screenItemFactory, BrushLine brushLine) {
		BrushLine pointBrushLine = brushLine.newBrushLine(contextDraw
				.getUnselectedPointBrush(), false, true);
		// The radius is half the drawn width of the brush derived from the unselected point brush.
		double radius = pointBrushLine.getWidthDraw() / 2;
		for (Point point : getSelectPoints()) {
			screenItemFactory.createSelectPoint(contextDraw, point, radius,
					pointBrushLine);
		}
	}

	protected void createScreenItemEndPoint(ContextDraw contextDraw,
			ScreenItemFactory screenItemFactory, BrushLine brushLine,
			Collection<Point> endPoints) {
		createScreenItemEndPoint(contextDraw, screenItemFactory, brushLine,
				endPoints.toArray(new Point[endPoints.size()]));
	}

	protected void createScreenItemEndPoint(ContextDraw contextDraw,
			ScreenItemFactory screenItemFactory, BrushLine brushLine,
			Point... endPoints) {
		BrushLine pointBrushLine = brushLine.newBrushLine(false, true);
		// Unlike select points, the radius comes from the item's own brush width, not from the
		// derived point brush.
		double radius = new Double(brushLine.getWidthDraw()) / 2;
		for (Point point : endPoints) {
			screenItemFactory.createPoint(contextDraw, point, radius,
					pointBrushLine);
		}
	}

	protected void createScreenLine(ContextDraw contextDraw,
			ScreenItemFactory screenItemFactory, Point p1, Point p2,
			BrushLine brushLine, Set<Point> points) {
		screenItemFactory.createLine(contextDraw, p1, p2, brushLine);
		// Both endpoints go into the caller's set so end points can be drawn after all lines.
		points.add(p1);
		points.add(p2);
	}

	/**
	 * Layers are matched by name, not by identity.
	 */
	public boolean isUsing(Layer layer) {
		return this.layer.getName().equals(layer.getName());
	}

	/**
	 * Order-sensitive: items are equal only when both have the same number of select points and
	 * each pair at the same index is the same point.
	 */
	public boolean same(BoardItem otherBoardItem) {
		if (otherBoardItem.getSelectPoints().size() != getSelectPoints()
				.size())
			return false;
		for (int i = 0; i < getSelectPoints().size(); i++) {
			if (!otherBoardItem.getSelectPoints().get(i).same(
					getSelectPoints().get(i)))
				return false;
		}
		return true;
	}

	public String toString(ViewAndWindow viewAndWindow) {

		StringBuilder str = new StringBuilder();

		// Uses the last four characters of toString() as a short tag, so toString() must return at
		// least four characters.
		String tag = toString().substring(toString().length() - 4);
		str.append(tag + " " + getClass().getSimpleName()).append("  ")
				.append(getViewPosition(viewAndWindow));
		return str.toString();
	}

	protected String getViewPosition(ViewAndWindow viewAndWindow) {

		StringBuilder str = new StringBuilder();

		str.append("Points: ");
		for (Point pi : getSelectPoints()) {
			str.append(pi.x()).append(":");
			str.append(pi.y()).append("; ");
		}

		return str.toString();

	}

	public int getDrawPrio() {
		// Items without a layer draw with priority 10.
		return layer == null ? 10 : layer.getDrawPrio();
	}
}
