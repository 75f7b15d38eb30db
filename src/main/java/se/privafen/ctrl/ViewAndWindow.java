/*
 * Maps between a rectangular region of board coordinates, the board window, and a fixed view size
 * in screen units, and builds the screen items that stand for each board item. The window is a
 * mutable Dimension created at construction from the container's start width and the view's aspect
 * ratio. zoomAll and reset replace it, while scaleWindow and the expandWindowToFit family resize
 * it in place, and every convertTo method reads it on each call. Screen items are built between
 * startCreatingScreenItem and doneCreatingScreenItem: the create methods append to two shared
 * sets, and the done call hands those sets to the board item.
 */
package se.privafen.ctrl;

import java.util.List;

import se.privafen.io.StorageProperties;
import se.privafen.ui.BrushLine;
import se.privafen.ui.BrushText;
import se.privafen.ui.CanvasScreen;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.ScreenItem;
import se.privafen.ui.ScreenItemFactory;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Dimension;
import se.privafen.what.Point;
import se.privafen.what.Selection;

/**
 * This class is responsible for the transformation between screen size need and board model. 
 */
public abstract class ViewAndWindow implements CanvasScreen, ScreenItemFactory {
	
	/**
	 * Set by setupScreenCanvasForBoardItems and cleared to null by resetScreenCanvas, so it is
	 * non-null only between those two calls.
	 */
	protected ContextDraw.ScaleTranslateFromIntermediateBoardToScreenCanvas scaleTranslateForBoardItems; 
	/**
	 * Null until the first startCreatingScreenItem, so every create method requires that call to
	 * have run first.
	 */
	private ScreenItem.Set screenItemSet;
	/**
	 * Receives only the circles from createSelectPoint; every other create method adds to
	 * screenItemSet.
	 */
	private ScreenItem.Set screenItemSelectSet;
	
	private Container container;
	private final float viewHeight;
	private final float viewWidth;
	/**
	 * Fraction of the window's width and height kept as margin on each side by the
	 * expandWindowToFit overloads that take no padding argument.
	 */
	public static final double WINDOW_PADDING_PERCENT = 0.1;
	
	/**
	 * Held by reference: scaleWindow and expandWindowToFit mutate this object, so callers of
	 * getBoardWindowDimension or setBoardWindowDimension share those changes.
	 */
	private Dimension boardWindowDimension;
	
	public ViewAndWindow(Container container, float viewWidth, float viewHeight) {
		this.container = container;
		this.viewHeight = viewHeight;
		this.viewWidth = viewWidth;
		// The container must be assigned before this call, since reset reads its start width; the
		// window starts with the view's aspect ratio.
		reset(viewWidth / viewHeight);
	}

	public float getViewWidth() {
		return viewWidth;
	}


	public float getViewHeight() {
		return viewHeight;
	}

	public void zoomAll(Board board) {
		if(board.getBoardItems().getTotalItemCount() > 0) {
			// The padded bounding box is widened to the current window's width/height ratio, so
			// zooming keeps the view's aspect.
			Dimension allDim = board.getBoardItems().getDimensionSurroundingAllItemsWithPadding();
			allDim.expandToFit(boardWindowDimension.getWidthDiviedByHeight());
			// A near-zero diagonal, as for a lone point item, would give a degenerate window, so
			// the default size is used instead.
			if(allDim.getDiagonal() > 0.000001) {
				boardWindowDimension = allDim;
			} else {
				reset();
			}
		} else {
			reset();
		}
	}
	
	public void reset() {
		// Restores the default centred size while keeping the current aspect ratio; a window must
		// already exist.
		final double widthDividedByHeight = boardWindowDimension.getWidth()/boardWindowDimension.getHeight();
		reset(widthDividedByHeight);
	}


