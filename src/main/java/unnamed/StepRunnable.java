/*
 * Runs one delayed step of a round on the activity. Kind 1 calls generateSequence before
 * playSequence, while kinds 2 and 3 skip it, so a mistake repeats the same letters. Kind 0 only
 * switches to INPUT and enables the letters.
 */
package unnamed;

import com.dalvitra.GameActivity;

/**
 * A step of the game: kind 0 lets the player answer, kind 1 starts the next round, kinds 2 and 3 show the current
 * sequence (after a mistake, and at the start).
 */
public final class StepRunnable implements Runnable {
    private final GameActivity activity;
    private final int kind;

    public StepRunnable(GameActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.state = GameState.INPUT;
                activity.setLetterButtonsEnabled(true);
                break;
            case 1:
                activity.generateSequence();
                activity.playSequence();
                break;
            default:
                activity.playSequence();
                break;
        }
    }
}
