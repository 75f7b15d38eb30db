/*
 * Links an interactive help to one Action and supplies the step kinds and conditions that walk a
 * user through performing it. The steps are inner classes, so each is created through a HelpAction
 * instance. Each step reads the action's title from the help passed in, casting that help to
 * HelpAction. A step builds its option list on the first getOptions call and reuses it afterwards.
 * The two static conditions either compare the board's last change with the help's action or ask
 * the action whether it can run on the current selection.
 */
package se.privafen.how.help;

import java.util.ArrayList;
import java.util.List;

import se.privafen.how.Action;
import se.privafen.how.Change;
import se.privafen.what.Board;

public class HelpAction extends HelpImpl {
    /**
     * The action that the steps and both conditions refer to; they reach it by casting the Help
     * argument back to HelpAction.
     */
    private final Action action;

    public HelpAction(Action action, String helpCategory, String title, String description) {
        // Passes a null video id, so hasVideo in HelpImpl returns false for this help.
        this(action, helpCategory, title, description, null);
    }

    public HelpAction(Action action, String helpCategory, String title,
            String description, String youTubeVideoId) {
        super(helpCategory, title, description, youTubeVideoId);
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
    
    public class StepButton implements Step {
        /**
         * Stays null until getOptions first runs; from then on that same list is returned.
         */
        private List<Option> options = null;
        private final Condition postCondition;
        protected final String description;
        
        public StepButton(Condition postCondition, String description) {
            this.postCondition = postCondition;
            this.description = description;
        }
        
        @Override
        public Condition getPostCondition() {
            return postCondition;
        }

        /**
         * The description is appended straight after the closing quote, so it carries its own
         * punctuation; with "." from HelpFactory this yields "Touch the action button named
         * '<title>'.". A help that is not a HelpAction fails the cast with ClassCastException.
         */
        protected String getDescription(Help help, Board board) {
            return
                "Touch the action button named '" + ((HelpAction) help).getAction().getTitle(board) +
                    "'" + description;
        }
        
        @Override
        public List<Option> getOptions(Help help, Board board) {
            // The list is built once, so its "Step n" text keeps the counter value from the first
            // call: a step first asked while the counter is 0 always shows "Step 1: ...".
            if (options == null) {
                options = new ArrayList<Option>();
                // When the help has a video, its option is placed ahead of the step text.
                if (help.hasVideo())
                    options.add(new Option.Video("Watch help video", help.getYouTubeVideoId(), board.getContainer()));
                options.add(new Option(
                    "Step " + (help.getCurrentStepCount() + 1) + ": " + getDescription(help, board)));
            }
            return options;
        }
    }

    public class StepButtonIcon extends StepButton {
        public StepButtonIcon(Condition postCondition, String description) {
            super(postCondition, description);
        }

        /**
         * Produces the same text as the StepButton version.
         */
        @Override
        protected String getDescription(Help help, Board board) {
            return
                "Touch the action button named '" + ((HelpAction) help).getAction().getTitle(board) +
                    "'" + description;
        }
    }
    
    public class StepStat extends StepButton {
        /**
         * Takes description before condition, the reverse of the StepButton constructor.
         */
        public StepStat(String description, Condition postCondition) {
            super(postCondition, description);
        }

        @Override
        public String getDescription(Help help, Board board) {
            return description;
        }
    }
    
    /**
     * General condition for a help. If a help has this as postCondition
     * it will be finished when the action is performed.
     */
    public static final Condition condActionDone = new Condition() {
        @Override
        public boolean conditionValid(Help help, Board board) {
            List<Change> changes = board.getChanges();
            // An empty change list means no action has been performed yet.
            if (changes.size() <= 0)
                return false;
            else {
                Action lastAction = changes.get(changes.size() - 1).getAction();
                Action helpAction = ((HelpAction) help).getAction();
                // Matching is by class name, so any instance of the same action class counts as
                // done, not just the help's own action object.
                return
                    lastAction.getClass().getName().equals(helpAction.getClass().getName());
            }
        }
    };
    
    public static final Condition condActionCanPerform = new Condition() {
        @Override
        public boolean conditionValid(Help help, Board board) {
            // Evaluated afresh on each call, against the board's current selection.
            return ((HelpAction) help).getAction().canPerformAction(board, board.getSelection());
        }
    };
}
