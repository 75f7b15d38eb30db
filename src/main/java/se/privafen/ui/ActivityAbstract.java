package se.privafen.ui;

import com.actionbarsherlock.app.SherlockActivity;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.PrivafenApplication;
import se.privafen.ctrl.InteractionDraw;

/**
 * The activity class for UI
 */
public abstract class ActivityAbstract extends SherlockActivity {
	
	public PrivafenApplication getPrivafenApplication() {
		// Unless the manifest's application class extends PrivafenApplication, this cast throws
		// ClassCastException.
		return (PrivafenApplication)getApplication();
	}
	
	public Container getContainer() {
		return getPrivafenApplication().getContainer();
	}
	
	public InteractionDraw getInteractionDraw() {
		return getContainer().getInteractionDraw();
	}
}
