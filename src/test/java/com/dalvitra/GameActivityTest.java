/*
 * Plays GameActivity under Robolectric, advancing the paused main looper by hand so that flashes,
 * steps and the countdown run only as far as each test asks. start builds a fresh activity, and
 * the helpers wait for input, press the right letters and read dots, overlays and stored
 * preferences; each test then checks one rule.
 */
package com.dalvitra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.GameState;
import unnamed.ResultOverlayBinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    /**
     * Replaces the current activity on each call, so one test may start two games; a null level
     * sends no extra.
     */
    private GameActivity start(Integer level) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
        if (level != null) {
            intent.putExtra("game_level", level);
        }
        // setup() takes the activity through create, start, resume and visible, so the game is
        // running when this returns.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        return game = controller.get();
    }

    /**
     * Advances the main looper's clock by millis, running every callback that falls due, in time
     * order.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void untilInput() {
        // Polls in 50 ms steps for at most 200 × 50 = 10 000 ms, so a game that never reaches
        // INPUT fails the assert instead of looping forever.
        for (int i = 0; i < 200 && game.state != GameState.INPUT; i++) {
            idle(50);
        }
        assertEquals(GameState.INPUT, game.state);
    }

    private View letter(int index) {
        return game.letterButtons.get(index);
    }

    private void enterSequence() {
        // Presses over a copy of the sequence, each expected letter by index, so the loop never
        // iterates the activity's own list while the presses act on the game.
        for (Object letter : new ArrayList<Object>(game.sequence)) {
            letter(((Number) letter).intValue()).performClick();
        }
    }

    private void win() {
        for (int round = 0; round < game.config.targetStreak; round++) {
            untilInput();
            enterSequence();
        }
    }

    private int dotColor(int index) {
        // Reads the fill colour from the default state of the dot's GradientDrawable background.
        return ((GradientDrawable) game.dots.get(index).getBackground()).getColor().getDefaultColor();
    }

    private ResultOverlayBinding overlay(boolean victory) {
        return victory ? game.binding.victoryOverlay : game.binding.defeatOverlay;
    }

    private SharedPreferences prefs() {
        return game.store.prefs;
    }

    @Test
    public void startsAtLevelOneOrTheClampedLevel() {
        start(null);
        // Without an extra the game runs level 1: a streak of 3 to win, 650 ms flashes, a
        // one-minute clock and a score padded to six characters.
        assertEquals(1, game.config.level);
        assertEquals(3, game.config.targetStreak);
        assertEquals(650L, game.config.flashDelay);
        assertEquals("1:00", game.binding.timeValue.getText().toString());
        assertEquals("     0", game.binding.scoreValue.getText().toString());
        assertEquals("Pause", game.binding.pauseButton.getText().toString());
        assertFalse(letter(0).isEnabled());

        start(99);
        assertEquals(10, game.config.level);
        assertEquals(15, game.config.targetStreak);
        assertEquals(5000L, game.config.timeBonus);
    }

    @Test
    public void showsEachLetterInTurnThenEnablesTheLetters() {
        start(null);
        List sequence = new ArrayList<Object>(game.sequence);
        // At 801 ms the first letter of the sequence is lit; each letter then takes 650 ms lit
        // plus 150 ms dark.
        idle(801);
        assertEquals(GameState.SHOWING, game.state);
        for (Object shown : sequence) {
            View button = letter(((Number) shown).intValue());
            assertEquals(1.045f, button.getScaleX(), 0.001f);
            assertFalse(button.isEnabled());
            // A press while the sequence shows is ignored.
            button.performClick();
            // dotIndex staying 0 shows that the press was not judged, since the state is SHOWING,
            // not INPUT.
            assertEquals(0, game.dotIndex);
            idle(650);
            assertEquals(1.0f, button.getScaleX(), 0.001f);
            // The 150 ms gap brings the clock to the next letter's flash, 800 ms after the
            // previous one.
            idle(150);
        }
        untilInput();
        assertTrue(letter(0).isEnabled());
        assertEquals(sequence, game.sequence);
    }

    @Test
    public void aRightSequenceScoresAddsTimeAndBringsANewSequence() {
        start(null);
        untilInput();
        List previous = new ArrayList<Object>(game.sequence);
        // Read before the presses; no time passes in between, so the only change is the bonus.
        long timeLeft = game.timeLeftMillis;
        enterSequence();
        for (int i = 0; i < 4; i++) {
            // Each of the four dots turns yellow for a right letter.
            assertEquals(GameActivity.YELLOW, dotColor(i));
        }
        assertEquals(1, game.streak);
        // Streak 1 scores 100 × 1 = 100, right-aligned in six characters.
        assertEquals("   100", game.binding.scoreValue.getText().toString());
        assertEquals("X1", game.binding.streakValue.getText().toString());
        // Level 1 adds 3000 ms for a finished sequence.
        assertEquals(timeLeft + 3000L, game.timeLeftMillis);
        assertFalse(letter(0).isEnabled());

        untilInput();
        // A new round draws a fresh sequence and resets the dots to gray.
        assertNotEquals(previous, game.sequence);
        assertEquals(GameActivity.GRAY, dotColor(0));
    }

    @Test
    public void aSecondFlashOfALetterRestartsItsResetWindow() {
        start(null);
        untilInput();
        // Presses the first expected letter, then the same letter again 100 ms later, right or
        // wrong; either press flashes it.
        View first = letter(((Number) game.sequence.get(0)).intValue());
        first.performClick();
        idle(100);
        first.performClick();
        idle(100);
        // Checks fall 100 and 200 ms after the second press, which is 200 and 300 ms after the
        // first: the letter is still lit at the first check and at rest by the second.
        assertEquals(1.045f, first.getScaleX(), 0.001f);
        idle(100);
        assertEquals(1.0f, first.getScaleX(), 0.001f);
    }

    @Test
    public void aWrongPressResetsTheStreakAndShowsTheSameSequenceAgain() {
        start(null);
        untilInput();
        enterSequence();
        untilInput();
        List sequence = new ArrayList<Object>(game.sequence);
        // Adding 1 modulo 4 always picks a different letter index: 3 becomes 0, and 1 becomes 2.
        letter((((Number) sequence.get(0)).intValue() + 1) % 4).performClick();
        assertEquals(GameActivity.RED, dotColor(0));
        // The streak of 1 earned in the first round drops to 0.
        assertEquals(0, game.streak);
        assertEquals("X0", game.binding.streakValue.getText().toString());
        assertEquals(GameState.TRANSITION, game.state);

        // After the 450 ms step delay the same sequence is replayed, with its dots back to gray.
        idle(450);
        assertEquals(GameState.SHOWING, game.state);
        assertEquals(GameActivity.GRAY, dotColor(0));
        untilInput();
        assertEquals(sequence, game.sequence);
    }

    @Test
    public void theClockRunningOutIsADefeat() {
        start(null);
        // The 60 000 ms clock plus one 100 ms tick, so the timer's finish has run.
        idle(60_100);
        assertEquals(GameState.FINISHED, game.state);
        assertEquals("0:00", game.binding.timeValue.getText().toString());
        assertEquals(View.VISIBLE, overlay(false).root.getVisibility());
        assertEquals(View.GONE, overlay(true).root.getVisibility());
        // A level 1 defeat with score 0 earns 25 XP.
        assertEquals("+25", overlay(false).xpValue.getText().toString());
        assertFalse(game.binding.pauseButton.isEnabled());
        assertEquals(1, prefs().getInt("losses", 0));
        assertEquals(0, prefs().getInt("wins", 0));
        assertEquals(25, prefs().getInt("total_xp", 0));
    }

    @Test
    public void pauseStopsTheClockAndResumeShowsTheSequenceAgain() {
        start(null);
        untilInput();
        game.binding.pauseButton.performClick();
        assertEquals("Resume", game.binding.pauseButton.getText().toString());
        assertFalse(letter(0).isEnabled());
        long timeLeft = game.timeLeftMillis;
        // 70 s of idling is past the whole minute, yet the clock holds and the game does not end.
        idle(70_000);
        assertEquals(timeLeft, game.timeLeftMillis);
        assertNotEquals(GameState.FINISHED, game.state);

        game.binding.pauseButton.performClick();
        assertEquals("Pause", game.binding.pauseButton.getText().toString());
        assertEquals(GameState.SHOWING, game.state);
        untilInput();
        // Time left fell while the sequence replayed, which shows the clock runs again.
        assertTrue(game.timeLeftMillis < timeLeft);
        assertTrue(letter(0).isEnabled());
    }

    @Test
    public void reachingTheTargetStreakIsAWinAndStoresIt() {
        start(null);
        win();
        assertEquals(GameState.FINISHED, game.state);
        assertEquals(View.VISIBLE, overlay(true).root.getVisibility());
        assertEquals(View.GONE, overlay(false).root.getVisibility());
        // Score 100 + 200 + 300 = 600 on level 1: max(100, 600 / 8 + 50) = 125.
        assertEquals("+125", overlay(true).xpValue.getText().toString());
        assertEquals("   600", overlay(true).scoreValue.getText().toString());
        // The overlay puts the X after the number, while the HUD puts it before.
        assertEquals("3X", overlay(true).streakValue.getText().toString());
        assertEquals(1, prefs().getInt("wins", 0));
        assertEquals(0, prefs().getInt("losses", 0));
        assertEquals(125, prefs().getInt("total_xp", 0));
        assertEquals(600L, prefs().getLong("total_score", 0L));
        assertEquals(3, prefs().getInt("max_streak", 0));
        // Winning level 1 records it as completed and unlocks level 2, one above it.
        assertEquals(new HashSet<>(Arrays.asList("1")), prefs().getStringSet("completed_levels", null));
        assertEquals(2, prefs().getInt("unlocked_level", 0));
    }

    @Test
    public void winningAnEarlierLevelKeepsTheUnlockedLevelAndTheCompletedOnes() {
        start(2);
        // Stored progress is written after start but before any result, and commit() writes it at
        // once, so the win reads it back.
        prefs().edit().putInt("unlocked_level", 5).putStringSet("completed_levels",
                new HashSet<>(Arrays.asList("4", "1"))).commit();
        win();
        // A win on level 2 would unlock 3, but the higher stored 5 is kept.
        assertEquals(5, prefs().getInt("unlocked_level", 0));
        assertEquals(new HashSet<>(Arrays.asList("1", "2", "4")), prefs().getStringSet("completed_levels", null));
        assertEquals(Arrays.asList(1, 2, 4), game.store.getCompletedLevels());
    }

    @Test
    public void claimClosesTheScreen() {
        start(null);
        win();
        overlay(true).actionButton.performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void restartStartsAFreshGame() {
        start(null);
        untilInput();
        enterSequence();
        // 60 s of idling runs out the clock despite the 3000 ms bonus, since time already passed
        // while the sequence showed.
        idle(60_000);
        assertEquals(GameState.FINISHED, game.state);
        overlay(false).actionButton.performClick();
        assertEquals(View.GONE, overlay(false).root.getVisibility());
        assertTrue(game.binding.pauseButton.isEnabled());
        assertEquals("1:00", game.binding.timeValue.getText().toString());
        assertEquals("     0", game.binding.scoreValue.getText().toString());
        assertEquals("X0", game.binding.streakValue.getText().toString());
        untilInput();
    }

    @Test
    public void statsAddUpOverTwoGamesAndAResultIsStoredOnce() {
        start(null);
        untilInput();
        enterSequence();
        // 65 s empties the clock and stores one loss with score 100 and streak 1.
        idle(65_000);
        // A second endGame call for the same game must not store a second loss.
        game.endGame(false);
        assertEquals(1, prefs().getInt("losses", 0));

        overlay(false).actionButton.performClick();
        // Restart, then let the clock run out: 61 s covers the full minute with no bonus, as
        // nothing is pressed.
        idle(61_000);
        assertEquals(2, prefs().getInt("losses", 0));
        // Two defeats at 25 XP each give 50; the score and max streak come only from the first
        // game.
        assertEquals(50, prefs().getInt("total_xp", 0));
        assertEquals(100L, prefs().getLong("total_score", 0L));
        assertEquals(1, prefs().getInt("max_streak", 0));
    }

    @Test
    public void leavingTheScreenStopsTheClock() {
        start(null);
        untilInput();
        controller.pause().stop().destroy();
        idle(61_000);
        assertNotEquals(GameState.FINISHED, game.state);
        // No result was stored, so the losses key was never written.
        assertFalse(prefs().contains("losses"));
    }
}
