/*
 * Free-text prompt whose log string is the action index, '#', then the text.
 */
package se.privafen.how;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionDraw;

public class InputText extends Input {

	protected String text;

	public InputText(String question, String... actionText) {
		super(question, actionText);
		this.text = "";
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String[] getInputAsKeyValuePairs() {
		return new String[] { "text", text };
	}

	/**
	 * Stores the action index, then lets performActionCallBackSetValue convert the value, which
	 * subclasses override; any exception becomes a message prefixed "Error setting the text
	 * input:" and returns false without notifying InteractionDraw.
	 */
	public boolean performActionCallBack(InteractionDraw interactionDraw, boolean logEvent, int chosenAction, String newValue) {
		try {
			setActionsChosen(chosenAction);

			performActionCallBackSetValue(interactionDraw, newValue);
		} catch (Exception e) {
			interactionDraw.getPlatform().showUserMsg("Error setting the text input: " + e.getMessage());
			return false;
		}
		interactionDraw.userEnteredInputPerformAction(this, logEvent);
		return true;
	}

	protected void performActionCallBackSetValue(InteractionDraw interactionDraw, String newValue) {
		setText(newValue);
	}

	@Override
	public String toUserLogString() {
		return super.toUserLogString() + "#" + this.text;
	}

	@Override
	public String setValuesFromUserLog(Container container, String args) {
		// Text containing '#' is kept whole because only the first '#' splits; with no '#' the
		// text becomes null.
		this.text = super.setValuesFromUserLog(container, args);
		return null;
	}
}
