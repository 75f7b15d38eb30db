/*
 * Guide over the intuitive floor-plan mode's actions, keeping the base build order but overriding
 * most part builders to use one-touch and no-dimension actions. The resulting parts are create
 * room, extend room, change thickness, wall items, append room and furniture; the room area part
 * is dropped. Options here are Helping and NextPart only, so no option jumps to the shared extend
 * part.
 */
package se.privafen.how.help;

import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.how.Action;
import se.privafen.how.ActionMoveOneTouch;
import se.privafen.how.ActionRotateOneTouch;
import se.privafen.how.ActionScaleDirectionOneTouch;
import se.privafen.how.ActionScaleOneTouch;
import se.privafen.how.ModeFloorPlanIntuitive;
import se.privafen.how.fp.ActionAddWallItemToWallFromList;
import se.privafen.how.fp.ActionAdjustWallItemLength;
import se.privafen.how.fp.ActionAppendRoomNoDimension;
import se.privafen.how.fp.ActionChangeDoorHanging;
import se.privafen.how.fp.ActionExtendRoomTshapeNoInput;
import se.privafen.how.fp.ActionInsertFurniture;
import se.privafen.how.fp.ActionMoveAlongWall;
import se.privafen.how.fp.ActionNewRoomNoDimension;

public class GuideCreateFloorPlanIntuitive extends GuideAbstract {

    public GuideCreateFloorPlanIntuitive(Container container) {
        super(container);
    }

    @Override
    protected PartAbstract newPart() {
        return new PartImpl();
    }

    @Override
    protected List<Action> getActions() {
        // Every action class named by the builders must be in this list, including
        // ActionChangeThickness from the inherited thickness part, or getHelp throws during
        // construction.
        return getContainer().getActionModeOrDefaultIfNotExist(ModeFloorPlanIntuitive.ID).getActions();
    }

    @Override
    protected void addPartCreateRoom(List<Action> actions, PartAbstract extendPart) {
        // Built with new PartImpl, the same type newPart returns; instead of a jump to extendPart,
        // this part ends with a NextPart option.
        PartImpl part = new PartImpl();
        part.add(new Option.Helping("Create the first room of the drawing", getHelp(actions, ActionNewRoomNoDimension.class), getContainer()));
        part.add(new Option.Helping("Adjust length and width of room", getHelp(actions, ActionAdjustWallItemLength.class), getContainer()));
        part.add(new Option.NextPart(getContainer()));
        getParts().add(part);
    }

    @Override
    protected void addPartExtendRoom(List<Action> actions, PartAbstract extendPart) {
        // The shared extend part gets the no-input T-shape help and is still added second to the
        // list.
        extendPart.add(new Option.Helping("Extend previous room into a T shaped room", getHelp(actions, ActionExtendRoomTshapeNoInput.class), getContainer()));
        extendPart.add(new Option.NextPart(getContainer()));
        getParts().add(extendPart);
    }

    @Override
    protected void addPartAddWallItem(List<Action> actions) {
        PartAbstract part = newPart();
        part.add(new Option.Helping("Add new door, window, or wall opening", getHelp(actions, ActionAddWallItemToWallFromList.class), getContainer()));
        part.add(new Option.Helping("Change Door Hanging", getHelp(actions, ActionChangeDoorHanging.class), getContainer()));
        part.add(new Option.Helping("Adjust door, window, or wall opening along wall.", getHelp(actions, ActionMoveAlongWall.class), getContainer()));
        part.add(new Option.NextPart(getContainer()));
        getParts().add(part);
    }

    @Override
    protected void addPartAppendRoom(List<Action> actions, PartAbstract extendPart) {
        PartAbstract part = newPart();
        // A single append option with no next-part jump, unlike the base's several dimensioned
        // variants.
        part.add(new Option.Helping("Append room", getHelp(actions, ActionAppendRoomNoDimension.class), getContainer()));
        part.add(new Option.NextPart(getContainer()));
        getParts().add(part);
    }

    @Override
    protected void addPartAddFurniture(List<Action> actions) {
        PartAbstract part = newPart();
        part.add(new Option.Helping("Insert Furniture", getHelp(actions, ActionInsertFurniture.class), getContainer()));
        // The furniture options use the one-touch variants of rotate, scale and move.
        part.add(new Option.Helping("Rotate Furniture", getHelp(actions, ActionRotateOneTouch.class), getContainer()));
        part.add(new Option.Helping("Scale Furniture", getHelp(actions, ActionScaleOneTouch.class), getContainer()));
        part.add(new Option.Helping("Scale Furniture in one direction", getHelp(actions, ActionScaleDirectionOneTouch.class), getContainer()));
        part.add(new Option.Helping("Move Furniture", getHelp(actions, ActionMoveOneTouch.class), getContainer()));
        // This part ends without a NextPart option and, with room areas dropped, is the last part,
        // so getNextPart returns null from it.
        getParts().add(part);
    }

    @Override
    protected void addPartAddRoomArea(List<Action> actions) {
        // This guide has no room area part
    }


    public class PartImpl extends PartAbstract {

        public PartImpl() {
            super();
        }

        @Override
        public void activate() {
            // Plays the first Video option, if any, through the container and stops looking.
            for (Option opt : getOptions()) {
                if (opt instanceof Option.Video) {
                    getContainer().showYouTubeVideoOnce(((Option.Video) opt).getYoutubeKey());
                    break;
                }
            }
        }

    }

}
