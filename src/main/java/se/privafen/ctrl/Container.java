/*
 * Builds, owns and hands out the application's shared services: properties stores, file storage,
 * brush schema, action modes, settings, layers and drawing interaction. Pieces tied to a platform
 * come from abstract factory hooks, and protected create and add methods let subclasses replace
 * the defaults. initiate must run first and builds everything in a fixed order, because later
 * steps read what earlier steps produced. calledAfterFirstDrawViewOnes then starts the user event
 * logger and records the version, the view size and every stored property. The usage properties
 * also keep the counters and flags behind the vote prompt and the videos shown only once.
 */
package se.privafen.ctrl;

import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.how.Mode;
import se.privafen.how.ModeCad;
import se.privafen.io.StorageFile;
import se.privafen.io.StorageProperties;
import se.privafen.ui.RgbColor;
import se.privafen.ui.RgbColorSchema;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.LineType;

public abstract class Container  {

    public static final String USAGE_PREFERENCES_STORAGE = "usage_storage";
    /**
     * Boolean flag kept in the usage properties; once true, showVoteQuestionIfUserIsAHeavyUser
     * never asks again.
     */
    public static final String USER_HAS_VOTED = "user_has_voted";
    public static final String USER_STARTUP_COUNT_KEY = "user_startup_count";
    public static final String GLOBAL_CONFIG_FILE = "privafen_global_config_file";

    private StorageFile storage;
    private RgbColorSchema brushSchema;
    private InteractionSettings interactionSettings;
    private InteractionDraw interactionDraw;
    private InteractionLayers interactionLayers;
    private StorageProperties usageProperties;
    private StorageProperties settingsProperties;
    private List<Mode> actionModes;
    private UserEventLogger userEventLogger;
    private AccessProfile accessProfile;
    /**
     * Becomes true only as the last step of initiate, so it stays false if any earlier step
     * throws.
     */
    private boolean setupIsDone =false;
    
    abstract protected StorageFile.Platform createStorageFilePlatform();
    
    abstract protected InteractionDraw.Platform createInteractionDrawPlatform();

    abstract protected InteractionSettings.Platform createInteractionSettingsPlatform();
    
    
    abstract protected StorageProperties createUsageProperties();
    
    abstract protected StorageProperties createSettingsProperties();
    
    abstract protected InteractionLayers.Platform createInteractionLayersPlatform();
    
    abstract public int getVersionCode();

    abstract public String getVersion();

    abstract public String getAppTitle();

    abstract public String getPackageId();

    abstract public String getProfessionalPackageId();
    
    /**
     * Subclasses append candidate profiles here. Order matters because initiate keeps the last
     * profile whose window contains the installation date.
     */
    abstract protected void addAvailableAccessProfiles(List<AccessProfile> availableAccessProfiles);
    
    abstract public void log(Exception e);
    
    abstract public void log(String text, Exception e);
    
    abstract public void log(String text);
    

