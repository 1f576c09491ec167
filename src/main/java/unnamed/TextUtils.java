/*
 * Right-aligns text in a fixed field: padStart("0", 6) gives five spaces then 0, and text of width
 * characters or more comes back unchanged.
 */
package unnamed;

public final class TextUtils {
    private TextUtils() {
    }

    /** Pads text on the left with spaces up to width characters. */
    public static String padStart(String text, int width) {
        StringBuilder padded = new StringBuilder(width);
        for (int i = text.length(); i < width; i++) {
            padded.append(' ');
        }
        return padded.append(text).toString();
    }
}