	public void reset(double widthDividedByHeight) {
		final double startWidth = container.getStartWindowWidth();
		// Centres the window on the origin, with the height following from the ratio: start width
		// 100 and ratio 2 give x from -50 to 50 and y from -25 to 25.
		final double leftDownX = -0.5 * startWidth;
		final double leftDownY = -0.5 * startWidth / widthDividedByHeight;
		final double rightUpX = 0.5 * startWidth;
		final double rightUpY = 0.5 * startWidth / widthDividedByHeight;
		boardWindowDimension = new Dimension(leftDownX, leftDownY, rightUpX, rightUpY);
	}
	
	public Container getContainer() {
		return container;
	}

	public void setBoardWindowDimension(Dimension boardWindowDimension) {
		this.boardWindowDimension = boardWindowDimension;
	}
	
	public Dimension getBoardWindowDimension() {
		return boardWindowDimension;
	}
	
	
	/**
	 * Logs the corners through the container passed in, which need not be the one held in the
	 * field.
	 */
	public void logEventBoardDimension(Container container) {
		container.logEvent("/boardDimension",
				"leftDownX", Double.toString(getBoardWindowDimension().getLeftDownX()),
				"leftDownY", Double.toString(getBoardWindowDimension().getLeftDownY()),
				"rightUpX", Double.toString(getBoardWindowDimension().getRightUpX()),
				"rightUpY", Double.toString(getBoardWindowDimension().getRightUpY()));
	}

	public Point getCenterPoint() {
		Dimension d = boardWindowDimension;
		double x = (d.getLeftDownX() + d.getRightUpX())/2;
		double y = (d.getLeftDownY() + d.getRightUpY())/2;
		return new Point(x, y);
	}
	
	public abstract float getDotsForOneMmOnScreen();

	public boolean shouldInvertColor() {
		return false;
	}
	
	@Override
	public boolean shouldSelectScreenItemsBeDrawn() {
		return true;
	}

	public boolean shouldGridBeDrawn() {
		// Read from the container on every call, so toggling the grid setting takes effect at the
		// next check.
		return getContainer().getInteractionSettings().getGridViewTurnedOn();
	}
	
	public void setupScreenCanvasForBoardItems(ContextDraw contextDraw) {
		scaleTranslateForBoardItems = new ContextDraw.ScaleTranslateFromIntermediateBoardToScreenCanvas(contextDraw);
		scaleTranslateForBoardItems.setupScreenCanvasForBoardItems(this);
	}

	public void resetScreenCanvas() {
		// Must follow setupScreenCanvasForBoardItems, because the field is null otherwise; nulling
		// it here pairs each setup with one reset.
		scaleTranslateForBoardItems.resetScreenCanvas(this);
		scaleTranslateForBoardItems = null;
	}

	public float getMaxViewSide() {
		return getViewWidth() > getViewHeight() ? getViewWidth() : getViewHeight(); 
	}

	public float getViewDiagonal() {
		return (float)Math.sqrt(getViewWidth()*getViewWidth() + getViewHeight()*getViewHeight());
	}
	
	public float convertToViewLength(double length) {
		// Uses only the horizontal ratio: a 200-unit view over a window 100 wide turns length 5
		// into 10.
		return (float)((getViewWidth()*length)/getBoardWindowDimension().getWidth());
	}
	
	public float convertToViewX(double x) {
		return (float)((x-getBoardWindowDimension().getLeftDownX())/getBoardWindowDimension().getWidth()*getViewWidth());
	}
	
	public float convertToViewY(double y) {
		// View y runs downward, so the offset is flipped: with window y from -25 to 25 and a view
		// 400 high, y=25 maps to 0 and y=-25 maps to 400.
		return getViewHeight()-(float)((y-getBoardWindowDimension().getLeftDownY())/getBoardWindowDimension().getHeight()*getViewHeight());
	}
	
	public double convertToBoardLength(float length) {
		return (getBoardWindowDimension().getWidth()*length)/getViewWidth();
	}

