/*
 * Runs one timed memory round for a chosen level. onCreate binds every required view, builds the
 * level settings from the launch intent and calls startGame. startGame schedules a step on the
 * main-thread handler that leads into playSequence, which flashes each letter of a four-entry
 * sequence through delayed runnables. The handler queue, the timer and the state field are shared:
 * startGame, playSequence and endGame each clear pending handler work before scheduling their own.
 * endGame runs once per round, because the FINISHED check and resultSaved guard it; it writes
 * stats to preferences and shows the victory or defeat overlay.
 */
package com.dalvitra;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import unnamed.ButtonClickListener;
import unnamed.CollectionUtils;
import unnamed.EmptyLists;
import unnamed.FlashRunnable;
import unnamed.GameActivityBinding;
import unnamed.GameState;
import unnamed.GameTimer;
import unnamed.LetterClickListener;
import unnamed.LevelConfig;
import unnamed.MathUtils;
import unnamed.PlayerStats;
import unnamed.PrefsStore;
import unnamed.RandomSource;
import unnamed.ResultOverlayBinding;
import unnamed.RunnableCache;
import unnamed.RunnableFactory;
import unnamed.StepRunnable;
import unnamed.TextUtils;
import unnamed.ViewBindings;
import unnamed.BaseActivity;

public final class GameActivity extends BaseActivity {
    /**
     * Fixed colors for dots and highlights; resetDots fills each dot with GRAY as its idle color.
     */
    public static final int YELLOW = Color.rgb(255, 230, 0);
    public static final int RED = Color.rgb(255, 23, 68);
    public static final int GRAY = Color.rgb(220, 220, 220);

    public GameActivityBinding binding;
    public PrefsStore store;
    public LevelConfig config;
    /**
     * Bound to the main looper, so every delayed flash and step runs on the UI thread and may
     * touch views directly.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public CountDownTimer timer;

    public List<ImageButton> letterButtons;
    public List<View> dots;
    /**
     * Holds the letter indices of the current round and starts as the shared empty list;
     * generateSequence fills it with four entries.
     */
    public List sequence = EmptyLists.EMPTY;
    public List previousSequence = EmptyLists.EMPTY;

    public int dotIndex;
    public int pressCount;
    public int score;
    public int streak;
    public int maxStreak;
    /**
     * Remaining round time; startCountdown passes it to a new timer, and startGame resets it to 60
     * seconds.
     */
    public long timeLeftMillis = 60 * 1000L;
    /**
     * When true, playSequence returns without doing anything.
     */
    public boolean inputLocked;
    /**
     * Set once endGame has written this round's stats and cleared by startGame, so each round
     * saves at most once.
     */
    public boolean resultSaved;
    public GameState state;

    /**
     * Index i is the resting drawable for the button at position i of letterButtons, in the order
     * P, A, R, I; resetLetter restores it.
     */
    public final int[] letterBackgrounds = new int[]{
            com.pariqmatcshugeapps.R.drawable.game_letter_p_background,
            com.pariqmatcshugeapps.R.drawable.game_letter_a_background,
            com.pariqmatcshugeapps.R.drawable.game_letter_r_background,
            com.pariqmatcshugeapps.R.drawable.game_letter_i_background
    };
    public final int[] letterColors = new int[]{
            Color.rgb(255, 23, 68),
            Color.rgb(0, 229, 255),
            Color.rgb(255, 0, 168),
            Color.rgb(118, 255, 3)
    };
    /**
     * Per-letter reset runnables; flashLetter posts them and resetLetter and onDestroy cancel them
     * by index.
     */
    public final RunnableCache letterRunnables;

