/*
 * Opens the game as a home screen would, through the package's launch intent, and renders it with
 * Robolectric's native graphics so the window draws to real pixels. An optional game_level system
 * property becomes the level extra. After one second of simulated time it prints the level and HUD
 * texts, then saves the window as a PNG.
 */
package com.dalvitra;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as a phone's launcher would, with Robolectric as its host: mvn -B test -Dtest=Launcher
 * -Dgame_level=N. The plain test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Integer.parseInt throws NumberFormatException if the property is not a whole number.
        String level = System.getProperty("game_level");
        if (level != null) {
            intent.putExtra("game_level", Integer.parseInt(level));
        }
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The brackets make the score field's padding spaces visible.
        System.out.println("Level " + game.config.level + ": score [" + game.binding.scoreValue.getText()
                + "], streak " + game.binding.streakValue.getText() + ", time " + game.binding.timeValue.getText()
                + ", button " + game.binding.pauseButton.getText());
        View screen = game.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so drawing into it captures the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}
