/*
 * Supplies a fresh list of resting FlashRunnables, one per entry of activity.letterColors, so each
 * list position equals its letter index.
 */
package unnamed;

import com.dalvitra.GameActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Makes the runnables that put each letter back to rest; kind 0 is that list, the only kind. */
public final class RunnableFactory implements Supplier<List<Runnable>> {
    private final GameActivity activity;

    public RunnableFactory(int kind, GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public List<Runnable> get() {
        List<Runnable> resets = new ArrayList<>();
        // The list is sized from letterColors when get() runs, so that array must be set by then.
        for (int letter = 0; letter < activity.letterColors.length; letter++) {
            resets.add(new FlashRunnable(activity, letter, 2));
        }
        return resets;
    }
}
