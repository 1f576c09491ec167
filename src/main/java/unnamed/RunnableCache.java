/*
 * Memoizes a Supplier's runnable list, so every caller gets the same objects and a posted runnable
 * can be found again by identity. A null result makes the next get() ask the factory again.
 */
package unnamed;

import java.util.List;
import java.util.function.Supplier;

/** Builds the list on the first get() and hands back the same list, the same runnables, after that. */
public final class RunnableCache {
    private final Supplier<List<Runnable>> factory;
    private List<Runnable> runnables;

    public RunnableCache(Supplier<List<Runnable>> factory) {
        this.factory = factory;
    }

    public List<Runnable> get() {
        if (runnables == null) {
            runnables = factory.get();
        }
        return runnables;
    }
}
