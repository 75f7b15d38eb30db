/*
 * Prompt for a 2D point, starting at (1, 0). The point can be entered as x and y or as a length
 * and an angle; both callbacks parse the text, store the point and notify InteractionDraw, or show
 * the parse error and return false. The log string is the action index followed by the point's
 * full string form.
 */
package se.privafen.how;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.what.PrivafenInputParseException;
import se.privafen.what.Point;
import se.privafen.what.ValueType;
import se.privafen.what.ValueTypeLength;

public class InputPoint extends Input {

	public Point point;

	public InputPoint(String question, String... actionText) {
		super(question, actionText);

		this.point = new Point(1.0, 0.0);
	}

	public InputPoint setPoint(Point point) {
		this.point = point;
		return this;
	}

	public Point getPoint() {
		return this.point;
	}

	@Override
	public String[] getInputAsKeyValuePairs() {
		String[] keyValues = new String[2];
		keyValues[0] = "point";
		if (this.point != null)
			keyValues[1] = this.point.toStringFull();

		return keyValues;
	}

	public boolean performActionXyCallBack(InteractionDraw interactionDraw, boolean logEvent, String xStr, String yStr) {
		try {
			ValueType valueType = interactionDraw.getContainer().getInteractionSettings().getLengthType();
			// Both coordinates use the settings' length type; if either fails to parse, the stored
			// point is left unchanged.
			double x = valueType.convertFromValueTypeText(xStr);
			double y = valueType.convertFromValueTypeText(yStr);
			Point point = new Point(x, y);
			setPoint(point);

			interactionDraw.userEnteredInputPerformAction(this, logEvent);
			return true;
		} catch (PrivafenInputParseException e) {
			interactionDraw.getPlatform().showUserMsg(e.getMessage());
			return false;
		}
	}

	public boolean performActionLengthAngleCallBack(InteractionDraw interactionDraw, boolean logEvent, String lengthStr, String angleStr) {
		try {
			ValueType valueType = interactionDraw.getContainer().getInteractionSettings().getLengthType();
			double length = valueType.convertFromValueTypeText(lengthStr);

			// The angle is parsed unitless with two decimals and passed through
			// Tools.convertToRadians; the point is then x = length·cos(angle), y =
			// length·sin(angle).
			double angle = Tools.convertToRadians(ValueTypeLength.TYPE_NONE_WITH_TWO_DECIMALS.convertFromValueTypeText(angleStr));
			Point point = new Point(length * Math.cos(angle), length * Math.sin(angle));
			setPoint(point);

			interactionDraw.userEnteredInputPerformAction(this, logEvent);
			return true;
		} catch (PrivafenInputParseException e) {
			interactionDraw.getPlatform().showUserMsg(e.getMessage());
			return false;
		}
	}

	@Override
	public String toUserLogString() {
		return super.toUserLogString() + "#" + this.point.toStringFull();
	}

	@Override
	public String setValuesFromUserLog(Container container, String userLogArgs) {

		// s holds the text after the index, which Point.parsePoint reads as the point.
		String s = super.setValuesFromUserLog(container, userLogArgs);
		this.point = Point.parsePoint(s);

		return getPartRest(s);
	}
}
