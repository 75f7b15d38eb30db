/*
 * Carries the state that an action gathers while it runs, on top of the drawing context it
 * extends. Actions record moved point pairs, items the window should grow to fit, and items or
 * points whose induced variables need recomputing; the caller reads these collections back after
 * the action. Item edits go through this context to the board items it was built with, which may
 * differ from the board's own items when a separate items set and selection are passed for
 * previews. Each constructor passes the view and window as the screen item factory too; those
 * without a diagonal let the parent derive it from the items' bounds.
 */
package se.privafen.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.InteractionSettings;
import se.privafen.ctrl.TouchDrawController;
import se.privafen.ctrl.TouchDrawControllerTouch;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Input;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.BoardItems;
import se.privafen.what.LayerHandler;
import se.privafen.what.Point;
import se.privafen.what.Selection;

/**
 * Info needed by Actions when they are performed.
 */
public class ContextPerform extends ContextDraw {

	/**
	 * movedFrom and movedTo are parallel lists, so index i in one pairs with index i in the other;
	 * only pointMoved keeps them in step.
	 */
	public List<Point> movedFrom = new ArrayList<Point>();
	public List<Point> movedTo = new ArrayList<Point>();
	public List<BoardItem> expandToFit = new ArrayList<>();
	/**
	 * Hash sets, so scheduling the same item or point twice leaves one entry.
	 */
	public Set<BoardItem> scheduledRecomputeInducedVariables = new HashSet<BoardItem>();
	public Set<Point> scheduleRecomputeInducedVariablesForItemsWithPoint = new HashSet<Point>();
	/**
	 * Only the two constructors that take this flag set it; all others leave it false.
	 */
	private boolean performActionForPreviewInTouchMode=false;

	public Input input;
	private Board board;
	public LayerHandler layerHandler;
	public Selection selection;

	public ContextPerform(Container container, Input input) {
		super(container, container.getInteractionDraw().getBoard().getBoardItems(), 
				        container.getInteractionDraw().getViewAndWindow(),
		                container.getInteractionDraw().getViewAndWindow());

		this.input = input;
		this.board = container.getInteractionDraw().getBoard();
		this.layerHandler = container.getInteractionDraw().getBoard().getLayerHandler();
		this.selection = container.getInteractionDraw().getBoard().getSelection();
	}
	
	public ContextPerform(Container container, Input input, double diagonalOfAllCorePointDimension) {
		super(container, container.getInteractionDraw().getBoard().getBoardItems(), 
                      container.getInteractionDraw().getViewAndWindow(),
                      container.getInteractionDraw().getViewAndWindow(),
                      diagonalOfAllCorePointDimension);
		this.input = input;
		this.board = container.getInteractionDraw().getBoard();
		this.layerHandler = container.getInteractionDraw().getBoard().getLayerHandler();
		this.selection = container.getInteractionDraw().getBoard().getSelection();
    }

	public ContextPerform(Container container, Input input, BoardItems boardItems, Selection selection, double diagonalOfAllCorePointDimension,
			boolean performActionForPreviewInTouchMode) {
		super(container, boardItems, container.getInteractionDraw().getViewAndWindow(), container.getInteractionDraw().getViewAndWindow(),
			  diagonalOfAllCorePointDimension);
		this.input = input;
		this.board = container.getInteractionDraw().getBoard();
		this.layerHandler = container.getInteractionDraw().getBoard().getLayerHandler();
		this.selection = selection;
		this.performActionForPreviewInTouchMode = performActionForPreviewInTouchMode;
	}


	public ContextPerform(Container container, Input input, BoardItems boardItems, Selection selection, boolean performActionForPreviewInTouchMode) {
		super(container, boardItems, container.getInteractionDraw().getViewAndWindow(), container.getInteractionDraw().getViewAndWindow());
		this.input = input;
		this.board = container.getInteractionDraw().getBoard();
		this.layerHandler = container.getInteractionDraw().getBoard().getLayerHandler();
		this.selection = selection;
		this.performActionForPreviewInTouchMode = performActionForPreviewInTouchMode;
	}

