/*
 * Records one user action for undo: the action, its input, a snapshot of the board before the
 * action and, once addAfterState is called, a snapshot after it. Each State keeps the window
 * dimension, the list of board items and the selection. setStateTo writes these back into a Board
 * and ViewAndWindow, and re-adds any layers the restored items still refer to.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Dimension;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.Point;
import se.privafen.what.Selection;

public class Change {
    private final Action action;
    private final Input input;

    private final State stateBefore;
    /**
     * Null until addAfterState is called, so getStateAfter returns null before then.
     */
    private State stateAfter;

    public Change(Action action, Input input, ViewAndWindow viewAndWindow,
	    Board board, Selection selection) {
	this.action = action;
	this.input = input;
	stateBefore = new State(viewAndWindow, board, selection);
    }

    public Input getUserInput() {
	return input;
    }

    public Action getAction() {
	return action;
    }

    public void addAfterState(ViewAndWindow viewAndWindow, Board board) {
	stateAfter = new State(viewAndWindow, board);
    }

    public State getStateAfter() {
	return stateAfter;
    }

    public State getStateBefore() {
	return stateBefore;
    }

    public class State {
	private final Dimension windowDimension;
	private final List<BoardItem> items;
	private final Selection selection;

	public State(ViewAndWindow viewAndWindow, Board board) {
	    this(viewAndWindow, board, board.getSelection());
	}

	public State(ViewAndWindow viewAndWindow, Board board, Selection selection) {
	    windowDimension = viewAndWindow.getBoardWindowDimension()
		    .cloneDimension();
	    // The list holds the same item references as the board, in board order.
	    items = new ArrayList<BoardItem>();
	    this.selection = new Selection(viewAndWindow.getContainer());

	    for (BoardItem item : board.getBoardItems().getItems()) {
		items.add(item);
		// Only selected items that are on the board are recorded in this loop.
		if (selection.isSelected(item)) {
		    this.selection.select(item);
		}
	    }

	    // Selected points are kept even when they are not board items.
	    for (BoardItem item : selection.getSelectedBoardItems()) {
		if (item instanceof Point) {
		    this.selection.select(item);
		}
	    }
	}

	public void setStateTo(Board board, ViewAndWindow viewAndWindow) {
	    // Replace items (points)
	    board.getBoardItems().getItems().clear();
	    board.getBoardItems().getItems().addAll(items);

	    board.setSelection(selection
		    .cloneSelection());

	    // The saved window is restored only if its aspect ratio matches the current one; otherwise
	    // the current window stays.
	    if (viewAndWindow.getBoardWindowDimension().isRatioSame(
		    windowDimension)) {
		viewAndWindow.setBoardWindowDimension(windowDimension
			.cloneDimension());
	    }

	    addLayerIfNotExists(board.getLayerHandler(), items);
	}

	/**
	 * Make sure that layers for items that needs this are still there.
	 */
	private void addLayerIfNotExists(LayerHandler layerHandler,
		List<BoardItem> boardItems) {
	    // The set collects each layer once, and null layers are skipped below.
	    Set<Layer> layers = new HashSet<Layer>();
	    for (BoardItem item : boardItems) {
		layers.add(item.getLayer());
	    }

	    for (Layer layer : layers) {
		if (layer != null) {
		    if (!layerHandler.getLayers().contains(layer)) {
			layerHandler.getLayers().add(layer);
		    }
		}
	    }
	}

	public Selection getSelection() {
	    return selection;
	}

	public List<BoardItem> getItems() {
	    return items;
	}

	public Dimension getWindowDimension() {
	    return windowDimension;
	}
    }
}
