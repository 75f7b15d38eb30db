/*
 * Sets the CAD variant's menu resource and analytics key; subclasses still supply the Container.
 */
package se.privafen.ctrl;

import se.privafen.R;

public abstract class PrivafenApplicationCad extends PrivafenApplication {

	@Override
	public int getMenuId() {
		return R.menu.main_cad;
	}

	@Override
	public String getFlurryKey() {
		return "YOUR_FLURRY_API_KEY_CAD";
	}
}
