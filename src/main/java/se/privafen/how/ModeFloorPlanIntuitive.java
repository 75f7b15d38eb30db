/*
 * Defines the intuitive floor-plan editing mode by building the actions it offers and the help
 * entries shown for it. createActions starts from createCommonActions and appends move, rotate,
 * scale, wall-item and room-creation actions. Each action gets a brush from the container's brush
 * schema by kind: move, alter, new, import or undo/redo. Two generic one-touch actions are wrapped
 * so that canPerformAction also counts the selected WallItem subclasses. getExtraHelps adds a
 * guide entry, whose performHelp starts an interactive floor-plan guide, to the common help
 * entries.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.how.fp.ActionAddWallItemToWallFromList;
import se.privafen.how.fp.ActionAdjustWallItemLength;
import se.privafen.how.fp.ActionAppendRoomNoDimension;
import se.privafen.how.fp.ActionChangeDoorHanging;
import se.privafen.how.fp.ActionChangeRoomAreaName;
import se.privafen.how.fp.ActionChangeRoomAreaShowComputedArea;
import se.privafen.how.fp.ActionChangeThickness;
import se.privafen.how.fp.ActionExtendRoomTshapeNoInput;
import se.privafen.how.fp.ActionInsertFurnitureMidSceen;
import se.privafen.how.fp.ActionJoinWallItem;
import se.privafen.how.fp.ActionMoveAlongWall;
import se.privafen.how.fp.ActionMoveWallItemEnd;
import se.privafen.how.fp.ActionNewRoomNoDimension;
import se.privafen.how.fp.ActionOffsetWall;
import se.privafen.how.fp.ActionSplitWallItem;
import se.privafen.how.help.Guide;
import se.privafen.how.help.GuideCreateFloorPlanIntuitive;
import se.privafen.how.help.Help;
import se.privafen.how.help.HelpFactory;
import se.privafen.how.help.HelpImpl;
import se.privafen.io.StorageFileFloorPlanner;
import se.privafen.what.Board;
import se.privafen.what.Selection;
import se.privafen.what.fp.WallItem;

public class ModeFloorPlanIntuitive extends Mode {

    /**
     * Id used by the one-argument constructor; the three-argument constructor lets a caller pass
     * any other id and name.
     */
    public static final int ID = 2;

    public ModeFloorPlanIntuitive(Container container,  int id, String name) {
        super(container, id, name);
    }

    public ModeFloorPlanIntuitive(Container c) {
        this(c, ID, "Intuitive");
    }

    /**
     * Returns false, so point selection is not enabled while this is the main mode.
     */
    @Override
    public boolean canSelectPointsInMainMode() {
        return false;
    }

    /**
     * Builds a new list on each call, holding the actions shared with createActions, which appends
     * more to it, so the list must stay modifiable.
     */
    protected List<Action> createCommonActions(Container c) {
        List<Action> actions = new ArrayList<Action>();
        actions.add(new ActionChangeActionMode(c.getBrushSchema().getActionMove()));
        actions.add(new ActionMenu(c.getBrushSchema().getActionMenu()));
        actions.add(new ActionCancelHelp(c.getBrushSchema().getActionCancel()));
        actions.add(new ActionDelete(c.getBrushSchema().getActionDelete()));
        actions.add(new ActionClearSelection(c.getBrushSchema().getActionUndoRedo()));
        actions.add(new ActionUndo(c.getBrushSchema().getActionUndoRedo()));
        actions.add(new ActionRedo(c.getBrushSchema().getActionUndoRedo()));

        actions.add(new ActionOffsetWall(c.getBrushSchema().getActionMove()));
        actions.add(new ActionMoveAlongWall(c.getBrushSchema().getActionMove()));
        actions.add(new ActionChangeRoomAreaName(c.getBrushSchema().getActionAlter()));
        actions.add(new ActionChangeRoomAreaShowComputedArea(c.getBrushSchema().getActionAlter()));
        actions.add(new ActionChangeDoorHanging(c.getBrushSchema().getActionMove()));
        actions.add(new ActionChangeThickness(c.getBrushSchema().getActionMove()));
        actions.add(new ActionRedraw(c.getBrushSchema().getActionUndoRedo()));
        // Import opens a file input on the main drawings folder, with the default template folder
        // as a second location, laid out as a list. The cast requires the container's storage to
        // be a StorageFileFloorPlanner, otherwise getInput throws ClassCastException.
        actions.add(new ActionImportLayers(c.getBrushSchema().getActionImport()) {
            @Override
            public Input getInput(Board board) { return new InputFile(board.getContainer().getStorage().getMainDrawingsFolder(),
                    ((StorageFileFloorPlanner) board.getContainer().getStorage()).getDefaultTemplateFolder(),
                    InputFile.Layout.LIST); }
        });
        return actions;
    }

    @Override
    protected List<Action> createActions(Container c) {
        List<Action> actions = createCommonActions(c);

        // Generic move is refused when the selection holds exactly one non-point item and that
        // item extends WallItem. One selected wall item gives counts 1 and 1, so the action is not
        // offered; a wall item plus one other non-point item gives a non-point count of 2, so it
        // is allowed.
        actions.add(new ActionMoveOneTouch(c.getBrushSchema().getActionMove())
                {
                   @Override
                   public boolean canPerformAction(Board board, Selection selection) {
                    return super.canPerformAction(board, selection) && (selection.getCountExtends(WallItem.class) != 1 || selection.getCountItemsExcludingPoints() != 1);
                   }
                } );
        // Two instances that differ only in the boolean flag, so both variants of moving a wall
        // item's end are registered.
        actions.add(new ActionMoveWallItemEnd(c.getBrushSchema().getActionMove(), true));
        actions.add(new ActionMoveWallItemEnd(c.getBrushSchema().getActionMove(), false));

        // Rotation is offered only when no selected item extends WallItem.
        actions.add(new ActionRotateOneTouch(c.getBrushSchema().getActionMove())
                {
                   @Override
                   public boolean canPerformAction(Board board, Selection selection) {
                    return super.canPerformAction(board, selection) && selection.getCountExtends(WallItem.class) == 0;
                   }
                } );
        actions.add(new ActionScaleOneTouch(c.getBrushSchema().getActionMove()));
        actions.add(new ActionScaleDirectionOneTouch(c.getBrushSchema().getActionMove(), true));
        actions.add(new ActionScaleDirectionOneTouch(c.getBrushSchema().getActionMove(), false));


        // Add alternative actions for ActionNew
        actions.add(new ActionAddWallItemToWallFromList(c.getBrushSchema().getActionNew()));
        actions.add(new ActionNewRoomNoDimension(c.getBrushSchema().getActionNew()));
        actions.add(new ActionExtendRoomTshapeNoInput(c.getBrushSchema().getActionNew()));
        actions.add(new ActionAppendRoomNoDimension(c.getBrushSchema().getActionNew()));
        actions.add(new ActionSplitWallItem(c.getBrushSchema().getActionNew()));
        actions.add(new ActionJoinWallItem(c.getBrushSchema().getActionNew()));

        // All four combinations of the two boolean flags are registered as separate length-adjust
        // actions.
        actions.add(new ActionAdjustWallItemLength(c.getBrushSchema().getActionAlter(), false, false));
        actions.add(new ActionAdjustWallItemLength(c.getBrushSchema().getActionAlter(), false, true));
        actions.add(new ActionAdjustWallItemLength(c.getBrushSchema().getActionAlter(), true, false));
        actions.add(new ActionAdjustWallItemLength(c.getBrushSchema().getActionAlter(), true, true));
        actions.add(new ActionInsertFurnitureMidSceen(c.getBrushSchema().getActionImport()));
        return actions;
    }


    @Override
    public List<Help> getExtraHelps() {
        // A fresh list from createCommonExtraHelps, with the floor-plan guide appended last.
        List<Help> helps = createCommonExtraHelps();
        helps.add(getGuideCreateFloorPlanHelp());
        return helps;
    }

    /**
     * Each entry carries a category from the HelpFactory singleton, a title, a description and a
     * fourth string identifier.
     */
    protected List<Help> createCommonExtraHelps() {
        List<Help> helps = new ArrayList<Help>();
        Help help;
        help = new HelpImpl(HelpFactory.getSingleton().CAT_OTHER,
                "Introduction",
                "Short introduction to Privafen Floor Plan.", "CcPrlon4iTA");
        helps.add(help);
        help = new HelpImpl(HelpFactory.getSingleton().CAT_FP_ADD_FURNITURE,
                "Insert Furniture and change it", "Insert a U shape staircase and change it into a L shape staircase.", "CiMpdy47rTI");
        helps.add(help);
        help = new HelpImpl(HelpFactory.getSingleton().CAT_FP_ADD_FURNITURE,
                "Create new furniture", "Learn how to create new furnitures.", "PKB0UYbs_YE");        
        helps.add(help);
        return helps;
    }
    
    @Override
    public Help getGuideCreateFloorPlanHelp() {
        // Returns a new help entry on each call, with null as its fourth argument. performHelp is
        // overridden so that choosing the entry creates a GuideCreateFloorPlanIntuitive for the
        // draw container and installs it on the edge-and-help button layout.
        return new HelpImpl(HelpFactory.getSingleton().CAT_GUIDES,
                "Create complete floor plan", "An interactive guide walking you through creating a complete floor plan. It can be started at any time.", null) {
             @Override
             public void performHelp(InteractionDraw interactionDraw) {
                 Guide guide = new GuideCreateFloorPlanIntuitive(interactionDraw.getContainer());
                 interactionDraw.getTouchDrawController().getButtonLayoutEdgeAndHelp().setGuide(guide);
             }
           };
    }
}