	public double convertToBoardX(float x) {
		return getBoardWindowDimension().getLeftDownX() + getBoardWindowDimension().getWidth()*x/getViewWidth();
	}
	
	public double convertToBoardY(float y) {
		// Inverse of convertToViewY: view y 0 gives the window's top edge, and view y equal to the
		// view height gives its bottom edge.
		return getBoardWindowDimension().getLeftDownY() + getBoardWindowDimension().getHeight()*(getViewHeight()-y)/getViewHeight();
	}

	@Override
	public void startCreatingScreenItem(BoardItem boardItem) {
		// Fresh sets for each board item, so no two items share screen item lists.
		screenItemSet = new ScreenItem.Set();
		screenItemSelectSet = new ScreenItem.Set();
	}

	@Override
	public void doneCreatingScreenItem(BoardItem boardItem) {
		// Hands over the sets filled since the last start call; the fields keep pointing at them
		// until the next start.
		boardItem.setScreenItem(screenItemSet);
		boardItem.setScreenItemSelect(screenItemSelectSet);
	}

	@Override
	public void createLine(ContextDraw context, Point p1, Point p2, BrushLine brushLine) {
		// Y is negated after conversion to intermediate board coordinates, as in the other create
		// methods that take separate coordinates; the text methods pass converted Points
		// unchanged.
		screenItemSet.addScreenItem(new ScreenItem.Line((float)context.convertToIntermediateBoardX(p1.x()),
				(float)-context.convertToIntermediateBoardY(p1.y()),
				(float)context.convertToIntermediateBoardX(p2.x()),
				(float)-context.convertToIntermediateBoardY(p2.y()),
				brushLine.setIntermediate(context)));
	}

	@Override
	public void createCircle(ContextDraw context, Point center, double radius, BrushLine brushLine) {
		screenItemSet.addScreenItem(new ScreenItem.Circle((float)context.convertToIntermediateBoardX(center.x()),
				(float)-context.convertToIntermediateBoardY(center.y()),
				(float)context.convertToIntermediateBoardLength(radius),
				brushLine.setIntermediate(context)));
	}

	@Override
	public void createPoint(ContextDraw context, Point center, double radius, BrushLine brushLine) {
		// Points go into the normal set like circles; only createSelectPoint feeds the select set.
		createCircle(context, center, radius, brushLine);
	}

	@Override
	public void createSelectPoint(ContextDraw context, Point center, double radius,
			BrushLine brushLine) {
		screenItemSelectSet.addScreenItem(new ScreenItem.Circle((float)context.convertToIntermediateBoardX(center.x()),
				(float)-context.convertToIntermediateBoardY(center.y()),
				(float)context.convertToIntermediateBoardLength(radius),
				brushLine.setIntermediate(context)));
	}

	@Override
	public void createText(ContextDraw context, Point startAt, String text, BrushText brushText) {
		screenItemSet.addScreenItem(new ScreenItem.Text(this,
				context.convertToIntermediateBoard(startAt), text, brushText.setIntermediate(context)));
	}

	@Override
	public void createTextOnLine(ContextDraw context, Point startAt, Point stopAt, String text, BrushText brushText) {
		screenItemSet.addScreenItem(new ScreenItem.TextOnLine(context, this,
				context.convertToIntermediateBoard(startAt),
				context.convertToIntermediateBoard(stopAt), text, brushText.setIntermediate(context)));
	}

	@Override
	public void createArc(ContextDraw context, se.privafen.what.Arc arc, BrushLine brushLine) {
		Point c = arc.getCenter();
		
		// Arc angles arrive in radians and are turned into degrees, e.g. a sweep of PI/2 becomes
		// 90.
		screenItemSet.addScreenItem(new ScreenItem.Arc((float)context.convertToIntermediateBoardX(c.x()),
				(float)-context.convertToIntermediateBoardY(c.y()),
				(float)context.convertToIntermediateBoardLength(arc.getRadius()),				
				(float)(arc.getStartAngle()*180/Math.PI),
				(float)(arc.getSweepAngle()*180/Math.PI),
				brushLine.setIntermediate(context), false) {}
		);
	}
	
