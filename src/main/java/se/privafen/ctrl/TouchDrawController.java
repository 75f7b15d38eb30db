/*
 * Base for touch-driven drawing controllers: subclasses supply the active actions, touch handling
 * and onDraw. This class sorts the actions into an edge/help button layout and an item button
 * layout, snaps touch points to the grid, and draws the grid, board items and selected points.
 * Item drawing checks cancelOnDraw repeatedly and stops once a touch newer than the current
 * drawing pass arrives. Button layouts are rebuilt by resetButtonLayouts and must then be refilled
 * by resetActiveActions.
 */
package se.privafen.ctrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.privafen.how.Action;
import se.privafen.how.ActionPickModeEnabled;
import se.privafen.ui.BrushLine;
import se.privafen.ui.ButtonLayout;
import se.privafen.ui.ButtonLayoutEdgeAndHelp;
import se.privafen.ui.ButtonLayoutItems;
import se.privafen.ui.ContextDraw;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.LayerHandler;
import se.privafen.what.LineType;
import se.privafen.what.Point;
import se.privafen.what.Selection;

/**
 * The controller for the handling of which draw screen items, touch events etc.
 */
public abstract class TouchDrawController {

	private final InteractionDraw interactionDraw;
	/**
	 * Replaced, never cleared, on each resetButtonLayouts call.
	 */
	private ButtonLayoutEdgeAndHelp buttomLayoutEdgeAndHelp;
	private ButtonLayout buttonLayoutItems;
	
	/**
	 * Built once in the constructor from the brush schema's grid colour, with a 0.0 width argument
	 * and a continuous line; it is shared by all grid lines.
	 */
	private final BrushLine brushGridLayer;
	
	public TouchDrawController(InteractionDraw interactionDraw) {
		this.interactionDraw = interactionDraw;
		// getContainer reads through interactionDraw, so that field must be assigned before this
		// call.
		resetButtonLayouts();
		brushGridLayer = new BrushLine(interactionDraw.getContainer().getBrushSchema().getGrid(), 0.0, LineType.LINE_TYPE_CONTINUOUS, null);
	}
	
	public void setup() {
	}
	
	public InteractionDraw getInteractionDraw() {
		return interactionDraw;
	}
	
	public InteractionSettings getInteractionSettings() {
		return getInteractionDraw().getContainer().getInteractionSettings();
	}
	
	public ButtonLayoutEdgeAndHelp getButtonLayoutEdgeAndHelp() {
		return buttomLayoutEdgeAndHelp;
	}
	
	public ButtonLayout getButtonLayoutItems() {
		return buttonLayoutItems;
	}
	
	public Board getBoard() {
		return interactionDraw.getBoard();
	}
	
	public LayerHandler getLayerHandler() {
		return getBoard().getLayerHandler();
	}
	
	public ViewAndWindow getViewAndWindow() {
		return interactionDraw.getViewAndWindow();
	}
	
	public Container getContainer() {
		return interactionDraw.getContainer();
	}
	
	/**
	 * Fresh layouts hold no actions, so callers follow this with resetActiveActions, as
	 * setActionBottomWidthText does.
	 */
	public void resetButtonLayouts() {
		buttomLayoutEdgeAndHelp = new ButtonLayoutEdgeAndHelp(getContainer()); 
		buttonLayoutItems = new ButtonLayoutItems(getContainer()); 
	}
	
	/**
	 * Distributes the active actions to the edge and item button layouts.
	 * 
	 * @return The current board.
	 */
	public Board resetActiveActions() {
		List<Action> edgeActions = new ArrayList<Action>();
		List<Action> itemActions = new ArrayList<Action>();
		// An action flagged for both placements goes into both lists, and one flagged for neither
		// is shown in neither layout.
		for (Action action : getActiveActions()) {
			if (action.isPlacedOnEdge()) {
				edgeActions.add(action);
			}
			if (action.isPlacedOnItem()) {
				itemActions.add(action);
			}
		}
		buttomLayoutEdgeAndHelp.addingActions(edgeActions, getViewAndWindow(), getBoard());
		buttonLayoutItems.addingActions(itemActions, getViewAndWindow(), getBoard());
		return getBoard();
	}

	protected abstract List<Action> getActiveActions();
	