    public GameActivity() {
        super();
        // A new activity starts in TRANSITION until the first round changes it.
        this.state = GameState.TRANSITION;
        this.letterRunnables = new RunnableCache(new RunnableFactory(0, this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(com.pariqmatcshugeapps.R.layout.activity_game, null, false);
        // Parent view and id of the lookup that failed, used for the error message
        View parent = root;
        int missingId = com.pariqmatcshugeapps.R.id.defeat_result_overlay;
        // Each lookup first stores its id in missingId, so any break leaves the throw below naming
        // the first view that was not found. The loop-free block exits early on any null lookup
        // and returns normally only after every view is bound.
        bind:
        {
            View defeatRoot = ViewBindings.findChildViewById(root, com.pariqmatcshugeapps.R.id.defeat_result_overlay);
            if (defeatRoot == null) {
                break bind;
            }
            // Lookups for the result values search inside the defeat overlay, so parent switches
            // to it and the resource name is resolved from there.
            parent = defeatRoot;
            missingId = com.pariqmatcshugeapps.R.id.defeat_match_xp_value;
            TextView defeatXp = (TextView) ViewBindings.findChildViewById(defeatRoot,
                    com.pariqmatcshugeapps.R.id.defeat_match_xp_value);
            if (defeatXp == null) {
                break bind;
            }
            missingId = com.pariqmatcshugeapps.R.id.defeat_score_value;
            TextView defeatScore = (TextView) ViewBindings.findChildViewById(defeatRoot,
                    com.pariqmatcshugeapps.R.id.defeat_score_value);
            if (defeatScore == null) {
                break bind;
            }
            missingId = com.pariqmatcshugeapps.R.id.defeat_streak_value;
            TextView defeatStreak = (TextView) ViewBindings.findChildViewById(defeatRoot,
                    com.pariqmatcshugeapps.R.id.defeat_streak_value);
            if (defeatStreak == null) {
                break bind;
            }
            missingId = com.pariqmatcshugeapps.R.id.restart_button;
            Button restartButton = (Button) ViewBindings.findChildViewById(defeatRoot,
                    com.pariqmatcshugeapps.R.id.restart_button);
            if (restartButton == null) {
                break bind;
            }
            ResultOverlayBinding defeatOverlay = new ResultOverlayBinding((LinearLayout) defeatRoot, defeatXp,
                    defeatScore, defeatStreak, restartButton);

            // The lookups go back to the activity root for the dots, letters, HUD and pause
            // button.
            parent = root;
            missingId = com.pariqmatcshugeapps.R.id.game_dot_1;
            View dot1 = ViewBindings.findChildViewById(root, com.pariqmatcshugeapps.R.id.game_dot_1);
            if (dot1 == null) {
                break bind;
            }
            missingId = com.pariqmatcshugeapps.R.id.game_dot_2;
            View dot2 = ViewBindings.findChildViewById(root, com.pariqmatcshugeapps.R.id.game_dot_2);
            if (dot2 == null) {
                break bind;
            }
            missingId = com.pariqmatcshugeapps.R.id.game_dot_3;
            View dot3 = ViewBindings.findChildViewById(root, com.pariqmatcshugeapps.R.id.game_dot_3);
            if (dot3 == null) {
                break bind;
            }
            missingId = com.pariqmatcshugeapps.R.id.game_dot_4;
            View dot4 = ViewBindings.findChildViewById(root, com.pariqmatcshugeapps.R.id.game_dot_4);
            if (dot4 == null) {
                break bind;
            }
            missingId = com.pariqmatcshugeapps.R.id.game_letter_a_button;
            ImageButton letterAButton = (ImageButton) ViewBindings.findChildViewById(root,
                    com.pariqmatcshugeapps.R.id.game_letter_a_button);
            if (letterAButton == null) {
                break bind;
            }
            missingId = com.pariqmatcshugeapps.R.id.game_letter_i_button;
            ImageButton letterIButton = (ImageButton) ViewBindings.findChildViewById(root,
                    com.pariqmatcshugeapps.R.id.game_letter_i_button);
            if (letterIButton == null) {
                break bind;
            }
            missingId = com.pariqmatcshugeapps.R.id.game_letter_p_button;
            ImageButton letterPButton = (ImageButton) ViewBindings.findChildViewById(root,
                    com.pariqmatcshugeapps.R.id.game_letter_p_button);
            if (letterPButton == null) {
                break bind;
            }
            missingId = com.pariqmatcshugeapps.R.id.game_letter_r_button;
            ImageButton letterRButton = (ImageButton) ViewBindings.findChildViewById(root,
                    com.pariqmatcshugeapps.R.id.game_letter_r_button);
            if (letterRButton == null) {
                break bind;
            }
            missingId = com.pariqmatcshugeapps.R.id.game_score_value;
            TextView scoreValue = (TextView) ViewBindings.findChildViewById(root,
                    com.pariqmatcshugeapps.R.id.game_score_value);
            if (scoreValue == null) {
                break bind;
            }
            missingId = com.pariqmatcshugeapps.R.id.game_streak_value;
            TextView streakValue = (TextView) ViewBindings.findChildViewById(root,
                    com.pariqmatcshugeapps.R.id.game_streak_value);
            if (streakValue == null) {
                break bind;
            }
            missingId = com.pariqmatcshugeapps.R.id.game_time_value;
            TextView timeValue = (TextView) ViewBindings.findChildViewById(root,
                    com.pariqmatcshugeapps.R.id.game_time_value);
            if (timeValue == null) {
                break bind;
            }
            missingId = com.pariqmatcshugeapps.R.id.pause_button;
            Button pauseButton = (Button) ViewBindings.findChildViewById(root, com.pariqmatcshugeapps.R.id.pause_button);
            if (pauseButton == null) {
                break bind;
            }
            missingId = com.pariqmatcshugeapps.R.id.victory_result_overlay;
            View victoryRoot = ViewBindings.findChildViewById(root, com.pariqmatcshugeapps.R.id.victory_result_overlay);
            if (victoryRoot == null) {
                break bind;
            }

            // The remaining lookups search inside the victory overlay.
            parent = victoryRoot;
            missingId = com.pariqmatcshugeapps.R.id.claim_reward_button;
            Button claimButton = (Button) ViewBindings.findChildViewById(victoryRoot,
                    com.pariqmatcshugeapps.R.id.claim_reward_button);
            if (claimButton == null) {
                break bind;
            }
            missingId = com.pariqmatcshugeapps.R.id.victory_match_xp_value;
            TextView victoryXp = (TextView) ViewBindings.findChildViewById(victoryRoot,
                    com.pariqmatcshugeapps.R.id.victory_match_xp_value);
            if (victoryXp == null) {
                break bind;
            }
            missingId = com.pariqmatcshugeapps.R.id.victory_score_value;
            TextView victoryScore = (TextView) ViewBindings.findChildViewById(victoryRoot,
                    com.pariqmatcshugeapps.R.id.victory_score_value);
            if (victoryScore == null) {
                break bind;
            }
            missingId = com.pariqmatcshugeapps.R.id.victory_streak_value;
            TextView victoryStreak = (TextView) ViewBindings.findChildViewById(victoryRoot,
                    com.pariqmatcshugeapps.R.id.victory_streak_value);
            if (victoryStreak == null) {
                break bind;
            }
            ResultOverlayBinding victoryOverlay = new ResultOverlayBinding((LinearLayout) victoryRoot, claimButton,
                    victoryXp, victoryScore, victoryStreak);

            // The inflated root must be a FrameLayout, or this cast throws.
            FrameLayout layout = (FrameLayout) root;
            binding = new GameActivityBinding(layout, defeatOverlay, dot1, dot2, dot3, dot4,
                    letterAButton, letterIButton, letterPButton, letterRButton,
                    scoreValue, streakValue, timeValue, pauseButton, victoryOverlay);
            setContentView(layout);

            // A missing extra defaults to 1, and the clamp keeps level between 1 and 10, so level
            // - 1 always indexes the ten-entry tables. For example, level 3 picks 5, 550 and 3000;
            // only level 10 gets 5000.
            int level = MathUtils.clamp(getIntent().getIntExtra("game_level", 1), 1, 10);
            config = new LevelConfig(
                    level,
                    (new int[]{3,4,5,6,7,8,9,10,12,15})[level - 1],
                    (new long[]{650,600,550,500,460,420,380,340,300,260})[level - 1],
                    level == 10 ? 5000L : 3000L
            );
            store = new PrefsStore(this);
            timeLeftMillis = 60 * 1000L;

            // Letter order P, A, R, I matches letterBackgrounds
            letterButtons = CollectionUtils.listOf(new ImageButton[]{
                    binding.letterPButton,
                    binding.letterAButton,
                    binding.letterRButton,
                    binding.letterIButton
            });
            // dots.get(i) is the i-th progress dot; setDotColor bounds-checks against this list's
            // size.
            dots = CollectionUtils.listOf(new View[]{
                    binding.gameDot1,
                    binding.gameDot2,
                    binding.gameDot3,
                    binding.gameDot4
            });

            int index = 0;
            for (ImageButton button : letterButtons) {
                button.setOnClickListener(new LetterClickListener(this, index++, 1));
            }
            // Each of the three buttons gets a listener with its own code, so one listener class
            // serves pause, claim and restart.
            binding.pauseButton.setOnClickListener(new ButtonClickListener(this, 0));
            binding.victoryOverlay.actionButton.setOnClickListener(new ButtonClickListener(this, 1));
            binding.defeatOverlay.actionButton.setOnClickListener(new ButtonClickListener(this, 2));

            startGame();
            return;
        }
        // Reached only when the block was left by break; the message carries the resource name of
        // the id that failed.
        throw new NullPointerException("Missing required view with ID: "
                .concat(parent.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Clears pending flash and step runnables so none of them touch views after destruction.
        handler.removeCallbacksAndMessages(null);

        // Letter resets are posted on each button's own queue, not on handler, so each one is
        // removed separately. letterButtons is null if onCreate threw before binding.
        if (letterButtons != null) {
            int index = 0;
            for (ImageButton button : letterButtons) {
                button.removeCallbacks(letterRunnables.get().get(index++));
            }
        }

        super.onDestroy();
    }

    public final void startGame() {
        // Restart begins by stopping the old timer and all scheduled work, so nothing from a
        // previous round fires into the new one.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);

        resultSaved = false;
        inputLocked = false;
        state = GameState.TRANSITION;
        dotIndex = 0;
        pressCount = 0;
        score = 0;
        streak = 0;
        maxStreak = 0;
        timeLeftMillis = 60 * 1000L;
        sequence = EmptyLists.EMPTY;
        // Reset to empty so the repeat check in generateSequence compares against no earlier
        // round.
        previousSequence = EmptyLists.EMPTY;

        binding.victoryOverlay.root.setVisibility(View.GONE);
        binding.defeatOverlay.root.setVisibility(View.GONE);
        binding.pauseButton.setEnabled(true);
        binding.pauseButton.setText(com.pariqmatcshugeapps.R.string.pause);

        updateHud();
        resetDots();
        // Letters stay disabled until the sequence has been shown; playSequence also disables them
        // while flashing.
        setLetterButtonsEnabled(false);
        startCountdown();
        generateSequence();
        // The timer starts before the first sequence is shown, so the delay before showing counts
        // against the 60 seconds.
        handler.postDelayed(new StepRunnable(this, 3), 450L);
    }

    public final void startCountdown() {
        // Cancelling first keeps only one timer running. The new one starts from the current
        // timeLeftMillis, so a later call continues from the time left rather than from 60
        // seconds.
        if (timer != null) {
            timer.cancel();
        }
        timer = new GameTimer(this, timeLeftMillis).start();
    }

    public final void generateSequence() {
        previousSequence = sequence;
        // Always four entries, one per letter slot.
        List<Integer> candidate = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            candidate.add(RandomSource.DEFAULT.nextInt());
        }

        // Avoid repeating the previous sequence by shifting its last letter
        if (candidate.equals(previousSequence) && !candidate.isEmpty()) {
            int index = candidate.size() - 1;
            int currentLetter = candidate.get(index);
            // Adding one mod 4 moves the last letter to the next index and wraps 3 to 0, so the
            // new sequence differs from the last one in exactly that slot.
            candidate.set(index, (currentLetter + 1) % 4);
        }
        sequence = candidate;
        // A new sequence restarts progress, so the dot pointer and the dot colors go back to their
        // start.
        dotIndex = 0;
        resetDots();
    }

    public final void playSequence() {
        if (inputLocked || state == GameState.FINISHED) {
            return;
        }

        // Clears any pending flashes from an earlier showing, so a replay never overlaps the old
        // schedule.
        handler.removeCallbacksAndMessages(null);
        state = GameState.SHOWING;
        dotIndex = 0;
        resetDots();
        setLetterButtonsEnabled(false);
        for (int i : CollectionUtils.indices(letterButtons)) {
            resetLetter(i);
        }

        // Each letter takes flashDelay plus a 150 ms gap. With flashDelay 550, the flashes start
        // at 350, 1050, 1750 and 2450 ms, each paired action fires 550 ms after its flash, and
        // delay ends at 3150.
        long delay = 350L;
        for (Object letter : sequence) {
            int letterIndex = ((Number) letter).intValue();
            handler.postDelayed(new FlashRunnable(this, letterIndex, 1), delay);
            handler.postDelayed(new FlashRunnable(this, letterIndex, 2), delay + config.flashDelay);
            delay += config.flashDelay + 150L;
        }

        // The final step runs 100 ms after the last slot, once every flash pair has fired.
        handler.postDelayed(new StepRunnable(this, 0), delay + 100L);
    }

    public final void setLetterButtonsEnabled(boolean enabled) {
        for (ImageButton button : letterButtons) {
            button.setEnabled(enabled);
        }
    }

    public final void setDotColor(int index, int color) {
        // An index outside the dot list is ignored instead of throwing.
        if (index < 0 || index >= dots.size()) {
            return;
        }

        View view = dots.get(index);
        // A fresh drawable each call keeps dots from sharing one mutable background, so recoloring
        // one dot leaves the others alone.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        view.setBackground(drawable);
    }

    public final void resetDots() {
        for (View dot : dots) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(GRAY);
            dot.setBackground(drawable);
        }
    }

    public final void highlightLetter(int index, int color) {
        ImageButton button = letterButtons.get(index);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.rgb(10, 10, 10));
        // The stroke is 1 dp converted to pixels and truncated: a density of 2.75 gives 2 px, and
        // any density below 1 gives 0.
        drawable.setStroke((int) (1.0f * getResources().getDisplayMetrics().density), color);
        button.setBackground(drawable);
        // SRC_IN tints the icon's opaque pixels with the highlight color and keeps its
        // transparency.
        button.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        button.setScaleX(1.045f);
        button.setScaleY(1.045f);
    }

    public final void resetLetter(int index) {
        ImageButton button = letterButtons.get(index);
        // Cancels a pending reset so it cannot fire later and undo a new state.
        button.removeCallbacks(letterRunnables.get().get(index));
        button.setBackgroundResource(letterBackgrounds[index]);
        button.clearColorFilter();
        button.setScaleX(1.0f);
        button.setScaleY(1.0f);
    }

    public final void flashLetter(int index, int color) {
        ImageButton button = letterButtons.get(index);
        Runnable reset = letterRunnables.get().get(index);
        // Removal matches by instance. Cancelling first means two quick flashes of the same letter
        // leave one reset, 150 ms after the latest flash, instead of an early reset from the
        // first.
        button.removeCallbacks(reset);
        highlightLetter(index, color);
        button.postDelayed(reset, 150L);
    }

    public final void updateHud() {
        // Pads the score to six characters, for example 420 shown as a six-wide field with leading
        // padding.
        binding.scoreValue.setText(TextUtils.padStart(String.valueOf(score), 6));
        binding.streakValue.setText("X" + streak);
        updateTimerText();
    }

    public final void updateTimerText() {
        // The remaining time is rounded up to whole seconds: 59001 ms shows 1:00, 1 ms shows 0:01,
        // and zero or negative time shows 0:00.
        int totalSeconds = Math.max(0, (int) Math.ceil(timeLeftMillis / 1000.0));
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        binding.timeValue.setText(String.format("%d:%02d", minutes, seconds));
    }

    public final void endGame(boolean won) {
        // A second call after the round has ended does nothing, so a timer finish and a final
        // input cannot both end the game.
        if (state == GameState.FINISHED) {
            return;
        }
        state = GameState.FINISHED;
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        setLetterButtonsEnabled(false);
        binding.pauseButton.setEnabled(false);
        for (int index : CollectionUtils.indices(letterButtons)) {
            resetLetter(index);
        }

        int finalScore = score;
        // A win gives at least 100: score 800 at level 3 gives 800/8 + 150 = 250. A loss gives at
        // least 25: score 1000 gives 1000/20 = 50.
        int reward = won ? Math.max(100, finalScore / 8 + config.level * 50) : Math.max(25, finalScore / 20);
        if (!resultSaved) {
            SharedPreferences prefs = store.prefs;
            int level = config.level;
            PlayerStats stats = store.loadStats();
            // Each stat is loaded, updated and written back in one editor. Wins and losses go up
            // by one, total score adds only non-negative scores, max streak keeps the larger
            // value, and XP adds the reward.
            SharedPreferences.Editor editor = prefs.edit()
                    .putInt("wins", stats.wins + (won ? 1 : 0))
                    .putInt("losses", stats.losses + (!won ? 1 : 0))
                    .putLong("total_score", stats.totalScore + Math.max(0, finalScore))
                    .putInt("max_streak", Math.max(stats.maxStreak, maxStreak))
                    .putInt("total_xp", Math.max(0, reward) + stats.totalXp);
            if (won) {
                List<Integer> completed = store.getCompletedLevels();
                ArrayList<String> completedNames = new ArrayList<>(completed.size());
                for (int completedLevel : completed) {
                    completedNames.add(String.valueOf(completedLevel));
                }
                // Stored levels are converted to strings and placed in a set, so adding an already
                // completed level leaves no duplicate.
                LinkedHashSet<String> completedSet = new LinkedHashSet<>(completedNames);
                completedSet.add(String.valueOf(MathUtils.clamp(level, 1, 10)));
                editor.putStringSet("completed_levels", completedSet);
                // Unlock the next level when the highest unlocked one is beaten
                if (level >= MathUtils.clamp(prefs.getInt("unlocked_level", 1), 1, 10)) {
                    // Winning level 3 when unlocked_level is 3 stores 4. A win at level 10 stays
                    // at 10, and replaying a lower level changes nothing.
                    editor.putInt("unlocked_level", Math.min(10, level + 1));
                }
            }
            // apply writes asynchronously, so the overlay below is shown without waiting for
            // storage.
            editor.apply();
            resultSaved = true;
        }

        // The overlays use the score captured at entry, the same value that was saved.
        String formattedScore = TextUtils.padStart(String.valueOf(finalScore), 6);
        if (won) {
            ResultOverlayBinding victory = binding.victoryOverlay;
            victory.scoreValue.setText(formattedScore);
            victory.streakValue.setText(maxStreak + "X");
            victory.xpValue.setText("+" + reward);
            victory.root.setVisibility(View.VISIBLE);
        } else {
            ResultOverlayBinding defeat = binding.defeatOverlay;
            defeat.scoreValue.setText(formattedScore);
            defeat.streakValue.setText(maxStreak + "X");
            defeat.xpValue.setText("+" + reward);
            defeat.root.setVisibility(View.VISIBLE);
        }
    }
}
