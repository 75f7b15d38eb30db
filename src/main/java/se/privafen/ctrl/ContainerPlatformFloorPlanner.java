/*
 * Floor-planner variant of the platform container that swaps in its own defaults through the
 * Container hooks. It supplies three floor-plan action modes, floor-planner file storage,
 * settings, brush colors, layers and touch controllers. Container.initiate calls these overrides
 * while it builds the container, so they take effect during setup.
 */
package se.privafen.ctrl;

import java.util.ArrayList;
import java.util.List;

import se.privafen.how.Mode;
import se.privafen.how.ModeFloorPlanCad;
import se.privafen.how.ModeFloorPlanEfficient;
import se.privafen.how.ModeFloorPlanIntuitive;
import se.privafen.io.StorageFile;
import se.privafen.io.StorageFileFloorPlanner;
import se.privafen.io.StorageProperties;
import se.privafen.ui.RgbColor;
import se.privafen.ui.RgbColorSchema;
import se.privafen.what.Layer;
import se.privafen.what.LayerHandler;
import se.privafen.what.LineType;

public abstract class ContainerPlatformFloorPlanner extends ContainerPlatform {

    public ContainerPlatformFloorPlanner(PrivafenApplication privafenApplication) {
        super(privafenApplication);
    }

    @Override
    protected void addSupportedActionModes(List<Mode> actionModes) {
        // getActionModeOrDefaultIfNotExist searches in this order and returns the first mode whose
        // id matches.
        actionModes.add(new ModeFloorPlanIntuitive(this));
        actionModes.add(new ModeFloorPlanEfficient(this));
        actionModes.add(new ModeFloorPlanCad(this));
    }
    
    @Override
    public String getProfessionalPackageId() {
        return "se.privafen.fp.pro";
    }
    
    @Override
    public int getDefaultActionMode() {
        // Used as the fallback when a requested mode id is missing, so one of the three modes
        // above must report id 2 for the lookup to end.
        return 2;
    }

    @Override
    protected StorageFile createStorageFile() {
        return new StorageFileFloorPlanner(createStorageFilePlatform(), this);
    }

    @Override
    protected InteractionSettings createInteractionSettings(StorageProperties settingsProperties) {
        // Anonymous subclass that keeps the base constructor but changes three defaults: the
        // background brush, zero decimals for values, and grid snap switched off.
        return new InteractionSettings(this, createInteractionSettingsPlatform(), settingsProperties) {
            
            

            @Override
            protected RgbColor getDefaultBackgroundColorBrush() {
                return new RgbColor(0.9,0.9,0.9,0,false);
            }

            @Override
            public int getDefaultValueTypeDecimalCount() {
                return 0;
            }

            /** For floor planner default allow free draw */
            @Override
            protected boolean getGridSnapTurnedOnDefault() {
                return false;
            }
            
        };
        
    }

    @Override
    protected RgbColorSchema createBrushSchema() {
        // Overrides only the colors listed below; every other color comes from RgbColorSchema.
        return new RgbColorSchema() {

            @Override
            public RgbColor getSupportLine() {
                return RgbColor.BLACK;
            }

            @Override
            public RgbColor getHelpText() {
                return RgbColor.BLACK;
            }

            @Override
            public RgbColor getHelpTextBackground() {
                return RgbColor.WHITE.newBrush(0.7);
            }

            @Override
            public RgbColor getActionButtonText() {
                return RgbColor.WHITE;
            }

            @Override
            public RgbColor getActionButtonDown() {
                return RgbColor.ORANGE;
            }

            @Override
            public RgbColor getUnSelectedPoint() {
                return RgbColor.CYAN;
            }

            @Override
            public RgbColor getSelectedPoint() {
                return RgbColor.RED;
            }

            @Override
            public RgbColor getSelectedItem() {
                return RgbColor.BLUE;
            }

            @Override
            public RgbColor getBoardBackground() {
                // White board background, with black support lines and help text drawn on top.
                return RgbColor.WHITE;
            }


        };
    }

    @Override
    public double getStartWindowWidth() {
        // Returns a fixed 8.0 instead of dividing by the length type factor, so the start window
        // width ignores the unit setting. The start draw area width is not overridden and still
        // uses the factor.
        return 8.0;
    }

    @Override
    public LayerHandler createLayerHandlerDefaults() {
        List<Integer> typesDefault = new ArrayList<Integer>();
        List<Layer> layers = new ArrayList<Layer>();
        // A single black "Text" layer replaces the four layers of the base default.
        layers.add(new Layer("Text", RgbColor.BLACK, 10, 0.001, true, 0.010, true, LineType.LINE_TYPE_CONTINUOUS, 0.02, true));
        return new LayerHandler(this, layers, 0, 0);
    }

    @Override
    public Layer getUnknownLayerDefault(String name) {
        // Unknown layers are drawn black, like the Text layer, instead of white. The other
        // arguments match the base default except the sixth value.
        Layer layerDefault = new Layer(name, RgbColor.BLACK, 10, 0.004, true, 0.01, true, LineType.LINE_TYPE_CONTINUOUS, 0.02, true);
        return layerDefault;
    }
    
    @Override
    public TouchDrawControllerTouch newTouchDrawControllerPick(InteractionDraw interactionDraw) {
        // Returns floor-planner subclasses, which satisfy the base return types that callers
        // expect.
        return new TouchDrawControllerTouchFloorPlanner(interactionDraw);
    }
    
    @Override
    public TouchDrawControllerCamera newTouchDrawControllerCapture(InteractionDraw interactionDraw) {
        return new TouchDrawControllerCameraFloorPlanner(interactionDraw);
    }

    
}
