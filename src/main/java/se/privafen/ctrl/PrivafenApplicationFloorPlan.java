/*
 * Sets the floor-plan variant's menu resource and analytics key; subclasses supply the Container.
 */
package se.privafen.ctrl;

import se.privafen.R;

public abstract class PrivafenApplicationFloorPlan extends PrivafenApplication {

	@Override
	public int getMenuId() {
		return R.menu.main_floor_plan;
	}

	@Override
	public String getFlurryKey() {
		return "YOUR_FLURRY_API_KEY_FLOOR_PLAN";
	}
}
