/*
 * Choice prompt where each list item becomes an action label, so the chosen index selects the
 * item.
 */
package se.privafen.how;

import java.util.List;

public class InputList extends Input {

	public InputList(String question, List<String> listItems) {
		this(question, listItems.toArray(new String[listItems.size()]));
	}

	public InputList(String question, String... listItems) {
		super(question, listItems);
	}

}
