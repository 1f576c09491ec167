/*
 * Judges each press, only in INPUT, against activity.sequence at activity.dotIndex. A wrong letter
 * shows red, zeroes the streak and schedules a replay; a right one shows the letter's colour and
 * advances the dot. After the last right letter the game is won at config.targetStreak, or else
 * config.timeBonus is added and a new round is scheduled.
 */
package unnamed;

import android.view.View;

import com.dalvitra.GameActivity;

/** A press of a letter button; kind 1, the only kind, is a press during play. */
public final class LetterClickListener implements View.OnClickListener {
    private final GameActivity activity;
    private final int letter;

    public LetterClickListener(GameActivity activity, int letter, int kind) {
        this.activity = activity;
        this.letter = letter;
    }

    @Override
    public void onClick(View view) {
        if (activity.state != GameState.INPUT) {
            return;
        }
        if (((Number) activity.sequence.get(activity.dotIndex)).intValue() != letter) {
            activity.flashLetter(letter, GameActivity.RED);
            activity.setDotColor(activity.dotIndex, GameActivity.RED);
            activity.streak = 0;
            activity.updateHud();
            nextStep(2);
            return;
        }
        activity.flashLetter(letter, activity.letterColors[letter]);
        activity.setDotColor(activity.dotIndex, GameActivity.YELLOW);
        activity.dotIndex++;
        if (activity.dotIndex < activity.sequence.size()) {
            return;
        }
        activity.streak++;
        activity.maxStreak = Math.max(activity.maxStreak, activity.streak);
        // Each finished sequence adds 100 times the new streak: 100, 200 and 300 for three in a
        // row, 600 in all.
        activity.score += 100 * activity.streak;
        if (activity.streak >= activity.config.targetStreak) {
            activity.updateHud();
            activity.endGame(true);
            return;
        }
        activity.timeLeftMillis += activity.config.timeBonus;
        activity.startCountdown();
        activity.updateHud();
        nextStep(1);
    }

    private void nextStep(int kind) {
        activity.state = GameState.TRANSITION;
        activity.setLetterButtonsEnabled(false);
        // Leaving INPUT and disabling the letters first means presses during the 450 ms wait are
        // ignored. StepRunnable kind 1 then draws a new sequence, and kind 2 repeats the current
        // one.
        activity.handler.postDelayed(new StepRunnable(activity, kind), 450L);
    }
}
