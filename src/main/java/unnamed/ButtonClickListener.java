/*
 * Handles the game's three buttons in one class, chosen by kind. The claim button closes the
 * activity and the restart button starts a new game. Every other kind toggles pause on
 * activity.inputLocked, which serves here as the paused flag.
 */
package unnamed;

import android.view.View;

import com.dalvitra.GameActivity;

/** Kind 0 is the pause button, kind 1 the victory overlay's claim button, kind 2 the defeat overlay's restart. */
public final class ButtonClickListener implements View.OnClickListener {
    private final GameActivity activity;
    private final int kind;

    public ButtonClickListener(GameActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            activity.finish();
        } else if (kind == 2) {
            activity.startGame();
        } else if (activity.inputLocked) {
            activity.inputLocked = false;
            activity.binding.pauseButton.setText(com.pariqmatcshugeapps.R.string.pause);
            activity.startCountdown();
            activity.playSequence();
        } else {
            activity.inputLocked = true;
            activity.timer.cancel();
            // Removing every pending callback also drops scheduled letter resets and steps, so the
            // loop below rests each letter by hand. Resume then replays the sequence from its
            // start.
            activity.handler.removeCallbacksAndMessages(null);
            for (int index : CollectionUtils.indices(activity.letterButtons)) {
                activity.resetLetter(index);
            }
            activity.setLetterButtonsEnabled(false);
            activity.binding.pauseButton.setText(com.pariqmatcshugeapps.R.string.resume);
        }
    }
}
