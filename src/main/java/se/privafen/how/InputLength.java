/*
 * Numeric length prompt built on InputText but storing a double instead of text, so the text
 * getter and setter throw. Typed input is parsed either with the length type from the interaction
 * settings or with a two-decimal unitless type, and the result is logged as index#length.
 */
package se.privafen.how;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.what.ValueType;
import se.privafen.what.ValueTypeLength;

public class InputLength extends InputText {

	private boolean convertValueUsingLengthType;
	private double length;

	public InputLength(String question, double defaultValue, boolean convertValueUsingLengthType, String... actionText) {
		super(question, actionText);
		this.convertValueUsingLengthType = convertValueUsingLengthType;
		this.length = defaultValue;
	}

	/**
	 * Same as the four-argument constructor with conversion through the settings' length type.
	 */
	public InputLength(String question, double defaultValue, String... actionText) {
		super(question, actionText);
		this.convertValueUsingLengthType = true;
		this.length = defaultValue;
	}

	public boolean getConvertValueUsingLengthType() {
		return this.convertValueUsingLengthType;
	}

	public InputLength setLength(double length) {
		// Infinite or NaN values are replaced by 0.0.
		this.length = Double.isInfinite(length) || Double.isNaN(length) ? 0.0 : length;
		return this;
	}

	@Override
	public String getText() {
		throw new PrivafenException("Not supported method.");
	}

	@Override
	public void setText(String text) {
		throw new PrivafenException("Not supported method.");
	}

	public double getLength() {
		return this.length;
	}

	@Override
	protected void performActionCallBackSetValue(InteractionDraw interactionDraw, String newValue) {
		ValueType valueType;
		// The flag chooses which parser turns the typed text into a number; either may throw, and
		// InputText.performActionCallBack turns that into a user message.
		if (getConvertValueUsingLengthType())
			valueType = interactionDraw.getContainer().getInteractionSettings().getLengthType();
		else
			valueType = new ValueTypeLength.None(2);
		setLength(valueType.convertFromValueTypeText(newValue));
	}

	@Override
	public String[] getInputAsKeyValuePairs() {
		return new String[] { "length", Double.toString(this.length) };
	}

	@Override
	public String toUserLogString() {
		return Integer.toString(getActionsChosen()) + "#" + Double.toString(this.length);
	}

	@Override
	public String setValuesFromUserLog(Container container, String args) {
		// args = 1#1.23
		setActionsChosen(Integer.parseInt(getPartFirst(args)));
		this.length = Double.parseDouble(getPartRest(args));

		return null;
	}
}
