/*
 * The floor planner's CAD mode. It starts with the common floor-plan actions inherited from
 * ModeFloorPlanIntuitive, adds every CAD drawing action, then three floor-plan extras. It reports
 * the same ID as ModeCad.
 */
package se.privafen.how;

import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.how.fp.ActionAddRoomArea;
import se.privafen.how.fp.ActionCopyThickness;
import se.privafen.how.fp.ActionInsertFurniture;
import se.privafen.how.help.Help;
import se.privafen.ui.RgbColorSchema;

/**
 * The floor planner's CAD mode: the CAD drawing actions beside the floor-plan ones, with points
 * selectable. It has no guide.
 */
public class ModeFloorPlanCad extends ModeFloorPlanIntuitive {

    /**
     * Takes ModeCad.ID, so both CAD modes are ID 0.
     */
    public static final int ID = ModeCad.ID;

    public ModeFloorPlanCad(Container container, int id, String name) {
        super(container, id, name);
    }

    public ModeFloorPlanCad(Container c) {
        this(c, ID, "CAD");
    }

    @Override
    public boolean canSelectPointsInMainMode() {
        return true;
    }

    @Override
    protected List<Action> createActions(Container c) {
        RgbColorSchema s = c.getBrushSchema();
        List<Action> actions = createCommonActions(c);
        // These are new instances from createDrawActions, not shared with any ModeCad.
        actions.addAll(ModeCad.createDrawActions(c));
        actions.add(new ActionAddRoomArea(s.getActionNew()));
        actions.add(new ActionCopyThickness(s.getActionAlter()));
        actions.add(new ActionInsertFurniture(s.getActionImport()));
        return actions;
    }

    @Override
    public List<Help> getExtraHelps() {
        // Uses the common floor-plan extra helps, unlike ModeCad's empty list.
        return createCommonExtraHelps();
    }
}
