/*
 * Prompt holding a list of points, exposed as point_i key/value pairs and logged as the action
 * index followed by each point's full string, '#'-separated. Reading a log replaces the list with
 * the points parsed from it.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.what.Point;

public class InputSeriesPoint extends InputSeries {

	/**
	 * Public and also returned by getPoints, so callers can modify it directly.
	 */
	public List<Point> points;

	public InputSeriesPoint(String question, String[] valueDesc, String[] actionText, int numberSlots) {
		super(question, valueDesc, actionText);
		this.points = new ArrayList<>();
	}

	public List<Point> getPoints() {
		return this.points;
	}

	@Override
	public String[] getInputAsKeyValuePairs() {
		// Two slots per point, e.g. two points give point_0, value, point_1, value.
		String[] keyValues = new String[this.points.size() * 2];
		for (int i = 0; i < this.points.size(); i++) {
			keyValues[2 * i] = "point_" + i;
			keyValues[2 * i + 1] = this.points.get(i).toStringFull();
		}
		return keyValues;
	}

	@Override
	public String toUserLogString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toUserLogString());
		for (int i = 0; i < this.points.size(); i++) {
			sb.append("#");
			sb.append(this.points.get(i).toStringFull());
		}
		return sb.toString();
	}

	@Override
	public String setValuesFromUserLog(Container container, String args) {
		String s = super.setValuesFromUserLog(container, args);
		// Every '#'-separated part after the index is parsed as one point, and the list is
		// replaced.
		// With no logged points there is nothing after the index.
		String[] lStrs = s == null ? new String[0] : s.split("#");

		this.points.clear();

		for (String lStr : lStrs) {
			this.points.add(Point.parsePoint(lStr));
		}

		return null;
	}
}