	public abstract boolean onTouch(int touchType, float screenX, float screenY, float width, float height, float bottomWdith, float bottomHeight);

	public abstract void onDraw(ViewAndWindow viewAndWindow);

	/**
	 * Should be checked regulary by onDraw to see if the draw action should be cancelled.
	 */
	public boolean cancelOnDraw() {
		// Compares timestamps: a drawing pass started at 100 with a touch at 120 gives true and
		// the draw is abandoned. Equal timestamps do not cancel.
		return getInteractionDraw().getDrawWorker().getTimestampLastStartedDrawing() < getInteractionDraw().getTimeStampLastOnTouch();
	}

	protected abstract boolean allowTouchBetweenSelectedActionAndCallBack();
	
	////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Logs user event.
	 */
	protected void logOnTouchUserEvent(int touchType, float screenX0, float screenY0, float screenX1, float screenY1, float width, float height) {
		// A move is never logged.
		if (touchType != Board.TOUCH_TYPE_MOVE) {
			interactionDraw.getContainer().logEvent("/interactionDraw/onTouch", //
					"touchType", Integer.toString(touchType),//
					"x0", Float.toString(screenX0),//
					"y0", Float.toString(screenY0),//
					"x1", Float.toString(screenX1),//
					"y1", Float.toString(screenY1),//
					"viewWidth", Float.toString(width),//
					"viewHeight", Float.toString(height));
		}
	}
	
	/**
	 * Sets the touch point if snap to grid is turned on.
	 * @param touchPoint
	 * @return Either the original point or a new snap point.
	 */
	protected Point setNewTouchPointIfSnapToGridIsOn(Point touchPoint) {
		if (getContainer().getInteractionSettings().getGridSnapTurnedOn()) { 
			double d = getContainer().getInteractionSettings().getGridDistance();
			// Rounds each coordinate to the nearest grid multiple: with d = 0.5, x = 1.3 gives 1.3
			// / 0.5 = 2.6, which rounds to 3, so x becomes 1.5. A new Point is returned and the
			// input is left unchanged.
			touchPoint = new Point(Math.round(touchPoint.x() / d) * d, Math.round(touchPoint.y() / d) * d);
		}
		return touchPoint;
	}
	
	protected void drawItemsAndSelection(ViewAndWindow viewAndWindow, BoardItems boardItemsToDraw, Selection selectionToDraw, boolean drawSupportLines) {
		// Passes a fresh ignore set, because the other overload adds every drawn selected point to
		// the set it receives.
		drawItemsAndSelection(viewAndWindow, boardItemsToDraw, selectionToDraw, drawSupportLines, new HashSet<BoardItem>());
	}

	protected void drawItemsAndSelection(ViewAndWindow viewAndWindow, BoardItems boardItemsToDraw, Selection selectionToDraw, boolean drawSupportLines, Set<BoardItem> ignoreBoardItems) {
		ContextDraw context = new ContextDraw(getContainer(), boardItemsToDraw, viewAndWindow, viewAndWindow);

		// The grid is drawn before the items so that they paint over it.
		if (viewAndWindow.shouldGridBeDrawn()) {
			drawGrid(viewAndWindow, getContainer().getInteractionSettings());
		}
		
		// Set up for drawing
		viewAndWindow.setupScreenCanvasForBoardItems(context);

		// Board Items
				
		drawAllBoardItems(viewAndWindow, boardItemsToDraw, ignoreBoardItems, context);

		// Selected board items
		if (selectionToDraw.getCountItems() > 0) {
			// All selected points are built into one screen item on this holder between the start
			// and done calls, and that item is then drawn once. Support lines join consecutive
			// selected points in selection order; items that are not points are skipped without
			// breaking the chain.
			Point screenItemHolder = new Point(0, 0);
			viewAndWindow.startCreatingScreenItem(screenItemHolder);
			Point pBefore = null;
			for (BoardItem item : selectionToDraw.getSelectedBoardItems()) {
				if (item instanceof Point && !ignoreBoardItems.contains(item)) {
					Point p = (Point) item;
					p.createScreenItemSelectPoint(context, viewAndWindow, selectionToDraw);
					ignoreBoardItems.add(p);
					if (pBefore != null && drawSupportLines) {
						ActionPickModeEnabled.createSupportLine(context, pBefore, p, true, true);
					}
					pBefore = p;
				}
			}
			viewAndWindow.doneCreatingScreenItem(screenItemHolder);
			screenItemHolder.getScreenItem().draw(context, screenItemHolder, viewAndWindow);
		}

		// clean up
		viewAndWindow.resetScreenCanvas();		
	}

