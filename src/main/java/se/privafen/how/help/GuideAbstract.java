/*
 * Builds a fixed sequence of guide parts, each a list of options pointing at the Help of one of a
 * mode's actions, and tracks which part is current. The constructor calls initiate, which takes
 * the subclass's actions and part factory and runs the addPart builders in order, each appending a
 * part; the first part then becomes current. getNextPart and setNextPart move through the list,
 * and setNextPart activates the chosen part. Subclasses override single builders to swap in other
 * actions or to leave parts out.
 */
package se.privafen.how.help;

import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.ctrl.Container;
import se.privafen.how.Action;
import se.privafen.how.ActionChangeActionMode;
import se.privafen.how.ActionMoveOnePoint;
import se.privafen.how.ActionRotate;
import se.privafen.how.ActionScale;
import se.privafen.how.ActionScaleDirection;
import se.privafen.how.fp.ActionAddRoomArea;
import se.privafen.how.fp.ActionAddWallItemToWall;
import se.privafen.how.fp.ActionAppendRoomByExtendingWalls;
import se.privafen.how.fp.ActionAppendRoomD;
import se.privafen.how.fp.ActionAppendRoomDW;
import se.privafen.how.fp.ActionAppendRoomDWO;
import se.privafen.how.fp.ActionAppendRoomW;
import se.privafen.how.fp.ActionChangeDoorHanging;
import se.privafen.how.fp.ActionChangeRoomAreaName;
import se.privafen.how.fp.ActionChangeRoomAreaShowComputedArea;
import se.privafen.how.fp.ActionChangeThickness;
import se.privafen.how.fp.ActionChangeWallItemWidth;
import se.privafen.how.fp.ActionCopyThickness;
import se.privafen.how.fp.ActionExtendRoomTshape;
import se.privafen.how.fp.ActionInsertFurniture;
import se.privafen.how.fp.ActionNewRoom;
import se.privafen.how.fp.ActionNewWallItem;

/**
 * Creates a guide in steps. Each step contains one or several options where
 * the user can select an action and get a descriptions, video, or interactive help
 *
 */
public abstract class GuideAbstract implements Guide {

    /**
     * Starts as the first built part; setNextPart may set any part, and getNextPart only advances
     * when the current part is in parts.
     */
    private Part currentPart = null;
    /**
     * Parts in the order the builders append them; getParts returns this list itself, not a copy.
     */
    private List<Part> parts = new ArrayList<>();
    private Container container;

    /**
     * container is set before initiate because the builders call getContainer. initiate runs
     * inside this constructor, so subclass overrides of getActions, newPart and the builders run
     * before the subclass's own fields are set; if no builder adds a part, parts.get(0) throws.
     */
    public GuideAbstract(Container container) {
        this.container = container;
        initiate();
        currentPart = parts.get(0);
    }

    protected abstract List<Action> getActions();

    protected void initiate() {
        List<Action> actions = getActions();


        // The extend part is made first so that create-room and append-room options can point to
        // it, but it enters the list only inside addPartExtendRoom, which makes it the second
        // part.
        PartAbstract extendPart = newPart();

        addPartCreateRoom(actions, extendPart);
        addPartExtendRoom(actions, extendPart);
        addPartChangeThickness(actions);
        addPartAddWallItem(actions);
        addPartAppendRoom(actions, extendPart);
        addPartAddFurniture(actions);
        addPartAddRoomArea(actions);

    }

    /**
     * Its single option shows the new-room help and carries the shared extend part as its next
     * part.
     */
    protected void addPartCreateRoom(List<Action> actions, PartAbstract extendPart) {
        PartAbstract part = newPart();
        part.add(new Option.HelpingAndNextPart("Create the first room of the drawing", getHelp(actions, ActionNewRoom.class), extendPart, getContainer()));
        getParts().add(part);
    }

    protected abstract PartAbstract newPart();

    protected void addPartExtendRoom(List<Action> actions, PartAbstract extendPart) {
        // The extend part ends with a NextPart option, letting the user move on past extending.
        extendPart.add(new Option.Helping("Extend previous room into an L or T shaped room", getHelp(actions, ActionExtendRoomTshape.class), getContainer()));
        extendPart.add(new Option.NextPart(getContainer()));
        getParts().add(extendPart);
    }

    protected void addPartChangeThickness(List<Action> actions) {
        PartAbstract part = newPart();
        part.add(new Option.Helping("Change thickness of any of the walls", getHelp(actions, ActionChangeThickness.class), getContainer()));
        part.add(new Option.NextPart(getContainer()));
        getParts().add(part);
    }

