package se.privafen.ctrl;

import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

import se.privafen.how.Action;
import se.privafen.how.ActionBlock;
import se.privafen.how.ActionBlockBreak;

/** Describes what a version of the application may do and the time window
 * of installation dates it applies to.
 */
public abstract class AccessProfile {
    /**
     * Matched by exact class, so a subclass of a listed action stays available.
     */
    protected Set<Class<?>> actionsNotAvailable = new HashSet<Class<?>>();
    private long validFrom;
    private long validTo;
    private boolean isSharingAvailable;
    private int allowedFileCount;
    private int allowedLayerCount;
    
    /**
     * Both bounds are local midnight in milliseconds, and both are inclusive where Container picks
     * a profile.
     */
    public AccessProfile(int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay, boolean isSharingAvailable, int allowedFileCount, int allowedLayerCount) {
        this.validFrom = new GregorianCalendar(fromYear, fromMonth, fromDay).getTimeInMillis();
        this.validTo = new GregorianCalendar(toYear, toMonth, toDay).getTimeInMillis();
        this.isSharingAvailable = isSharingAvailable;
        this.allowedFileCount = allowedFileCount;
        this.allowedLayerCount = allowedLayerCount;
    }

    public boolean isActionAvailable(Action action) {
        return !actionsNotAvailable.contains(action.getClass());
    }
    
    public long validFrom() {
        return validFrom;
    }
    
    public long validTo() {
        return validTo;
    }
    
    /**
     * True once the count equals the allowance: with 3 allowed, a count of 3 is already at the
     * limit.
     */
    public boolean hasFileCountLimitBeenReached(int fileCount) {
        return allowedFileCount <= fileCount ;
    }
    
    public boolean hasLayerCountLimitBeenReached(int layerCount) {
        return allowedLayerCount <= layerCount ;
    }
    
    public boolean isSharingAvailable() {
        return isSharingAvailable ;
    }
    
    public static class PrivafenFloorPlanProV1 extends AccessProfile {
        public PrivafenFloorPlanProV1() {
            // Integer.MAX_VALUE as a limit is only reached at that count, so files and layers are
            // in practice unlimited.
            super(1900,1,1, 3000,1,1, true, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
    }
    
    public static class PrivafenFloorPlanV2 extends AccessProfile {
        public PrivafenFloorPlanV2() {
            super(2013,6,20, 3000,1,1, false, 3, 20);
        }
    }
    
    public static class PrivafenFloorPlanV1 extends AccessProfile {
        public PrivafenFloorPlanV1() {
            // This end date equals the start of PrivafenFloorPlanV2, so an installation at exactly
            // that instant fits both; Container keeps the later one in its list.
            super(1900,1,1, 2013,6,20, true, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
    }

    
    public static class PrivafenCadProV1 extends AccessProfile {
        public PrivafenCadProV1() {
            super(1900,1,1, 3000,1,1, true, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
    }

    public static class PrivafenCadV2 extends AccessProfile {
        public PrivafenCadV2() {
            super(2012,3,1, 3000,1,1, false, 3, 4);
            actionsNotAvailable.add(ActionBlock.class);
            actionsNotAvailable.add(ActionBlockBreak.class);
        }
    }
    
    public static class PrivafenCadV1 extends AccessProfile {
        public PrivafenCadV1() {
            // This end date equals the start of PrivafenCadV2, so an installation at exactly that
            // instant fits both.
            super(1900,1,1, 2012,3,1, true, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
    }

}
