/*
 * Abstract editor mode with an id, a name and a list of actions built once in the constructor by
 * createActions.
 */
package se.privafen.how;

import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.how.help.Help;

public abstract class Mode {

	private int id;
	private String name;
	private List<Action> actions;

	public Mode(Container container, int id, String name) {
		this.id = id;
		this.name = name;
		// Called from the constructor, so subclass overrides run before subclass fields are
		// initialised.
		this.actions = createActions(container);
	}

	public int getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public boolean canSelectPointsInMainMode() {
		return true;
	}

	public List<Action> getActions() {
		return this.actions;
	}

	public Help getGuideCreateFloorPlanHelp() {
		return null;
	}

	protected abstract List<Action> createActions(Container container);

	public abstract List<Help> getExtraHelps();
}
