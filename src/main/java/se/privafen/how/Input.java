/*
 * Holds one user prompt: a question, the labels of its actions, the index of the action picked and
 * a pick-mode flag. Subclasses add a typed value and override toUserLogString and
 * setValuesFromUserLog, which write and read a '#'-separated string whose first part is the chosen
 * action index. Callbacks hand the filled input to InteractionDraw.userEnteredInputPerformAction.
 */
package se.privafen.how;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionDraw;

public abstract class Input {

	private String question;
	private String[] actionTexts;
	/**
	 * Index into actionTexts; getInputAsKeyValuePairs reads actionTexts at this index, so a value
	 * outside the array makes that call throw.
	 */
	private int actionsChosen = 0;
	private boolean inPickMode;

	public Input(String question, String... actionText) {
		this.question = question;
		this.actionTexts = actionText;
		this.inPickMode = false;
	}

	public boolean isInPickMode() {
		return this.inPickMode;
	}

	public void setInPickMode(boolean inPickMode) {
		this.inPickMode = inPickMode;
	}

	public String getQuestion() {
		return question;
	}

	public String[] getActionTexts() {
		return actionTexts;
	}

	public int getActionsChosen() {
		return actionsChosen;
	}

	public void setActionsChosen(int actionsChosen) {
		this.actionsChosen = actionsChosen;
	}

	/**
	 * Returns the index of the first action text equal to the argument. Throws PrivafenException if
	 * no text matches.
	 */
	public int getActionChosen(String actionBottom) {
		for (int i = 0; i < actionTexts.length; i++) {
			if (actionBottom.equals(actionTexts[i]))
				return i;
		}
		throw new PrivafenException("Could not find action bottom " + actionBottom);
	}

	public String[] getInputAsKeyValuePairs() {
		return new String[] { "actionText", getActionTexts()[getActionsChosen()] };
	}

	public boolean performActionCallBack(InteractionDraw interactionDraw, boolean logEvent) {
		interactionDraw.userEnteredInputPerformAction(this, logEvent);
		return true;
	}

	public String toUserLogString() {
		return Integer.toString(actionsChosen);
	}

	/**
	 * Reads the leading index and hands the remainder back to the subclass, e.g. "2#1.5#x" sets
	 * actionsChosen to 2 and returns "1.5#x". Input with no '#' returns null, and a non-numeric
	 * first part makes parseInt throw NumberFormatException.
	 */
	public String setValuesFromUserLog(Container container, String userLogArgs) {
		actionsChosen = Integer.parseInt(getPartFirst(userLogArgs));
		return getPartRest(userLogArgs);
	}

	protected String getPartFirst(String userArgs) {
		int i = userArgs.indexOf("#");
		if (i >= 0) { // Contains parts
			return userArgs.substring(0, i);
		}
		return userArgs;
	}

	protected String getPartRest(String userArgs) {
		int i = userArgs.indexOf("#");
		if (i >= 0) { // Contains parts
			return userArgs.substring(i + 1);
		}
		return null;
	}
}
