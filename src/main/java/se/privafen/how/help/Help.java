package se.privafen.how.help;

import se.privafen.ctrl.InteractionDraw;

/**
 * Help attached to an action: a text description, an optional video and optional interactive
 * steps.
 */
public interface Help {

    /**
     * Return the title of the help.
     * 
     * @return the title of the help. Never null
     */
    public String getTitle();

    /**
     * Return the description of the help. Some short text in html that describes the help
     * Shown when then help is selected in the help menu but before the help is performed
     * 
     * @return the description of the help. Never null
     */
    public String getDescription();

    /**
     * Return a title in which category the help belongs to.
     * Used in menus. Several help instances can return the same title to be sorted in the same menu
     * 
     * @return a title in which category the help belongs to. Never null
     */
    public String getHelpCategory();

    /**
     * Get the maximum number steps in the help
     * 
     * @return the maximum number steps in the help
     */
    public int getCurrentStepCount();

    /**
     * Get current in the help. Must enter nextSetp before returned Set is valid
     * 
     * @return the current step in the help. Null if no steps are left
     */
    public Step getCurrentStep();

    /**
     * Move next step. Called before a help step should be performed
     * If no next step exist
     * 
     * @return true if next step exist and false otherwise
     */
    public boolean moveToNextStep();

    /**
     * Get YouTube video id of help video. May be null if no video is available
     * 
     * @return YouTube video id of help video. May be null
     */
    public String getYouTubeVideoId();

    /**
     * Get if this Help instance has a video
     * 
     * @return true if this Help instance has a video. False otherwise
     */
    public boolean hasVideo();

    /**
     * Get if this Help instance has interactive help
     * 
     * @return true if this help instance has interactive help
     */
    public boolean hasInteractiveHelp();

    /**
     * Get if a current help step exists in an interactive help setting
     * 
     * @return true if a current help step exists, false if no more steps exist
     */
    public boolean hasCurrentStep();

    /**
     * Reads the value that setSessionValue stored under the same key on this help instance.
     */
    public Object getSessionValue(String string);

    public void setSessionValue(String string, Object object);

    /**
     * Runs the interactive help through the given drawing interaction.
     */
    public void performHelp(InteractionDraw interactionDraw);

}