	@Override
	public void createEllipse(ContextDraw contextDraw, se.privafen.what.Ellipse ellipse, BrushLine brushLine) {
		Point c = contextDraw.convertToIntermediateBoard(ellipse.getCenter());
		double radiusArcSpace = contextDraw.convertToIntermediateBoardLength(ellipse.getRadiusArcSpace());
		
		// A complete ellipse is drawn as a full sweep from 0 to 360 degrees, and its stored angles
		// are ignored.
		Float startArcSpaceAngle = 0f;
		Float sweepArcSpaceAngle = 360f;
		if (!ellipse.isComplete()) {
			startArcSpaceAngle = (float)(ellipse.getStartArcSpaceAngle()*180/Math.PI);
			sweepArcSpaceAngle = (float)(ellipse.getSweepArcSpaceAngle()*180/Math.PI);			
		}
		
		
		// The centre y is negated like the other shapes, and the stretch unit's angle is converted
		// from radians to degrees.
		screenItemSet.addScreenItem(new ScreenItem.Ellipse((float)c.x(),
				(float)-c.y(),
				(float)radiusArcSpace,				
				(float)ellipse.getStretchUnit().getLength(),
				(float)(ellipse.getStretchUnit().getAngle()*180/Math.PI),
				startArcSpaceAngle,
				sweepArcSpaceAngle,
				brushLine.setIntermediate(contextDraw))
		);
	}
	
	@Override
	public void createArea(ContextDraw context, List<Point> points, BrushLine brush) {
		// Parallel coordinate arrays with one entry per point; an empty list gives empty arrays.
		float[] x = new float[points.size()];
		float[] y = new float[points.size()];
		for ( int i=0; i<points.size(); ++i) {
			Point p = points.get(i);
			x[i] = (float)context.convertToIntermediateBoardX(p.x());
			y[i] = (float)-context.convertToIntermediateBoardY(p.y());
		}
		screenItemSet.addScreenItem(new ScreenItem.Area(x, y, brush.setIntermediate(context)));
	}	
	
	/** Methods for expanding window to fit. **/

	public void expandWindowToFit(Board board) {
		// Each item extends the window through its own extendWindowToFit, which calls back into
		// this view.
		for (BoardItem item : board.getBoardItems().getItems()) {
			expandWindowToFit(item, WINDOW_PADDING_PERCENT);
		}
	}
	
	public void expandWindowToFit(Selection selection, List<BoardItem> items) {
		// Selected items are fitted first, then the given list.
		expandWindowToFit(selection);
		expandWindowToFit(items);
	}
	
	public void expandWindowToFit(Selection selection, BoardItem ...items) {
		for (BoardItem item : selection.getSelectedBoardItems()) {
			expandWindowToFit(item);
		}
		// A null varargs array is accepted and simply skips the extra items.
		if (items != null) {
			for (int i=0; i<items.length; ++i) {
				expandWindowToFit(items[i]);
			}
		}
	}

	public void expandWindowToFit(List<BoardItem> items) {
		for (BoardItem item : items) {
			expandWindowToFit(item);
		}
	}
	
	private void expandWindowToFit(BoardItem item) {
		expandWindowToFit(item, WINDOW_PADDING_PERCENT);
	}
	
	private void expandWindowToFit(BoardItem item, double paddingPercent) {
		item.extendWindowToFit(this, paddingPercent);
	}
	
	public void expandWindowToFit(double x, double y) {
		expandWindowToFit(x, y, WINDOW_PADDING_PERCENT);
	}
	
	public void expandWindowToFit(Point p, double paddingPercent) {
		expandWindowToFit(p.x(), p.y(), paddingPercent);
	}
	