	/**
	 * Filters the ignored items, sorts the rest by draw priority, then draws them, checking for
	 * cancellation at each step. Returns false as soon as a check cancels and true after every
	 * item is drawn.
	 */
	private boolean drawAllBoardItems(ViewAndWindow viewAndWindow, BoardItems boardItemsToDraw, Set<BoardItem> ignoreBoardItems,
			ContextDraw context) {
		List<BoardItem> layerSortedItems = new ArrayList<BoardItem>();
		for (BoardItem item : boardItemsToDraw.getItems()) {
			if (cancelOnDraw()) {
				return false;
			}
			if (!ignoreBoardItems.contains(item)) {
				layerSortedItems.add(item);
			}
		}
		
		if (cancelOnDraw()) {
			return false;
		}

		sortItemsForDraw(layerSortedItems);
		for (BoardItem item : layerSortedItems) {
			if (cancelOnDraw()) {
				return false;
			}
			item.drawScreenItem(context, viewAndWindow, viewAndWindow.shouldSelectScreenItemsBeDrawn());
		}
		return true;
	}
	
	public void drawGrid(ViewAndWindow viewAndWindow, InteractionSettings interactionSettings) {
		if (interactionSettings.getGridViewTurnedOn()) {
			double d = interactionSettings.getGridDistance();
			// The grid is skipped when one cell would be shorter than 2% of getMaxViewSide(); with
			// a 1000-pixel side, cells under 20 pixels are not drawn, which limits the grid to
			// about 50 lines per axis.
			if (viewAndWindow.convertToViewLength(d) < viewAndWindow.getMaxViewSide() * .02) {
				return;
			}
			
			// The cast truncates toward zero: a left edge of 2.3 with d = 1 starts at 2.0, just
			// outside the window, while -2.3 starts at -2.0, the first line inside it.
			for (double x = (long) (viewAndWindow.getBoardWindowDimension().getLeftDownX() / d) * d; x < viewAndWindow.getBoardWindowDimension().getRightUpX(); x += d) {
				Point p1 = new Point(x, viewAndWindow.getBoardWindowDimension().getLeftDownY());
				Point p2 = new Point(x, viewAndWindow.getBoardWindowDimension().getRightUpY());
				drawGridLine(viewAndWindow, p1, p2);
			}
			for (double y = (long) (viewAndWindow.getBoardWindowDimension().getLeftDownY() / d) * d; y < viewAndWindow.getBoardWindowDimension().getRightUpY(); y += d) {
				Point p1 = new Point(viewAndWindow.getBoardWindowDimension().getLeftDownX(), y);
				Point p2 = new Point(viewAndWindow.getBoardWindowDimension().getRightUpX(), y);
				drawGridLine(viewAndWindow, p1, p2);
			}	
		}
	}

	/**
	 * Converts both board endpoints to view coordinates and draws the line with the shared grid
	 * brush.
	 */
	private void drawGridLine(ViewAndWindow viewAndWindow, Point p1, Point p2) {
		float x1 = viewAndWindow.convertToViewX(p1.x());
		float y1 = viewAndWindow.convertToViewY(p1.y());
		float x2 = viewAndWindow.convertToViewX(p2.x());
		float y2 = viewAndWindow.convertToViewY(p2.y());
		viewAndWindow.drawLine(x1, y1, x2, y2, brushGridLayer);
	}

	/**
	 * Sorts ascending by draw priority, so higher priorities are drawn later and end up on top.
	 * Collections.sort is stable, so items with equal priority keep their list order.
	 */
	public static void sortItemsForDraw(List<BoardItem> layerSortedItems) {
		Collections.sort(layerSortedItems, new Comparator<BoardItem>() {
			@Override
			public int compare(BoardItem bi0, BoardItem bi1) {
				return bi0.getDrawPrio() - bi1.getDrawPrio();
			}			
		});
	}
}
