/*
 * Steps through a sequence of parts, each offering options; implementations track the current
 * part, switch to a chosen part, and filter actions.
 */
package se.privafen.how.help;

import java.util.List;

import se.privafen.ctrl.Container;
import se.privafen.how.Action;

public interface Guide {

    public static interface Part {

        public List<Option> getOptions();

        void activate();

    }

    public Part getCurrentPart();

    public Container getContainer();



    public Part getNextPart();

    public void setNextPart(Part part);

    public boolean includeAction(Action action);

}
