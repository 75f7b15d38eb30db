package se.privafen.how.help;

import se.privafen.what.Board;

/**
 * Condition that must be true for a Help step to be finished
 *
 */
public interface Condition {

    /**
     * True once the help step's goal is met in the given board state.
     */
    public boolean conditionValid(Help help, Board board);

}
