/*
 * One deferred change to a letter button, run later on the activity: kind 1 lights it with
 * activity.letterColors[letter], and any other kind rests it, as RunnableFactory's kind 2
 * runnables do.
 */
package unnamed;

import com.dalvitra.GameActivity;

/** Kind 1 lights a letter in its colour, kind 2 puts it back to rest. */
public final class FlashRunnable implements Runnable {
    private final GameActivity activity;
    private final int letter;
    private final int kind;

    public FlashRunnable(GameActivity activity, int letter, int kind) {
        this.activity = activity;
        this.letter = letter;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            activity.highlightLetter(letter, activity.letterColors[letter]);
        } else {
            activity.resetLetter(letter);
        }
    }
}
