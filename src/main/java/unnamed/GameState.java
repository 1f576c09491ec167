package unnamed;

/**
 * Phases of one game; LetterClickListener acts on a press only in INPUT.
 */
public enum GameState {
    /** Between rounds, before a sequence is shown. */
    TRANSITION,
    /** The sequence is flashing. */
    SHOWING,
    /** The player repeats the sequence. */
    INPUT,
    /** The game has ended. */
    FINISHED
}
