package se.privafen.pui;

import android.widget.ImageView;

import java.util.List;

import se.privafen.ctrl.AccessProfile;
import se.privafen.ctrl.Container;
import se.privafen.ctrl.ContainerPlatformCad;
import se.privafen.ctrl.PrivafenApplicationCad;
import se.privafen.pro.R;

/**
 * Application class for Privafen CAD Pro.
 * 
 * Basic customer specific handling based on package version
 */
public class PrivafenApplicationCadPro extends PrivafenApplicationCad {

	@Override
	public void setStartupImage(ImageView startupImageView)	{
		startupImageView.setImageResource(R.drawable.startup_privafen_cad_pro);
	}
	
    /**
     * Every container made here reports the Pro title and package id, and offers only the
     * PrivafenCadProV1 access profile.
     */
    @Override
	public Container createNewContainer() {
        return new ContainerPlatformCad(this) {
            @Override
            public String getAppTitle() {
                return "Privafen CAD Pro";
            }

            @Override
            public String getPackageId() {
                return "se.privafen.pro";
            }
        	
        	@Override
    		protected void addAvailableAccessProfiles(List<AccessProfile> accessProfiles) {
        		// This is the only profile added, so no other profile is on offer for this
        		// package.
        		accessProfiles.add(new AccessProfile.PrivafenCadProV1());
        	}
        };
 	}
}
