/*
 * Gives typed, final access to every view of the game screen, set once by the constructor and then
 * read through activity.binding, as ButtonClickListener does for the pause button. The two
 * ResultOverlayBinding fields wrap the victory and defeat overlays, whose visibility the tests
 * check.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

/** The views of activity_game.xml. */
public final class GameActivityBinding {
    public final FrameLayout root;
    public final ResultOverlayBinding defeatOverlay;
    public final View gameDot1;
    public final View gameDot2;
    public final View gameDot3;
    public final View gameDot4;
    public final ImageButton letterAButton;
    public final ImageButton letterIButton;
    public final ImageButton letterPButton;
    public final ImageButton letterRButton;
    public final TextView scoreValue;
    public final TextView streakValue;
    public final TextView timeValue;
    public final Button pauseButton;
    public final ResultOverlayBinding victoryOverlay;

    /**
     * Arguments must come in field order: four ImageButtons, four Views and three TextViews sit
     * side by side, so a swapped pair still compiles and binds a view to the wrong field.
     */
    public GameActivityBinding(FrameLayout root, ResultOverlayBinding defeatOverlay, View gameDot1, View gameDot2,
            View gameDot3, View gameDot4, ImageButton letterAButton, ImageButton letterIButton,
            ImageButton letterPButton, ImageButton letterRButton, TextView scoreValue, TextView streakValue,
            TextView timeValue, Button pauseButton, ResultOverlayBinding victoryOverlay) {
        this.root = root;
        this.defeatOverlay = defeatOverlay;
        this.gameDot1 = gameDot1;
        this.gameDot2 = gameDot2;
        this.gameDot3 = gameDot3;
        this.gameDot4 = gameDot4;
        this.letterAButton = letterAButton;
        this.letterIButton = letterIButton;
        this.letterPButton = letterPButton;
        this.letterRButton = letterRButton;
        this.scoreValue = scoreValue;
        this.streakValue = streakValue;
        this.timeValue = timeValue;
        this.pauseButton = pauseButton;
        this.victoryOverlay = victoryOverlay;
    }
}
