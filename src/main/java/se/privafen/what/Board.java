/*
 * Holds the state of one drawing: its file, action mode id, items, layer handler, current
 * selection and a linear undo/redo history. The history is a list with a cursor, nextChange.
 * Entries before the cursor have been applied, and entries at or after it have been undone and can
 * be redone. Adding a change inserts it at the cursor and discards the redo tail. The mode is
 * stored as an id and looked up through the container on each use, falling back to the container's
 * default when the id does not exist.
 */
package se.privafen.what;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionSettings;
import se.privafen.ctrl.TouchDrawController;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Action;
import se.privafen.how.Change;
import se.privafen.how.Mode;
import se.privafen.ui.ContextPerform;

public class Board {

	/**
	 * The sign gives down (negative) or up (positive), the magnitude gives the finger count, and 0
	 * means a move.
	 */
	public static final int TOUCH_TYPE_MOVE = 0;
	public static final int TOUCH_TYPE_ONE_FINGER_DOWN = -1;
	public static final int TOUCH_TYPE_ONE_FINGER_UP = 1;
	public static final int TOUCH_TYPE_TWO_FINGERS_DOWN = -2;
	public static final int TOUCH_TYPE_TWO_FINGERS_UP = 2;

	private LayerHandler layerHandler;
	private File file;
	private int actionMode;
	private Container container;
	private BoardItems boardItems;
	private List<Change> changes;
	/**
	 * The history cursor, kept between 0 and changes.size(). undoLastChange moves it down and
	 * redoNextChange moves it up.
	 */
	private int nextChange;
	private Selection itemSelection;
	
	public Board(File file, int actionMode, Container container) {
		this.file = file;
		this.actionMode = actionMode;
		this.container = container;
		this.boardItems = new BoardItems(container);
		this.changes = new ArrayList<Change>();
		this.nextChange = 0;
		itemSelection = new Selection(this.container);

		// The layer handler starts from the container's defaults. resetLayerHandler replaces it
		// later with a fresh default handler.
		resetLayerHandler();
	}

	public void resetStartPoint() {
		// A point at the origin is selected only when the board has no items and the current mode
		// allows selecting points in its main mode.
		if (getBoardItems().getTotalItemCount() == 0 && getActionMode().canSelectPointsInMainMode()) {
			itemSelection.selectWithOutTimeStamp(new Point(0, 0));
		}
	}

	public Container getContainer() {
		return this.container;
	}

	public TouchDrawController getTouchDrawController() {
		return container.getInteractionDraw().getTouchDrawController();
	}
	
	public InteractionSettings getInterationSettings() {
		return container.getInteractionSettings();
	}
	
	public int getActionModeId() {
		return actionMode;
	}

	public Mode getActionMode() {
		return container.getActionModeOrDefaultIfNotExist(getActionModeId());
	}

	public void setActionMode(int actionMode) {
		this.actionMode = actionMode;
		// Changing mode can seed the origin selection again on an empty board.
		resetStartPoint();
	}

	public File getFile() {
		return file;
	}
	
	public void setFile(File file) {
		this.file = file;
	}
		
	public BoardItems getBoardItems() {
		return boardItems;
	}

	public LayerHandler getLayerHandler() {
		return layerHandler;
	}

	public boolean same(Board board) {
		// Compares only items and layers. File, mode, selection and history are ignored.
		return boardItems.same(board.boardItems) && layerHandler.same(board.layerHandler);
	}

	public List<Change> getChanges() {
		return changes;
	}

	public void addChange(Change change) {
		// For example, with changes [A, B, C] and nextChange = 1 after two undos, adding D gives
		// [A, D, B, C] with nextChange = 2. The loop then removes B and C, leaving [A, D].
		changes.add(nextChange, change);
		nextChange++;
		while (changes.size() > nextChange) {
			changes.remove(nextChange);
		}
	}

	public void resetLayerHandler() {
		this.layerHandler = container.createLayerHandlerDefaults();
	}

	public boolean canUndo() {
		return nextChange != 0;
	}

	public boolean undoLastChange(ContextPerform c) {
		if (!canUndo()) {
			return false;
		}
		else {
			// The cursor moves back before undoing, so the undone change stays in the list at the
			// cursor and redo can find it.
			nextChange--;
			Change change = changes.get(nextChange);
			change.getAction().undo(c, change);
			return true;
		}
	}

	public boolean canRedo() {
		return nextChange < changes.size();
	}

	public boolean redoNextChange(ContextPerform c) {
		if (!canRedo()) {
			return false;
		}
		else {
			// The change at the cursor is taken and the cursor advanced before redo runs, which
			// mirrors the order used in undo.
			Change change = changes.get(nextChange);
			nextChange++;
			change.getAction().redo(c, change);
			return true;
		}
	}

	public List<Action> getActions() {
		return container.getActionModeOrDefaultIfNotExist(actionMode).getActions();
	}

	public int getActionSequence(Action action) {
		// Returns -1 when the action is not in the current mode's action list.
		return getActions().indexOf(action);
	}
	
	public void setSelection(Selection selection) {
		// Replaces the selection object itself, so code holding the old Selection no longer sees
		// the board's selection.
		this.itemSelection = selection;
	}
	
	public Selection getSelection() {
		return this.itemSelection;
	}

	public String toStringItems(ViewAndWindow view) { 
		return boardItems.toStringItems(view);
	}
}