	/** Scales the window around the opposite padded edge until the point lies inside the padded area. **/
	public void expandWindowToFit(double x, double y, double paddingPercent) {
		// win is the same object that scaleWindow changes, so the padded bounds are recomputed
		// after each scaling step.
		Dimension win = boardWindowDimension;
		
		// Inner box shrunk on each side by paddingPercent of the window size; paddingPercent must
		// stay below 0.5 so that maxX-minX and maxY-minY are positive.
		double minX = win.getLeftDownX() + win.getWidth()*paddingPercent;
		double minY = win.getLeftDownY() + win.getHeight()*paddingPercent;
		double maxX = win.getRightUpX() - win.getWidth()*paddingPercent;
		double maxY = win.getRightUpY() - win.getHeight()*paddingPercent;
		
		if (x <= minX) {
			// Anchors at the far padded edge and scales just enough for x to land on the near one.
			// With a window from 0 to 100 and padding 0.1, the box is 10 to 90; x=-70 gives scale
			// 160/80=2, a window from -90 to 110 and a new minX of -70. A point exactly on the
			// edge gives scale 1.
			scaleWindow(maxX, (minY+maxY)/2, (maxX-x)/(maxX-minX));
			minX = win.getLeftDownX() + win.getWidth()*paddingPercent;
			minY = win.getLeftDownY() + win.getHeight()*paddingPercent;
			maxX = win.getRightUpX() - win.getWidth()*paddingPercent;
			maxY = win.getRightUpY() - win.getHeight()*paddingPercent;
		}
		
		if (maxX <= x) {
			scaleWindow(minX, (minY+maxY)/2, (x-minX)/(maxX-minX));
			minX = win.getLeftDownX() + win.getWidth()*paddingPercent;
			minY = win.getLeftDownY() + win.getHeight()*paddingPercent;
			maxX = win.getRightUpX() - win.getWidth()*paddingPercent;
			maxY = win.getRightUpY() - win.getHeight()*paddingPercent;
		}		

		if (y <= minY) {
			// The vertical cases mirror the horizontal ones. Because scaleWindow scales both axes,
			// the aspect ratio is kept, and an earlier horizontal step can make a vertical one
			// unnecessary.
			scaleWindow((minX+maxX)/2, maxY, (maxY-y)/(maxY-minY));
			minX = win.getLeftDownX() + win.getWidth()*paddingPercent;
			minY = win.getLeftDownY() + win.getHeight()*paddingPercent;
			maxX = win.getRightUpX() - win.getWidth()*paddingPercent;
			maxY = win.getRightUpY() - win.getHeight()*paddingPercent;
		}
		if (maxY <= y) {
			scaleWindow((minX+maxX)/2, minY, (y-minY)/(maxY-minY));
			minX = win.getLeftDownX() + win.getWidth()*paddingPercent;
			minY = win.getLeftDownY() + win.getHeight()*paddingPercent;
			maxX = win.getRightUpX() - win.getWidth()*paddingPercent;
			maxY = win.getRightUpY() - win.getHeight()*paddingPercent;
		}

	}
	
	public void scaleWindow(double x, double y, double scale) {
		Dimension w = boardWindowDimension;
		// Multiplies each edge's distance from (x, y) by scale: a window from 0 to 100 with x=50
		// and scale 2 becomes -50 to 150, and a scale below 1 shrinks it.
		w.setLeftDownX(x - (x-w.getLeftDownX())*scale);
		w.setRightUpX((w.getRightUpX() - x)*scale + x);
		w.setLeftDownY(y - (y-w.getLeftDownY())*scale);
		w.setRightUpY((w.getRightUpY() - y)*scale + y);
	}


	public abstract int getActionButtomPositionCount(String buttonName);

	public abstract void addOneActionButtomPositionCount(String buttonName);

	public abstract boolean shouldButtonsBeDrawn();

	public abstract StorageProperties getUsageProperties();

	public abstract void messageToUser(String string);


}
