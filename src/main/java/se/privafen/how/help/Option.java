/*
 * Represents one entry shown for a help step or guide: a line of text, optionally paired with a
 * button that does something when pressed. The base class has no button, and its performAction
 * does nothing. ActionButton builds a square ">>" text button sized in screen millimetres. Its
 * subclasses decide what pressing the button does: play a video, move a guide on or end it, or
 * start a help. Callers check hasActionButton before using getActionButton.
 */
package se.privafen.how.help;

import se.privafen.ctrl.Container;
import se.privafen.ctrl.ViewAndWindow;
import se.privafen.ui.Button;
import se.privafen.ui.ButtonText;
import se.privafen.ui.RgbColor;
import se.privafen.what.Rectangle;

public class Option {
    private String description;

    public Option(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public boolean hasActionButton() {
        return false;
    }

    /**
     * If {@code hasActionButton == true} then this method returns the corresponding
     * button, else it returns null.
     *
     * @return the button or null
     */
    public Button getActionButton() {
        return null;
    }

    /**
     * If {@code hasActionButton == true} then this method performs the action
     * of this option, else it does nothing.
     */
    public void performAction(Container container, Guide guide) {
    }

    /**
     * Button option that moves a guide to its following part, or ends the guide when none is left.
     */
    public static class NextPart extends Option.ActionButton {

        public NextPart(Container container) {
            super("Next part", container);
        }

        @Override
        public void performAction(Container container, Guide guide) {

            Guide.Part nextPart = guide.getNextPart();
            // A null next part means the guide is finished: the user is told so, and the guide is
            // removed from the help button layout.
            if (nextPart == null) {
                container.getInteractionDraw().getPlatform().showUserMsg("Guide is done.");
                // Remove guide help from help system
                container.getInteractionDraw().getTouchDrawController().getButtonLayoutEdgeAndHelp()
                    .setGuide(null);
            } else {
                guide.setNextPart(nextPart);
            }
        }
    }

    /**
     * Option which plays the youtube video with the specified key
     */
    public static class Video extends ActionButton {
        private String youtubeKey;

        public Video(String description, String youtubeKey, Container container) {
            super(description, container);
            this.youtubeKey = youtubeKey;
        }

        public String getYoutubeKey() {
            return youtubeKey;
        }

        @Override
        public void performAction(Container container, Guide guide) {
            // Plays the stored key through the platform; the guide argument is ignored.
            container.getInteractionDraw().getPlatform().playYouTubeVideo(youtubeKey);
        }
    }

    public static class HelpingAndNextPart extends Helping {
        private Guide.Part nextPart;

        public HelpingAndNextPart(String description, Help help, Guide.Part nextPart, Container container) {
            super(description, help, container);
            this.nextPart = nextPart;
        }

        @Override
        public void performAction(Container container, Guide guide) {
            // Starts the help first, then moves the guide on to the part given at construction.
            super.performAction(container, guide);
            guide.setNextPart(nextPart);
        }
    }

    public static class Helping extends ActionButton {
        private Help help;

        public Helping(String description, Help help, Container container) {
            super(description, container);
            this.help = help;
        }

        public Help getHelp() {
            return help;
        }

        @Override
        public void performAction(Container container, Guide guide) {
            // Reaches the interaction through the guide's container rather than the container
            // argument, so a null guide fails here.
            help.performHelp(guide.getContainer().getInteractionDraw());
        }
    }

    public static class ActionButton extends Option {
        private Button button;

        public ActionButton(String description, Container container) {
            super(description);

            ViewAndWindow window = container.getInteractionDraw().getViewAndWindow();
            RgbColor textBrush = container.getBrushSchema().getActionButtonText();

            // The side is 5 mm in screen dots; at 10 dots per mm the button is 50 by 50 dots at
            // the origin. Text height scales the same way: a setting of 3 gives 30 dots.
            final float side = 5 * window.getDotsForOneMmOnScreen();
            final float textHeight = window.getDotsForOneMmOnScreen()
                * container.getInteractionSettings().getActionBottomMaxTextHeight();
            final float borderWidth = 1.0f;
            // Every ActionButton gets the same ">>" label; the option's description is kept
            // separately as its text.
            button =
                new ButtonText(
                    new Rectangle(0, 0, side, side),
                    borderWidth,
                    container.getBrushSchema().getActionCancel(),
                    container.getBrushSchema().getActionButtonDown(),
                    container.getBrushSchema().getActionCancel(),
                    textBrush,
                    textHeight,
                    ">>");
        }

        @Override
        public boolean hasActionButton() {
            return true;
        }
        
        @Override
        public Button getActionButton() {
            return button;
        }
    }
}
