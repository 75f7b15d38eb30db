package se.privafen.ui;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.how.Action;
import se.privafen.what.Board;
import se.privafen.what.ViewAndWindowPoint;

/**
 * Base class for group of buttons
 */
public abstract class ButtonLayout {

	/** Action which finger was pressing on, if it had a visit on a button. */
	private Action fingerOnAction = null;

	/**
	 * If the finger just left a button. Button should be drawn again. Used for checkboxes and other toggle-buttons
	 */
	private boolean justFingerOffButton = false;

	/**
	 * Action which can be triggered by buttons, those for which this layout is responsible for.
	 */
	private List<Action> actions = new ArrayList<Action>();

	private Container container;

	public ButtonLayout(Container container) {
		this.container = container;
	}

	public Container getContainer() {
		return container;
	}

	/**
	 * Get possible actions
	 */
	public List<Action> getActions() {
		// This returns the live list, so callers that add to it change this layout's actions.
		return actions;
	}
	/**
	 * This replaces the list reference. Lists obtained earlier no longer belong to this layout.
	 */
	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

	/**
	 * Get if finger just released a button
	 */
	public boolean justFingerOffButton() {
		return justFingerOffButton;
	}

	/**
	 * The flag stays set until it is explicitly cleared, so toggle buttons can be redrawn once.
	 */
	public void setFingerOffButton(boolean isSet) {
		justFingerOffButton = isSet;
	}

	/**
	 * Get if finger currently pressing a button
	 */
	public Action getFingerOnAction() {
		return fingerOnAction;
	}

	/**
	 * Passing null ends the press. hasFingerOnButton depends only on this field.
	 */
	public void setFingerOnAction(Action fingerOnAction) {
		this.fingerOnAction = fingerOnAction;
	}

	public boolean hasFingerOnButton() {
		return fingerOnAction != null;
	}

	/**
	 * Add and initialize action, for this menu base class is responsible for which is set in the container
	 */
	public abstract	void addingActions(List<Action> actions, ViewAndWindow viewAndWindow, Board board);

	/**
	 * Draw buttons, for this menu type
	 */
	public abstract void drawButtons(Board board, ViewAndWindow viewAndWindow);

	/**
	 * Try action for touch, it its inside any button view area of this menu type. Kept in container to try all menu types for each touch.
	 */
	public abstract Action onTouch(Board board, ViewAndWindowPoint viewAndWindowPoint, int pointerIndex);
	
}
