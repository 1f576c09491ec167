/*
 * Draws sequence letters from one Random shared through DEFAULT, with each of the four indexes
 * equally likely.
 */
package unnamed;

import java.util.Random;

/** Picks the letters of a sequence. */
public final class RandomSource {
    public static final RandomSource DEFAULT = new RandomSource();

    private final Random random = new Random();

    /** A random letter index, 0 to 3 (P, A, R, I). */
    public int nextInt() {
        return random.nextInt(4);
    }
}
