/*
 * Reads the player's stored results from the private player_stats preferences; loadStats turns
 * each key into a PlayerStats field and defaults missing keys to 0.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The player's stats, kept in the app's SharedPreferences. */
public final class PrefsStore {
    public final SharedPreferences prefs;

    public PrefsStore(Context context) {
        this.prefs = context.getSharedPreferences("player_stats", Context.MODE_PRIVATE);
    }

    public PlayerStats loadStats() {
        return new PlayerStats(prefs.getInt("wins", 0), prefs.getInt("losses", 0), prefs.getLong("total_score", 0L),
                prefs.getInt("max_streak", 0), prefs.getInt("total_xp", 0));
    }

    /** The completed levels, ascending. */
    public List<Integer> getCompletedLevels() {
        List<Integer> levels = new ArrayList<>();
        // Levels are kept as a string set with no order, so they are parsed and sorted as numbers:
        // {"4", "1", "2"} gives 1, 2, 4. A non-numeric entry throws NumberFormatException, and a
        // missing set gives an empty list.
        for (String level : prefs.getStringSet("completed_levels", Collections.emptySet())) {
            levels.add(Integer.parseInt(level));
        }
        Collections.sort(levels);
        return levels;
    }
}
