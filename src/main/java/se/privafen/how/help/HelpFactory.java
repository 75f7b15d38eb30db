/*
 * Builds HelpAction objects with either no steps or two preset steps, and holds the category names
 * used to group helps. The overloads without a video id pass null. newHelpTwo delegates to
 * newHelpThree, supplying "." as the text placed after the button name. newHelpThree pairs a
 * text-only step, finished once the action can run, with a button step that finishes once the
 * action has been done. newHelpThreeIcon uses text-only steps for both. The category constants are
 * instance fields, so callers reach them through the getSingleton instance.
 */
package se.privafen.how.help;

import se.privafen.how.Action;
import se.privafen.what.Board;

public class HelpFactory {
    /**
     * Created eagerly when the class is loaded and shared by every caller of getSingleton.
     */
    private static HelpFactory SINGLETON = new HelpFactory();

    public final String CAT_GUIDES = "Guides";
    public final String CAT_SELECT= "Select";
    public final String CAT_ARC= "Arc";
    public final String CAT_AREA= "Area";
    public final String CAT_ANGLE= "Angle";
    public final String CAT_BLOCK= "Block";
    public final String CAT_CIRCLE= "Circle";
    public final String CAT_DISTANCE= "Distance";
    public final String CAT_LINE = "Line";
    public final String CAT_TEXT= "Text";
    public final String CAT_MOVE_COPY = "Move Copy";
    public final String CAT_ROTATE_SCALE = "Rotate Scale";
    public final String CAT_TRIM = "Trim";
    public final String CAT_OTHER = "Other";

    public final String CAT_FP_CREATE_EXTEND_ROOM = "Create/Extend Room";
    public final String CAT_FP_WALL_THICKNESS = "Change Wall Thicknesses";
    public final String CAT_FP_ADD_WALL_ITEMS = "Add Wall Items";
    public final String CAT_FP_APPEND_ROOM = "Append Room";
    public final String CAT_FP_ADD_FURNITURE = "Add Furniture";
    public final String CAT_FP_ADD_ROOM_AREAS = "Add Room Areas";
    public final String CAT_FP_SELECT_LAYERS_EXPORT = "Select Layers And Export";
    
    /**
     * Lists each category constant once, with the floor-plan categories placed right after Guides;
     * the trailing comma is legal in a Java array initializer.
     */
    public final String[] CATEGORIES = new String[] {
        CAT_GUIDES,
            CAT_FP_CREATE_EXTEND_ROOM,
            CAT_FP_WALL_THICKNESS,
            CAT_FP_ADD_WALL_ITEMS,
            CAT_FP_APPEND_ROOM,
            CAT_FP_ADD_FURNITURE,
            CAT_FP_ADD_ROOM_AREAS,
            CAT_FP_SELECT_LAYERS_EXPORT,
        CAT_SELECT,
        CAT_ARC,
        CAT_AREA,
        CAT_ANGLE,
        CAT_BLOCK,
        CAT_CIRCLE,
        CAT_DISTANCE,
        CAT_LINE,
        CAT_TEXT,
        CAT_MOVE_COPY,
        CAT_ROTATE_SCALE,
        CAT_TRIM,
        CAT_OTHER,
    }; 

    public static HelpFactory getSingleton() {
        return SINGLETON;
    }

    public Help newHelp(Action action, String category, String name, String desc) {
        // No steps are added and no video is set, so hasInteractiveHelp and hasVideo are both
        // false, and performHelp on this help does nothing.
        return new HelpAction(action, category, name, desc);
    }

    public Help newHelpTwo(Action action, String category, String name, String desc, String firstStepDesc) {
        return newHelpTwo(action, category, name, desc, firstStepDesc, null);
    }

    public Help newHelpTwo(Action action, String category, String name, String desc, String firstStepDesc, String videoUri) {
        // The "." closes the button step's sentence, giving "Touch the action button named
        // '<title>'." as step 2.
        Help help =
            newHelpThree(action, category, name, desc, firstStepDesc, ".", videoUri);
        return help;
    }
    
    public Help newHelpThree(Action action, String category, String name, String desc,
            String firstStepDesc, String addAfterButtonDesc) {
        return newHelpThree(action, category, name, desc,
                firstStepDesc, addAfterButtonDesc, null);
    }

    public Help newHelpThree(Action action, String category, String name, String desc,
            String firstStepDesc, String addAfterButtonDesc, String videoUri) {
        HelpAction help = new HelpAction(action, category, name, desc, videoUri);
        // The order matters: step 1 completes when the action can be performed on the current
        // selection, and step 2 when the board's latest change comes from that action's class.
        help.addStep(help.new StepStat(firstStepDesc, HelpAction.condActionCanPerform));
        // The "help.new" syntax is required because the step types are inner classes bound to this
        // HelpAction.
        help.addStep(help.new StepButton(HelpAction.condActionDone, addAfterButtonDesc));
        return help;
    }

    public Help newHelpThreeIcon(Action action, String category, String name, String desc,
    		String firstStepDesc, String selectButtonDesc, String videoUri) {
    	  HelpAction help = new HelpAction(action, category, name, desc, videoUri);
        help.addStep(help.new StepStat(firstStepDesc, HelpAction.condActionCanPerform));
        // Uses StepStat for the second step, so the caller's text replaces the "Touch the action
        // button" sentence entirely.
        help.addStep(help.new StepStat(selectButtonDesc, HelpAction.condActionDone));
        return help;
    }

    public Help newHelpThreeIcon(Action action, String category, String name, String desc,
    		String firstStepDesc, String selectButtonDesc) {
    	  return newHelpThreeIcon(action, category, name, desc, firstStepDesc, selectButtonDesc, null);
    }
    
    /**
     * Holds when the board's selection contains zero items.
     */
    public static final Condition conditionNoSelected = new Condition() {
        @Override
        public boolean conditionValid(Help help, Board board) {
            return board.getSelection().getCountItems() == 0;
        }
    };
}
