/*
 * Creates the application's container as an anonymous ContainerPlatformFloorPlanner that fixes the
 * app title and package id and fills in two access profiles.
 */
package se.privafen.pui;

import java.util.List;

import se.privafen.ctrl.AccessProfile;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.ContainerPlatformFloorPlanner;
import se.privafen.ctrl.PrivafenApplicationFloorPlan;

/**
 * Application class for the free Privafen Floor Plan, with the free floor-plan access profiles.
 */
public class PrivafenApplicationFloorPlanFree extends PrivafenApplicationFloorPlan {

    @Override
    public Container createNewContainer() {
        // Each call returns a new container instance.
        return new ContainerPlatformFloorPlanner(this) {
            @Override
            public String getAppTitle() {
                return "Privafen Floor Plan";
            }

            @Override
            public String getPackageId() {
                return "se.privafen.fp";
            }

            @Override
            protected void addAvailableAccessProfiles(List<AccessProfile> accessProfiles) {
                // The profiles go into the list the caller passes in, V1 first and then V2.
                accessProfiles.add(new AccessProfile.PrivafenFloorPlanV1());
                accessProfiles.add(new AccessProfile.PrivafenFloorPlanV2());
            }
        };
    }
}
