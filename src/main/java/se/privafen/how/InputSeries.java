/*
 * Base for prompts that collect several values, each described by one entry of valueDesc.
 */
package se.privafen.how;

public abstract class InputSeries extends Input {

	private final String[] valueDesc;

	public InputSeries(String question, String[] valueDesc, String[] actionText) {
		super(question, actionText);
		this.valueDesc = valueDesc;
	}

	public String[] getValueDescription() {
		return this.valueDesc;
	}

}
