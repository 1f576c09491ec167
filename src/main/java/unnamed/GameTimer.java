/*
 * Runs the game clock in 100 ms ticks, copying each remaining time into activity.timeLeftMillis
 * before refreshing its text. At the end it forces the time to 0 first, so the shown time reads
 * zero, and then ends the game as a defeat.
 */
package unnamed;

import android.os.CountDownTimer;

import com.dalvitra.GameActivity;

/** The game's clock: counts the time left down, and time's up is a defeat. */
public final class GameTimer extends CountDownTimer {
    private final GameActivity activity;

    public GameTimer(GameActivity activity, long millis) {
        super(millis, 100L);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.timeLeftMillis = millisUntilFinished;
        activity.updateTimerText();
    }

    @Override
    public void onFinish() {
        activity.timeLeftMillis = 0L;
        activity.updateTimerText();
        activity.endGame(false);
    }
}