	/**
	 * Takes every collaborator explicitly instead of reading it from the container's interaction
	 * draw; the preview flag stays false.
	 */
	public ContextPerform(Container container, Board board, Input input, ViewAndWindow viewAndWindow, ScreenItemFactory screenItemFactory,
			              LayerHandler layerHandler, BoardItems boardItems, Selection selection, double diagonalOfAllCorePointDimension) {
		super(container, boardItems, viewAndWindow, screenItemFactory, diagonalOfAllCorePointDimension);
		
		this.board = board;
		this.input = input;
		this.layerHandler = layerHandler;
		this.selection = selection;
	}


	/**
	 * The input is null here, so getInput returns null until the public field is set.
	 */
	public ContextPerform(Container container) {
		this(container, null);
	}
	
	public boolean getPerformActionForPreviewInTouchMode() {
		return performActionForPreviewInTouchMode;
	}


	public void expandWindowToFit(BoardItem item) {
		expandToFit.add(item);
	}

	public void expandWindowToFit(List<BoardItem> newItems) {
		expandToFit.addAll(newItems);
	}


	/**
	 * Returns the live list, so later additions through addItem or expandWindowToFit show up in
	 * it.
	 */
	public List<BoardItem> getExpandWindowToFitItems() {
		return expandToFit;
	}

	/**
	 * Pairs points by index and loops over from's size, so to must be at least as long as from.
	 */
	public void pointMoved(List<Point> from, List<Point> to) {
		for (int i=0; i<from.size(); i++)
			pointMoved(from.get(i), to.get(i));
	}

	/**
	 * Skips a pair whose points are the same, so a zero-length move leaves both lists unchanged.
	 */
	public void pointMoved(Point from, Point to) {
		if (!from.same(to)) {
			movedFrom.add(from);
			movedTo.add(to);
		}
	}

	public void scheduleRecomputeInducedVariables(BoardItem item) {
		scheduledRecomputeInducedVariables.add(item);
	}

	public Set<BoardItem> getScheduledRecomputeInducedVariables() {
		return scheduledRecomputeInducedVariables;
	}
	
	public void scheduleRecomputeInducedVariablesForItemsWithPoint(Point point) {
		scheduleRecomputeInducedVariablesForItemsWithPoint.add(point);
	}

	public Set<Point> getScheduledRecomputeInducedVariablesForItemsWithPoint() {
		return scheduleRecomputeInducedVariablesForItemsWithPoint;
	}

	/**
	 * Reads through the container each call, so it follows whichever controller the interaction
	 * draw holds at that moment.
	 */
	public TouchDrawController getTouchDrawController() {
		return getInteractionDraw().getTouchDrawController(); 
	}

	public InteractionSettings getInteractionSettings() {
		return getContainer().getInteractionSettings();
	}

	public InteractionDraw getInteractionDraw() {
		return getContainer().getInteractionDraw();
	}


	/**
	 * Returns null when the current controller is not the touch controller, so callers must handle
	 * a null pick context.
	 */
	public ContextPick getPickContext() {
		TouchDrawController tdc = getTouchDrawController();
		return tdc instanceof TouchDrawControllerTouch ? ((TouchDrawControllerTouch)tdc).getPickContext() : null;
	}
	
	public Board getBoard() {
		return board;
	}


	public Input getInput() {
		return input;
	}
	
	public LayerHandler getLayerHandler() {
		return layerHandler;
	}


	public Selection getSelection() {
		return selection;
	}


	public void replaceItem(BoardItem item, BoardItem newItem) {
		// Hands this context to the board items, so the replacement sees this context's diagonal,
		// layers and schedules.
		boardItems.replaceItem(this, item, newItem);
	}


	/** Add a list of items at once */
	public void addAllItems(List<BoardItem> items) {
		// Unlike addItem, these items are not queued for window fitting; call expandWindowToFit as
		// well if the window should grow to show them.
		boardItems.addAllItems(this, items);
	}


	/**
	 * Add item, and also register it so the window can be expanded to fit it.
	 */
	public boolean addItem(BoardItem item) {
		// The item is queued for window fitting before it is added, and it stays queued whatever
		// addItem returns.
		expandToFit.add(item);
		return boardItems.addItem(this, item);
	}


	public boolean removeItem(BoardItem item) {
		// Delegates without passing this context and without removing the item from the fit or
		// recompute queues.
		return boardItems.removeItem(item);
	}


	public void showUserMsg(String msg) {
		container.getInteractionDraw().getPlatform().showUserMsg(msg);
	}
	

  
}