    protected void addPartAddWallItem(List<Action> actions) {
        PartAbstract part = newPart();
        part.add(new Option.Helping("Add new door, window, or wall opening", getHelp(actions, ActionAddWallItemToWall.class), getContainer()));
        part.add(new Option.Helping("Change Door Hanging", getHelp(actions, ActionChangeDoorHanging.class), getContainer()));
        part.add(new Option.Helping("Change wall item width", getHelp(actions, ActionChangeWallItemWidth.class), getContainer()));
        part.add(new Option.NextPart(getContainer()));
        getParts().add(part);
    }

    protected void addPartAppendRoom(List<Action> actions, PartAbstract extendPart) {
        PartAbstract part = newPart();
        // This is the only Video option added in this class; the subclass activate methods look
        // for such an option.
        part.add(new Option.Video("Watch help video", "dT1pyQU9e2k", getContainer()));
        // Each append option carries the shared extend part as its next part.
        part.add(new Option.HelpingAndNextPart("Append room by depth, width, and offset", getHelp(actions, ActionAppendRoomDWO.class), extendPart, getContainer()));
        part.add(new Option.HelpingAndNextPart("Append room by depth, and width", getHelp(actions, ActionAppendRoomDW.class), extendPart, getContainer()));
        part.add(new Option.HelpingAndNextPart("Append room by width", getHelp(actions, ActionAppendRoomW.class), extendPart, getContainer()));
        part.add(new Option.HelpingAndNextPart("Append room by depth", getHelp(actions, ActionAppendRoomD.class), extendPart, getContainer()));
        part.add(new Option.HelpingAndNextPart("Append room by extending two walls", getHelp(actions, ActionAppendRoomByExtendingWalls.class), extendPart, getContainer()));
        part.add(new Option.NextPart(getContainer()));
        getParts().add(part);
    }

    protected void addPartAddFurniture(List<Action> actions) {
        PartAbstract part = newPart();
        part.add(new Option.Helping("Insert Furniture", getHelp(actions, ActionInsertFurniture.class), getContainer()));
        part.add(new Option.Helping("Rotate Furniture", getHelp(actions, ActionRotate.class), getContainer()));
        part.add(new Option.Helping("Scale Furniture", getHelp(actions, ActionScale.class), getContainer()));
        part.add(new Option.Helping("Scale Furniture in one direction", getHelp(actions, ActionScaleDirection.class), getContainer()));
        part.add(new Option.Helping("Move Furniture", getHelp(actions, ActionMoveOnePoint.class), getContainer()));
        part.add(new Option.NextPart(getContainer()));
        getParts().add(part);
    }

    protected void addPartAddRoomArea(List<Action> actions) {
        PartAbstract part = newPart();
        part.add(new Option.Helping("Add Room Area", getHelp(actions, ActionAddRoomArea.class), getContainer()));
        part.add(new Option.Helping("Change Room Area Name", getHelp(actions, ActionChangeRoomAreaName.class), getContainer()));
        part.add(new Option.Helping("Remove or add computed area", getHelp(actions, ActionChangeRoomAreaShowComputedArea.class), getContainer()));
        part.add(new Option.NextPart(getContainer()));
        getParts().add(part);
    }

    /**
     * Takes the first action that is clazz or a subclass. An action missing from the mode throws
     * PrivafenException, and that aborts building the guide.
     */
    protected Help getHelp(List<Action> actions, Class clazz) {
        for (Action action : actions) {
            if (clazz.isAssignableFrom(action.getClass()))
                return action.getHelp(HelpFactory.getSingleton());
        }
        throw new PrivafenException("Failed to find action " + clazz.getName());
    }

    public List<Part> getParts() {
        return parts;
    }

    @Override
    public boolean includeAction(Action action) {
        // Filters out ActionNewWallItem, ActionChangeActionMode, ActionCopyThickness and their
        // subclasses; every other action is included.
        return ActionNewWallItem.class.isAssignableFrom(action.getClass()) == false
                && ActionChangeActionMode.class.isAssignableFrom(action.getClass()) == false
                && ActionCopyThickness.class.isAssignableFrom(action.getClass()) == false;
    }

    @Override
    public Part getCurrentPart() {
        return currentPart;
    }

    @Override
    public Container getContainer() {
        return container;
    }

    @Override
    public Part getNextPart() {
        // Null when current is the last part or is not in the list: with 7 parts and current at
        // index 6, i + 1 = 7 is not below 7.
        int i = parts.indexOf(currentPart);
        return i >= 0 && i + 1 < parts.size() ? parts.get(i + 1) : null;
    }

    @Override
    public void setNextPart(Part part) {
        // A null part throws NullPointerException at activate, after currentPart has already been
        // set to null.
        currentPart = part;
        part.activate();
    }

    /**
     * An inner class, so each part belongs to its guide instance; options keep insertion order,
     * and getOptions returns the live list.
     */
    public abstract class PartAbstract implements Part {

        private List<Option> options = new ArrayList<>();

        public void add(Option option) {
            options.add(option);
        }

        @Override
        public List<Option> getOptions() {
            return options;
        }

        @Override
        public abstract void activate();

    }

}
