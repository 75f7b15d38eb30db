/*
 * Platform container for the CAD variant; it changes only the professional package id it reports.
 */
package se.privafen.ctrl;

public abstract class ContainerPlatformCad extends ContainerPlatform {

    public ContainerPlatformCad(PrivafenApplication privafenApplication) {
        super(privafenApplication);
    }

    @Override
    public String getProfessionalPackageId() {
        return "se.privafen.pro";
    }

}
