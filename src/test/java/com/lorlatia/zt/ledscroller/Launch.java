package com.lorlatia.zt.ledscroller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here, with Robolectric as its host: mvn -B test -Dtest=Launch
 * (not a test: it asserts nothing). Starts the backend stand-in, starts MainActivity, lets the
 * start-up finish, writes target/screenshot.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        // start returns at once if a server is already running, so a second start in the same JVM
        // reuses the first one.
        Backend.start(Backend.PORT);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // There are 50 rounds of 20 ms, about one second. The real sleep gives other threads time
        // to finish, and idleFor then runs the main-looper tasks they posted up to that moment.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size from setup(), so it captures the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
        PrintTexts(root);
        Backend.stop();
    }

    /**
     * This is a depth-first walk that returns before descending at an INVISIBLE or GONE view, so a
     * hidden parent hides its whole subtree. Buttons and edit fields print too because they extend
     * TextView, and only texts of length 0 are skipped.
     */
    static void PrintTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PrintTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
