/*
 * Floor-plan mode with typed dimensions. It adds room, wall and wall-item actions, a few typed
 * transforms and furniture insertion after the common floor-plan actions. Points can be selected
 * so these actions can pick from them. Its guide help, when performed, starts
 * GuideCreateFloorPlanEfficient on the drawing controller.
 */
package se.privafen.how;

import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.how.fp.ActionAddDoorToWall;
import se.privafen.how.fp.ActionAddRoomArea;
import se.privafen.how.fp.ActionAddWallOpeningToWall;
import se.privafen.how.fp.ActionAddWindowToWall;
import se.privafen.how.fp.ActionAppendRoomByExtendingWalls;
import se.privafen.how.fp.ActionAppendRoomD;
import se.privafen.how.fp.ActionAppendRoomDW;
import se.privafen.how.fp.ActionAppendRoomDWO;
import se.privafen.how.fp.ActionAppendRoomW;
import se.privafen.how.fp.ActionChangeWallItemWidth;
import se.privafen.how.fp.ActionCopyThickness;
import se.privafen.how.fp.ActionExtendRoomTshape;
import se.privafen.how.fp.ActionInsertFurniture;
import se.privafen.how.fp.ActionNewDoor;
import se.privafen.how.fp.ActionNewRoom;
import se.privafen.how.fp.ActionNewWall;
import se.privafen.how.fp.ActionNewWallOpening;
import se.privafen.how.fp.ActionNewWindow;
import se.privafen.how.help.GuideCreateFloorPlanEfficient;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.how.help.HelpImpl;
import se.privafen.ui.RgbColorSchema;

/**
 * Floor-plan mode with fixed ID 1: rooms, walls and wall items with typed dimensions, picked from
 * selected points. A class must come before its subclasses, since the guide looks actions up by
 * class.
 */
public class ModeFloorPlanEfficient extends ModeFloorPlanIntuitive {

    public static final int ID = 1;

    public ModeFloorPlanEfficient(Container container, int id, String name) {
        super(container, id, name);
    }

    public ModeFloorPlanEfficient(Container c) {
        this(c, ID, "Efficient");
    }

    @Override
    public boolean canSelectPointsInMainMode() {
        // Selecting points is needed because the room and wall actions take their references from
        // selected points.
        return true;
    }

    @Override
    protected List<Action> createActions(Container c) {
        RgbColorSchema s = c.getBrushSchema();
        // The common actions come first; the mode's own actions follow in the order shown.
        List<Action> actions = createCommonActions(c);
        actions.add(new ActionNewRoom(s.getActionNew()));
        actions.add(new ActionAppendRoomDWO(s.getActionNew()));
        actions.add(new ActionAppendRoomDW(s.getActionNew()));
        actions.add(new ActionAppendRoomD(s.getActionNew()));
        actions.add(new ActionAppendRoomW(s.getActionNew()));
        actions.add(new ActionExtendRoomTshape(s.getActionNew()));
        actions.add(new ActionAppendRoomByExtendingWalls(s.getActionNew()));
        actions.add(new ActionAddDoorToWall(s.getActionNew()));
        actions.add(new ActionAddWindowToWall(s.getActionNew()));
        actions.add(new ActionAddWallOpeningToWall(s.getActionNew()));
        actions.add(new ActionAddRoomArea(s.getActionNew()));
        actions.add(new ActionNewWall(s.getActionNew()));
        actions.add(new ActionNewDoor(s.getActionNew()));
        actions.add(new ActionNewWindow(s.getActionNew()));
        actions.add(new ActionNewWallOpening(s.getActionNew()));
        actions.add(new ActionChangeWallItemWidth(s.getActionAlter()));
        actions.add(new ActionCopyThickness(s.getActionAlter()));
        // Only the typed move, rotate and two scale actions of the CAD set are added; there are no
        // copy, offset, distance or alter actions.
        actions.add(new ActionMoveOnePoint(s.getActionMove()));
        actions.add(new ActionRotate(s.getActionMove()));
        actions.add(new ActionScale(s.getActionMove()));
        actions.add(new ActionScaleDirection(s.getActionMove()));
        actions.add(new ActionInsertFurniture(s.getActionImport()));
        return actions;
    }

    @Override
    public Help getGuideCreateFloorPlanHelp() {
        // A help entry in the guides category. Performing it shows no text; it installs a guide
        // instead.
        return new HelpImpl(HelpFactory.getSingleton().CAT_GUIDES,
                "Create complete floor plan", "An interactive guide walking you through creating a complete floor plan with exact dimensions. It can be started at any time.", null) {
             @Override
             public void performHelp(InteractionDraw interactionDraw) {
                 // A new guide for the current container is made each time, so starting it again
                 // begins from the start.
                 interactionDraw.getTouchDrawController().getButtonLayoutEdgeAndHelp().setGuide(
                         new GuideCreateFloorPlanEfficient(interactionDraw.getContainer()));
             }
           };
    }
}
