/*
 * Defines the CAD mode's action list: housekeeping actions, then the shared drawing actions, then
 * the two import actions. Each button's colour comes from a group in the container's brush schema.
 * createDrawActions is public and static, so the floor-plan modes get the same drawing actions.
 * Every call builds new Action instances.
 */
package se.privafen.how;

import java.util.ArrayList;
import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.how.help.Help;
import se.privafen.ui.RgbColorSchema;

/**
 * The CAD mode with fixed ID 0: every general drawing action, no floor-plan actions.
 */
public class ModeCad extends Mode {

    /**
     * ModeFloorPlanCad reuses this value as its own ID.
     */
    public static final int ID = 0;

    public ModeCad(Container container, int id, String name) {
        super(container, id, name);
    }

    public ModeCad(Container c) {
        this(c, ID, "CAD");
    }

    @Override
    protected List<Action> createActions(Container c) {
        RgbColorSchema s = c.getBrushSchema();
        List<Action> actions = new ArrayList<Action>();
        // Switching the action mode uses the move group's colour.
        actions.add(new ActionChangeActionMode(s.getActionMove()));
        actions.add(new ActionMenu(s.getActionMenu()));
        actions.add(new ActionCancelHelp(s.getActionCancel()));
        actions.add(new ActionDelete(s.getActionDelete()));
        // Clear selection, undo, redo and redraw share the undo/redo colour.
        actions.add(new ActionClearSelection(s.getActionUndoRedo()));
        actions.add(new ActionUndo(s.getActionUndoRedo()));
        actions.add(new ActionRedo(s.getActionUndoRedo()));
        actions.add(new ActionRedraw(s.getActionUndoRedo()));
        // The drawing actions sit between the housekeeping and import actions.
        actions.addAll(createDrawActions(c));
        actions.add(new ActionImportLayers(s.getActionImport()));
        actions.add(new ActionInsertDrawing(s.getActionImport()));
        return actions;
    }

    /**
     * The drawing actions without the housekeeping and import ones, for modes that add them to
     * their own.
     */
    public static List<Action> createDrawActions(Container c) {
        RgbColorSchema s = c.getBrushSchema();
        List<Action> actions = new ArrayList<Action>();
        // Selecting also uses the undo/redo colour, not the creation colour.
        actions.add(new ActionSelect(s.getActionUndoRedo()));
        actions.add(new ActionSelectLast(s.getActionUndoRedo()));
        // The creation actions all use the new-item colour.
        actions.add(new ActionNewLinePoints(s.getActionNew()));
        actions.add(new ActionNewLineInput(s.getActionNew()));
        actions.add(new ActionNewLinePointLine(s.getActionNew()));
        actions.add(new ActionNewRectangle(s.getActionNew()));
        actions.add(new ActionNewCircle(s.getActionNew()));
        actions.add(new ActionNewCircleRadius(s.getActionNew()));
        actions.add(new ActionNewCircleDiameter(s.getActionNew()));
        actions.add(new ActionNewEllipseRadiuses(s.getActionNew()));
        actions.add(new ActionNewArcExtendLine(s.getActionNew()));
        actions.add(new ActionNewArcExtendLineTwoPoint(s.getActionNew()));
        actions.add(new ActionNewArcExtendArc(s.getActionNew()));
        actions.add(new ActionNewArcExtendArcTwoPoint(s.getActionNew()));
        actions.add(new ActionNewArea(s.getActionNew()));
        actions.add(new ActionNewText(s.getActionNew()));
        actions.add(new ActionNewTextArrow(s.getActionNew()));

        // Distance actions and the tools that align, flip and offset them share one colour.
        actions.add(new ActionNewDistance(s.getActionDistance()));
        actions.add(new ActionDistanceAlign(s.getActionDistance()));
        actions.add(new ActionDistanceHorizontal(s.getActionDistance()));
        actions.add(new ActionDistanceVertical(s.getActionDistance()));
        actions.add(new ActionDistanceFlip(s.getActionDistance()));
        actions.add(new ActionDistanceIncreaseOffset(s.getActionDistance()));
        actions.add(new ActionDistanceDecreaseOffset(s.getActionDistance()));

        // The typed move, copy, offset, rotate and scale actions; the one-touch versions are not
        // listed here.
        actions.add(new ActionMoveOnePoint(s.getActionMove()));
        actions.add(new ActionCopyOnePoints(s.getActionMove()));
        actions.add(new ActionCopyTwoPoints(s.getActionMove()));
        actions.add(new ActionOffset(s.getActionMove()));
        actions.add(new ActionOffsetCircle(s.getActionMove()));
        actions.add(new ActionOffsetArc(s.getActionMove()));
        actions.add(new ActionRotate(s.getActionMove()));
        actions.add(new ActionRotateAndCopy(s.getActionMove()));
        actions.add(new ActionRotateThreePoints(s.getActionMove()));
        actions.add(new ActionScale(s.getActionMove()));
        actions.add(new ActionScaleDirection(s.getActionMove()));

        // The actions that alter existing geometry.
        actions.add(new ActionTrim(s.getActionAlter()));
        actions.add(new ActionSplit(s.getActionAlter()));
        actions.add(new ActionExtend(s.getActionAlter()));
        actions.add(new ActionFillet(s.getActionAlter()));
        actions.add(new ActionFilletOnePoint(s.getActionAlter()));
        actions.add(new ActionJoinLines(s.getActionAlter()));

        // The actions that change layers and properties, ortho and arc fill, still in the alter
        // colour.
        actions.add(new ActionChangeLayer(s.getActionAlter()));
        actions.add(new ActionChangeBoardItemProperties(s.getActionAlter()));
        actions.add(new ActionOrtho(s.getActionAlter()));
        actions.add(new ActionFillArc(s.getActionAlter()));

        // Block creation and breaking, in their own colour.
        actions.add(new ActionBlock(s.getActionBlock()));
        actions.add(new ActionBlockBreak(s.getActionBlock()));
        return actions;
    }

    @Override
    public List<Help> getExtraHelps() {
        // A new empty list on each call: CAD mode has no extra helps.
        return new ArrayList<Help>();
    }
}
