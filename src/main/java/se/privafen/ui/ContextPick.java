/*
 * Holds the state of one multi-pick session for an action that needs several picks on the board.
 * The action decides the sequence: the count starts at its answer for -1, each doneOneStepMore
 * asks it for the next count, and isAllStepsDone compares that count with the total the action
 * reports for this context. Alongside, it keeps a copy of the window dimension from when picking
 * began, an optional manual reference point, a time of the last view change, and a free key-value
 * store the action can use between steps.
 */
package se.privafen.ui;

import java.util.HashMap;
import java.util.Map;

import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.ActionPickModeEnabled;
import se.privafen.how.Input;
import se.privafen.what.Board;
import se.privafen.what.BoardItems;
import se.privafen.what.Dimension;
import se.privafen.what.Point;
import se.privafen.what.Selection;

/**
 * Context when picking. Keep track of current action info etc. 
 */
public class ContextPick {

	/**
	 * Stays 0 until a caller sets it through setLastChangedViewDimension.
	 */
	private long lastChangedViewDimension;
	private Point manualRefPoint;
	
	public BoardItems pickBoardItems;

	private Map<String, Object> keyToSessionStore = new HashMap<String, Object>();
	
	public final Selection selection;
	public final Board board;
	public final ViewAndWindow viewAndWindow;
	private final Dimension originalViewAndWindowDimension;
	public final ActionPickModeEnabled action;
	private Input input; 
	private int pickCount;

 	public ContextPick(Board board, ViewAndWindow window, ActionPickModeEnabled action) {
		this.selection = board.getSelection();
		this.board = board;
		this.viewAndWindow = window;
		// Cloned so that later scrolling or zooming of the window does not change this starting
		// snapshot.
		this.originalViewAndWindowDimension = window.getBoardWindowDimension().cloneDimension();
		
		this.action = action;
		// Input is filled only when the action says its defaults apply; otherwise it stays null
		// until setInput.
		if (this.action.inputIsPopulatedWithDefaultValues(board))
		  this.input = this.action.getInput(board); 
		this.pickCount = this.action.getNextPickCount(-1);
	}
	
	/** Free values that the action can store here */
	public Map<String, Object> getSessionStore() {
		return keyToSessionStore;
	}

	public int getPickCountToDo() {
		return action.getPickCountToDo(this);
	}

	public int getPickCount() {
		return pickCount;
	}
	
	public boolean isAllStepsDone() {
      // The total is asked of the action on every call, so it can change as picks progress.
      return pickCount >= getPickCountToDo();
	}

	public void doneOneStepMore() {
		this.pickCount = action.getNextPickCount(pickCount);
	}


	public long getLastChangedViewDimension() {
		return lastChangedViewDimension;
	}


	public void setLastChangedViewDimension(long time) {
		this.lastChangedViewDimension = time;
	}


	public Point getFirstRefPoint() {
		return action.getFirstReferencePickPoint(this);
	}


	public void setManualRefPoint(Point p) {
		this.manualRefPoint = p;
	}


	public Point getManualRefPoint() {
		return manualRefPoint;
	}


	public void setInput(Input input) {
	   this.input = input;			
	}

	public Input getInput() {
		return input;
	}

	public Dimension getOriginalViewAndWindowDimension() {
		return originalViewAndWindowDimension;
	}
}
