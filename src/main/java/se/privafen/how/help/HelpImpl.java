/*
 * Holds a help's texts, optional video id, ordered step list and step counter, plus a key/value
 * map for state kept during a help session. The counter starts at 0; moveToNextStep advances it
 * and restartHelp resets it. getCurrentStep returns the step at the counter, or null once the
 * counter has passed the last step. performHelp hands the help to the touch controller when it has
 * steps, and shows its video when one is set.
 */
package se.privafen.how.help;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.privafen.ctrl.InteractionDraw;

public class HelpImpl implements Help {
    private int currentStep = 0;
    private List<Step> steps = new ArrayList<>();
    /**
     * Persists across steps; restartHelp does not clear it.
     */
    private final Map<String, Object> sessionValues
        = new HashMap<String, Object>();
    private final String helpCategory;
    private final String title;
    private final String description;
    private final String youTubeVideoId;
    
    public HelpImpl(String helpCategory, String title, String description,
            String youTubeVideoId) {
        this.helpCategory = helpCategory;
        this.title = title;
        this.description = description;
        this.youTubeVideoId = youTubeVideoId;
    }
    
    @Override
    public boolean hasInteractiveHelp() {
        return steps.size() > 0;
    }
    
    @Override
    public boolean hasVideo() {
        return youTubeVideoId != null;
    }
    
    @Override
    public String getYouTubeVideoId() {
        return youTubeVideoId;
    }

    /**
     * Returns the live list, so changes made through it alter this help directly.
     */
    public List<Step> getSteps() {
        return steps;
    }

    @Override
    public int getCurrentStepCount() {
        return currentStep;
    }
    
    @Override
    public boolean moveToNextStep() {
        // The counter rises even past the end. With two steps, the first call moves 0 to 1 and
        // returns true; the next moves 1 to 2 and returns false.
        currentStep++;
        return steps.size() > currentStep;
    }

    /**
     * Fluent method to add new step to this help.
     * @param step
     * @return this, not a copy
     */
    public Help addStep(Step step) {
        steps.add(step);
        return this;
    }
    
    public void restartHelp() {
        // Resets only the counter. Session values and any option lists the steps have already
        // cached stay as they are.
        currentStep = 0;
    }

    @Override
    public String getHelpCategory() {
        return helpCategory;
    }
    
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }
    
    @Override
    public boolean hasCurrentStep() {
        return steps != null && steps.size() > currentStep;
    }

    @Override
    public Step getCurrentStep() {
        // Returns null instead of throwing once every step is passed.
        return hasCurrentStep() ? steps.get(currentStep) : null;
    }
    
    @Override
    public Object getSessionValue(String key) {
        return sessionValues.get(key);
    }
    
    @Override
    public void setSessionValue(String key, Object obj) {
        sessionValues.put(key, obj);
    }
    
    @Override
    public void performHelp(InteractionDraw interactionDraw) {
        
        // Only a help with at least one step becomes the active help, and the controller's active
        // actions are reset afterwards.
        if (hasInteractiveHelp()) {
            interactionDraw.getTouchDrawController().getButtonLayoutEdgeAndHelp()
                .setActiveHelp(this);
            interactionDraw.getTouchDrawController().resetActiveActions();
        }
        
        // Runs independently of the step check, so a help with only a video still shows it.
        if (hasVideo()) {
            interactionDraw.getContainer().showYouTubeVideoOnce(getYouTubeVideoId());
        }
    }
}
