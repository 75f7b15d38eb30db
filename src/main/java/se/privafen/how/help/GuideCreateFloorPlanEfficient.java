package se.privafen.how.help;

import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.how.Action;

public class GuideCreateFloorPlanEfficient extends GuideAbstract {

    public GuideCreateFloorPlanEfficient(Container container) {
        super(container);
    }

    @Override
    protected List<Action> getActions() {
        // Builds its options from the actions of mode 1.
        return getContainer().getActionModeOrDefaultIfNotExist(1).getActions();
    }

    @Override
    public PartAbstract newPart() {
        return new PartImpl();
    }

    public class PartImpl extends PartAbstract {

        public PartImpl() {
            super();
        }

        /**
         * Shows at most one video: the first Video option of the part.
         */
        @Override
        public void activate() {
            for (Option opt : getOptions()) {
                if (opt instanceof Option.Video) {
                    getContainer().showYouTubeVideoOnce(((Option.Video) opt).getYoutubeKey());
                    break;
                }
            }
        }

    }

}
