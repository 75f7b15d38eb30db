/*
 * Guide over the actions of the efficient floor-plan mode, using the base class's parts unchanged.
 */
package se.privafen.how.help;

import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.how.Action;
import se.privafen.how.ModeFloorPlanEfficient;

public class GuideCreateFloorPlanEfficient extends GuideAbstract {

    public GuideCreateFloorPlanEfficient(Container container) {
        super(container);
    }

    @Override
    protected List<Action> getActions() {
        // Read during construction, since initiate calls this method from the base constructor.
        return getContainer().getActionModeOrDefaultIfNotExist(ModeFloorPlanEfficient.ID).getActions();
    }

    @Override
    public PartAbstract newPart() {
        return new PartImpl();
    }

    public class PartImpl extends PartAbstract {

        public PartImpl() {
            super();
        }

        @Override
        public void activate() {
            // Plays only the first Video option, through showYouTubeVideoOnce; a part without one
            // does nothing on activation.
            for (Option opt : getOptions()) {
                if (opt instanceof Option.Video) {
                    getContainer().showYouTubeVideoOnce(((Option.Video) opt).getYoutubeKey());
                    break;
                }
            }
        }

    }

}
