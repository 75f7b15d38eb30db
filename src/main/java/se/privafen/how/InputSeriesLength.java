/*
 * Prompt for a series of lengths, kept in a list indexed by position. The callback parses each
 * answer with the settings' length type and stores it by position before notifying
 * InteractionDraw; the log string is the action index followed by each length, all '#'-separated.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.what.ValueType;

public class InputSeriesLength extends InputSeries {

	private final List<Double> lengths;

	public InputSeriesLength(String question, String[] valueDesc, String[] actionText) {
		super(question, valueDesc, actionText);
		this.lengths = new ArrayList<>();
	}

	public List<Double> getLengths() {
		return lengths;
	}

	/**
	 * Grows the list with 0.0 entries until index i exists, then stores the value, mapping
	 * infinite or NaN to 0.0; e.g. setValue(2, 5) on an empty list gives [0.0, 0.0, 5.0].
	 */
	public void setValue(int i, double value) {
		if (this.lengths.size() > i) {
			value = Double.isInfinite(value) || Double.isNaN(value) ? 0.0 : value;
			this.lengths.set(i, value);
		} else {
			lengths.add(0.0);
			setValue(i, value);
		}
	}

	@Override
	public String[] getInputAsKeyValuePairs() {
		String[] keyValues = new String[this.lengths.size() * 2];
		for (int i = 0; i < this.lengths.size(); i++) {
			keyValues[2 * i] = "length" + i;
			keyValues[2 * i + 1] = this.lengths.get(i).toString();
		}
		return keyValues;
	}

	public boolean performActionCallBack(InteractionDraw interactionDraw, boolean logEvent, int actionChosen, List<String> answers) {

		try {
			setActionsChosen(actionChosen);

			ValueType valueType = interactionDraw.getContainer().getInteractionSettings().getLengthType();
			// Lengths past answers.size() are kept; a failure midway leaves earlier positions
			// updated and skips the notify.
			for (int i = 0; i < answers.size(); i++) {
				double vi = valueType.convertFromValueTypeText(answers.get(i));
				setValue(i, vi);
			}
		} catch (Exception e) {
			interactionDraw.getPlatform().showUserMsg(e.getMessage());
			return false;
		}

		interactionDraw.userEnteredInputPerformAction(this, logEvent);
		return true;
	}

	@Override
	public String toUserLogString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toUserLogString());
		for (int i = 0; i < this.lengths.size(); i++) {
			sb.append("#");
			sb.append(this.lengths.get(i).toString());
		}
		return sb.toString();
	}

	@Override
	public String setValuesFromUserLog(Container container, String args) {
		// args = 1#1.23#2.3...
		String argHead = super.setValuesFromUserLog(container, args);
		// With no logged lengths there is nothing after the index.
		String[] lStrs = argHead == null ? new String[0] : argHead.split("#");

		this.lengths.clear();
		for (String lStr : lStrs) {
			this.lengths.add(Double.parseDouble(lStr));
		}

		return null;
	}
}
