/*
 * listOf views an array as a list that shares its storage, so set() writes through to the array.
 * indices suits enhanced-for loops over positions and is empty for an empty list.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** A fixed-size list of the given items, in their order. */
    public static <T> List<T> listOf(T[] items) {
        return Arrays.asList(items);
    }

    /** The indexes of the list, 0 to size - 1. */
    public static int[] indices(List<?> list) {
        int[] indexes = new int[list.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = i;
        }
        return indexes;
    }
}