    public void initiate(float initialDrawViewWidth, float initialDrawViewHeight) {

        log("Initializing container: Create brush schema");
        brushSchema = createBrushSchema();

        log("Initializing container: Adding supported action modes");
        actionModes = new ArrayList<Mode>();
        // Filled through the overridable hook, so subclasses decide which modes exist;
        // getActionModeOrDefaultIfNotExist searches this list.
        addSupportedActionModes(actionModes);
        
        log("Initializing container: Creating usage and settings properties");
        usageProperties = createUsageProperties();
        // Both stores must exist before the settings are built and before the stored version code
        // is read.
        settingsProperties = createSettingsProperties();
        
        log("Initializing container: Creating InteractionSettings");
        interactionSettings = createInteractionSettings(settingsProperties);

        log("Initializing container: Creating file storage");
        storage = createStorageFile();


        log("Initializing container: Unpack files for new version if new version");
        // The default of -1 makes the first run count as a new version, so resource files are
        // unpacked then. After that, they are unpacked only when getVersionCode differs from the
        // stored code.
        boolean isNewVersion = settingsProperties.getInt(
                "existing_app_version_code",
                -1) != getVersionCode();
        if (isNewVersion) {
            settingsProperties.setInt("existing_app_version_code",
                    getVersionCode());
            storage.unpackResourceFiles(this);
        }

        log("Initializing container: Selecting correct access profile");
        // Reads from storage, so it depends on storage having been created above.
        long installDate = getInstallationDate();
        List<AccessProfile>availableAccessProfiles = new ArrayList<AccessProfile>();
        addAvailableAccessProfiles(availableAccessProfiles);
        // Profiles are checked in list order, and a later match overwrites an earlier one. With [A
        // valid 0..1000, B valid 1000..later], install date 1000 selects B. If nothing matches,
        // accessProfile keeps its previous value, which is null unless setAccessProfile was
        // called.
        for (AccessProfile ap: availableAccessProfiles) {
            if (ap.validFrom() <= installDate && installDate <= ap.validTo()) {
                accessProfile = ap;
            }
        }

        
        log("Initializing container: Creating InteractionLayers");
        interactionLayers = new InteractionLayers(this, createInteractionLayersPlatform());

        
        log("Initializing container: Creating InteractionDraw");
        // Needs the draw worker, whose callbacks read the interactionDraw field only when they
        // run, so the field is already set by the time a redraw happens.
        interactionDraw = new InteractionDraw(createInteractionDrawPlatform(), createDrawWorker(), this);
        
        log("Initializing container: Creating an initial ViewAndWindow");
        // Must follow the InteractionDraw assignment, since getInteractionDraw returns that field.
        getInteractionDraw().newViewAndWindow(initialDrawViewWidth, initialDrawViewHeight);
        
        setupIsDone = true;

    }
    
    public boolean isSetupIsDone() {
        return setupIsDone;
    }

    public InteractionDraw.DrawWorker createDrawWorker() {
        return new DrawWorkerAsync(new DrawWorkerAsync.Use() {

            @Override
            public void log(String msg) {
                Container.this.log(msg);
            }

            @Override
            public void redrawCanvas() {
                // The field is read at call time; a redraw requested before initiate assigns
                // interactionDraw would find it null.
                interactionDraw.redrawCanvas(getInteractionDraw().getViewAndWindow());
            }

            @Override
            public long getCurrentTimeMillis() {
                return Container.this.getCurrentTimeMillis();
            }

        });
    }

    public long getInstallationDate() {
        // Approximates the installation date with the modification time of
        // the drawing folder
        return getStorage().getMainDrawingsFolder().lastModified();
    }
    

    /**
     * The logger is created first because logEvent does nothing while it is null. Any failure
     * here, including a null property value, is rethrown as PrivafenException.
     */
    public void calledAfterFirstDrawViewOnes() {
        try {
            userEventLogger = new UserEventLogger(this);
            logEvent("/applicationId", "versionCode",
                    Integer.toString(getVersionCode()), "version", getVersion());

            logEvent("/viewWidthHeight", 
                     "width", Float.toString(interactionDraw.getViewAndWindow().getViewWidth()), 
                     "height", Float.toString(interactionDraw.getViewAndWindow().getViewHeight()));

            // The view object logs its own board dimension through this container's logEvent.
            interactionDraw.getViewAndWindow().logEventBoardDimension(this);

            
            // The prefixes produce event ids "/ps" for settings and "/pu" for usage properties.
            logEventProperties("s", getSettingsProperties());
            logEventProperties("u", getUsageProperties());
        } catch (Exception e) {
            throw new PrivafenException("Failed to user event file.", e);
        }
    }

    public void setUserEventLogger(UserEventLogger userEventLogger) {
        this.userEventLogger = userEventLogger;
    }
    
    public UserEventLogger getUserEventLogger() {
        return userEventLogger;
    }

