/*
 * Fixed settings of one level, with times in milliseconds; the tests expect level 1 to need a
 * streak of 3 with 650 ms flashes.
 */
package unnamed;

/** What a level asks: the streak that wins it, the flash time of a letter and the time a right sequence adds. */
public final class LevelConfig {
    public final int level;
    public final int targetStreak;
    public final long flashDelay;
    public final long timeBonus;

    public LevelConfig(int level, int targetStreak, long flashDelay, long timeBonus) {
        this.level = level;
        this.targetStreak = targetStreak;
        this.flashDelay = flashDelay;
        this.timeBonus = timeBonus;
    }
}
