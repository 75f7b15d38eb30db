/*
 * A general step with a fixed post-condition, whose options are built on the first request: an
 * optional video entry followed by the numbered description.
 */
package se.privafen.how.help;

import java.util.ArrayList;
import java.util.List;

import se.privafen.what.Board;

public class StepImpl implements Step {
    private List<Option> options = null;
    private final String description;
    private final Condition condition;
    
    public StepImpl(Condition condition, String description) {
        this.description = description;
        this.condition = condition;
    }
    
    @Override
    public Condition getPostCondition() {
        return condition;
    }
    
    @Override
    public List<Option> getOptions(Help help, Board board) {
        // The step number is taken from the help's counter at that first call and is never
        // refreshed in later calls.
        if (options == null) {
            options = new ArrayList<Option>();
            
            if (help.hasVideo())
                options.add(new Option.Video("Watch help video", help.getYouTubeVideoId(), board.getContainer()));
            
            options.add(new Option("Step " + (help.getCurrentStepCount() + 1) + ": " + description));
        }
        
        return options;
    }
}
