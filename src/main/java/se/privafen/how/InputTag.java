/*
 * Prompt showing a Tag with a single "Done" action; it logs as an empty string and cannot be
 * restored from a log, since setValuesFromUserLog always throws.
 */
package se.privafen.how;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.io.Tag;

public class InputTag extends Input {

	private Tag tag;

	public InputTag(String question, Tag tag) {
		super(question, "Done");
		this.tag = tag;
	}

	public Tag getTag() {
		return this.tag;
	}

	@Override
	public String toUserLogString() {
		return "";
	}

	@Override
	public String setValuesFromUserLog(Container container, String args) {
		throw new PrivafenException("Can not convert");
	}
}
