/*
 * Wraps an InteractionDraw so tests drive the board as the app would. action finds an action in
 * the current mode, select replaces the selection, and start checks the action, runs it and
 * returns its input. point, text and choose answer that input and assert that the callback
 * accepted it. The order is select, start, then answer; items lists board items of a type,
 * subclasses included.
 */
package se.privafen.how;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.what.BoardItem;

/**
 * Test helper: runs the current mode's actions on the app's board as the screen does, with the
 * input answered through the input's own callback.
 */
public class ActionRunner {

	private final InteractionDraw draw;

	public ActionRunner(InteractionDraw draw) {
		this.draw = draw;
	}

	public <T extends Action> T action(Class<T> type) {
		for (Action action : draw.getBoard().getActions()) {
			// An exact class match wins, so asking for a base action never returns a subclass that
			// comes earlier in the list.
			if (action.getClass() == type) {
				return type.cast(action);
			}
		}
		// The modes also hold anonymous subclasses; the first in the mode's order is taken.
		for (Action action : draw.getBoard().getActions()) {
			if (type.isInstance(action)) {
				return type.cast(action);
			}
		}
		// Fails the test instead of returning null.
		throw new AssertionError("The mode has no " + type.getSimpleName());
	}

	public void select(BoardItem... items) {
		draw.getBoard().getSelection().clear();
		for (BoardItem item : items) {
			draw.getBoard().getSelection().select(item);
		}
	}

	/** Starts the action on the selection and returns the input it asks for, or null. */
	public Input start(Action action) {
		// Fails the test when the action cannot run on the current selection.
		assertTrue(action.getClass().getSimpleName() + " can perform", action.canPerformAction(draw.getBoard(), draw.getBoard().getSelection()));
		draw.userSelectedActionInMainMode(action, true);
		// An action that needs no input finishes here, and null is returned.
		return action.needInput(draw.getBoard()) ? action.getInput(draw.getBoard()) : null;
	}

	public Input start(Class<? extends Action> type) {
		return start(action(type));
	}

	public void point(Input in, double x, double y) {
		// The coordinates go in as typed text: 1.0 becomes "1.0".
		assertTrue(((InputPoint) in).performActionXyCallBack(draw, true, Double.toString(x), Double.toString(y)));
	}

	public void text(Input in, int button, String text) {
		assertTrue(((InputText) in).performActionCallBack(draw, true, button, text));
	}

	public void choose(Input in, String choice) {
		// Chooses by the text shown; a text that is not offered gives the index -1.
		in.setActionsChosen(java.util.Arrays.asList(in.getActionTexts()).indexOf(choice));
		in.performActionCallBack(draw, true);
	}

	public <T extends BoardItem> List<T> items(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (BoardItem item : draw.getBoard().getBoardItems().getItems()) {
			if (type.isInstance(item)) {
				found.add(type.cast(item));
			}
		}
		return found;
	}
}
