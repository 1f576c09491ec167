/*
 * Immutable totals read back by PrefsStore.loadStats, each 0 when its preference key has never
 * been written.
 */
package unnamed;

public final class PlayerStats {
    public final int wins;
    public final int losses;
    public final long totalScore;
    public final int maxStreak;
    public final int totalXp;

    public PlayerStats(int wins, int losses, long totalScore, int maxStreak, int totalXp) {
        this.wins = wins;
        this.losses = losses;
        this.totalScore = totalScore;
        this.maxStreak = maxStreak;
        this.totalXp = totalXp;
    }
}