    private void logEventProperties(String type, StorageProperties props) {
        // Each key triggers one event. For example, an Integer 30 stored under key k in the usage
        // store logs "/pu" with key k, class "Integer" and value "30".
        for (String key : props.getAllProperties().keySet()) {
            Object value = props.getAllProperties().get(key);
            logEvent("/p" + type, "key", key, "class", value.getClass()
                    .getSimpleName(), "value", value.toString());
        }
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static interface UserVotedCallBack {
        public void userVoted();
    }

    public void showVoteQuestionIfUserIsAHeavyUser() {
        // A missing flag counts as not voted.
        boolean hasVoted = getUsageProperties().getBoolean(
                USER_HAS_VOTED, false);
        if (!hasVoted) {
            int userStartCount = getUserStartupCount();
            // The dialog appears only on start counts above 25 that are multiples of 3. So 27, 30
            // and 33 show it, while 25 (not above 25) and 26 (remainder 2) do not.
            boolean showVotingDialog = userStartCount > 25
                    && (userStartCount % 3 == 0);
            if (showVotingDialog) {
                logEvent("/startup/showVoteQuestionIfUserIsAHeavyUser");
                getInteractionDraw().getPlatform().showRatePrivafenDialog(
                        new UserVotedCallBack() {

                            @Override
                            public void userVoted() {
                                // Setting the flag stops all later prompts, because the check
                                // above reads it first.
                                getUsageProperties().setBoolean(USER_HAS_VOTED,
                                        true);
                                logEvent("/startup/showVoteQuestionIfUserIsAHeavyUser/userVoted");
                            }

                        });
            }
        }
    }

    public AccessProfile getAccessProfile() {
        return accessProfile;
    }

    public void setAccessProfile(AccessProfile accessProfile) {
        this.accessProfile = accessProfile;
    }

    public int getUserStartupCount() {
        // Starts at 0 when the key has never been stored. This only reads the count;
        // increaseUserStartupCount is the method that changes it.
        return getUsageProperties().getInt(USER_STARTUP_COUNT_KEY, 0);
    }

    public void increaseUserStartupCount() {
        // Read-modify-write on the usage store. A missing key yields 0, so the first call stores
        // 1.
        getUsageProperties().setInt(USER_STARTUP_COUNT_KEY,
                getUserStartupCount() + 1);
    }

    public void showYouTubeVideoOnce(String youTubeVideoKey) {
        // Each video has its own flag, stored under "shownYouTubeMovie_" followed by the video
        // key.
        boolean shownMovieAlready = getUsageProperties().getBoolean(
                getYouTubeUsageKey(youTubeVideoKey), false);
        if (!shownMovieAlready) {
            // The flag is stored before playback starts, so the video counts as shown even if
            // playing it fails.
            setYouTubeMovieWatched(interactionDraw, youTubeVideoKey);
            interactionDraw.getPlatform().playYouTubeVideo(youTubeVideoKey);
        }
    }

    private String getYouTubeUsageKey(String youTubeVideoKey) {
        return "shownYouTubeMovie_" + youTubeVideoKey;
    }

    private void setYouTubeMovieWatched(
            InteractionDraw interactionDraw, String youTubeVideoKey) {
        getUsageProperties().setBoolean(getYouTubeUsageKey(youTubeVideoKey),
                true);
    }

    public List<Mode> getActionModes() {
        return actionModes;
    }

    protected void addSupportedActionModes(List<Mode> actionModes) {
        actionModes.add(new ModeCad(this));
    }

    /**
     * Linear search that returns the first mode with the id. If none has it, the method calls
     * itself with the default id. Precondition: a mode with getDefaultActionMode's id must be in
     * the list, or the recursion never ends.
     */
    public Mode getActionModeOrDefaultIfNotExist(int actionModeId) {
        for (Mode mode : actionModes) {
            if (mode.getId() == actionModeId) {
                return mode;
            }
        }
        return getActionModeOrDefaultIfNotExist(getDefaultActionMode());
    }

    /**
     * Subclasses may override this, and the floor planner returns 2.
     */
    public int getDefaultActionMode() {
        return 0;
    }

    /**
     * Called by initiate after the settings properties exist; subclasses override it to change the
     * defaults.
     */
    protected InteractionSettings createInteractionSettings(StorageProperties settingsProperties) {
        return new InteractionSettings(this, createInteractionSettingsPlatform(), settingsProperties);
    }

    protected RgbColorSchema createBrushSchema() {
        return new RgbColorSchema();
    }

    /**
     * Factory hook called from initiate; the floor planner returns its own storage subclass.
     */
    protected StorageFile createStorageFile() {
        return new StorageFile(createStorageFilePlatform(), this);
    }

    public RgbColorSchema getBrushSchema() {
        return brushSchema;
    }

    public StorageFile getStorage() {
        return storage;
    }

    public InteractionDraw getInteractionDraw() {
        return interactionDraw;
    }
    
    public InteractionLayers getInteractionLayers() {
        return interactionLayers;
    }

    public InteractionSettings getInteractionSettings() {
        return interactionSettings;
    }

    public StorageProperties getUsageProperties() {
        return usageProperties;
    }

    public StorageProperties getSettingsProperties() {
        return settingsProperties;
    }

    public LayerHandler createLayerHandlerDefaults() {
        List<Integer> typesDefault = new ArrayList<Integer>();
        List<Layer> layers = new ArrayList<Layer>();
        // Four layers, in order Main, Dimension, Hidden and Center, each with its own color; the
        // last three each use a different line type.
        layers.add(new Layer("Main", RgbColor.WHITE, 10, 0.004, true, 0.010, true, LineType.LINE_TYPE_CONTINUOUS, 0.02, true));
        layers.add(new Layer("Dimension", RgbColor.GREEN, 5, 0.001, true, 0.010, true, LineType.LINE_TYPE_CONTINUOUS, 0.02, true));
        layers.add(new Layer("Hidden", RgbColor.BLUE, 5, 0.001, true, 0.020, true, LineType.LINE_TYPE_HIDDEN, 0.02, true));
        layers.add(new Layer("Center", RgbColor.RED, 5, 0.001, true, 0.030, true, LineType.LINE_TYPE_CENTER, 0.02, true));
        return new LayerHandler(this, layers, 0, 1);
    }

    /** Default layer for a layer name that is not known. 
     */
    public Layer getUnknownLayerDefault(String name) {
        // Same arguments as the Main default apart from the name and the sixth value.
        Layer layerDefault = new Layer(name, RgbColor.WHITE, 10, 0.004, true, 0.02, true, LineType.LINE_TYPE_CONTINUOUS, 0.02, true);
        return layerDefault;
    }

    public TouchDrawControllerTouch newTouchDrawControllerPick(InteractionDraw interactionDraw) {
        // Overridable factories; the floor planner returns its own subclasses of these
        // controllers.
        return new TouchDrawControllerTouch(interactionDraw);
    }
    
    public TouchDrawControllerCamera newTouchDrawControllerCapture(InteractionDraw interactionDraw) {
        return new TouchDrawControllerCamera(interactionDraw);
    }
    
    public void logEvent(String eventId, String... keyValueArgument) {
        // Events are dropped silently until a logger is set by calledAfterFirstDrawViewOnes or
        // setUserEventLogger. Callers pass alternating key and value strings.
        if (userEventLogger != null) {
            userEventLogger.logEvent(eventId, keyValueArgument);
        }
    }

    public double getStartDrawAreaWidth() {
        // 10 meter by default
        return 10.0 / interactionSettings.getLengthType().convertFromMeterToTypeAndDouble(1);
    }
    
    public double getStartWindowWidth() {
        // 10 meter by default
        return 10.0 / interactionSettings.getLengthType().convertFromMeterToTypeAndDouble(1);
    }

    public boolean useFastTouchPick() {
        // Off by default; subclasses may override it.
        return false;
    }

}
