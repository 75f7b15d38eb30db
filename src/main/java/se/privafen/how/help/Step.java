package se.privafen.how.help;

import java.util.List;

import se.privafen.what.Board;

/**
 * A single step of an interactive help and the options it shows.
 */
public interface Step {
    Condition getPostCondition();

    /**
     * @return the options of this step
     */
    List<Option> getOptions(Help help, Board board);
}
