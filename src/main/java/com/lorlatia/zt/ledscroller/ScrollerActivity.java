/*
 * Shows a text full screen with the colours, scale, direction, blink and speed taken from the
 * launching intent's extras, and moves it with a Runnable that reposts itself on moveHandler.
 * onCreate reads the extras, measures the scaled text, widens the holder when needed, then posts
 * the first tick. Each tick handles the blink, shifts translationX by a step taken from the speed
 * and wraps at the edge, then reposts with the delay at speeds[speed]. applicationData's scales
 * and speeds lists turn the size and speed indexes into values, and onDestroy drops the pending
 * tick.
 */
package com.lorlatia.zt.ledscroller;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Full screen scroller: shows the text of the extras and moves it by the rules of MainActivity's
 * preview loop.
 */
public class ScrollerActivity extends AppCompatActivity {
    ApplicationData applicationData;
    TextView textHolder;
    /**
     * Read from the intent in onCreate; size and speed are indexes into applicationData.scales and
     * speeds, and a directionIndex of 1 moves the text to the right.
     */
    int directionIndex, blinkOn, size, speed;
    /**
     * Width of the display in pixels, set once in onCreate and used for both the step and the wrap
     * point.
     */
    int screenSize = 0;
    /**
     * Drawn width of the text after scaling; half of it is added to half the screen to find where
     * the text has fully left view.
     */
    float textWidth = 0;
    /**
     * Start of the current visible period of the blink; it is reset each time the text is shown
     * again.
     */
    long startTime = 0;
    Handler moveHandler = new Handler();
    Runnable moveRunnable = new Runnable() {
        @Override
        public void run() {
            // Blink: hidden once 100 ms have passed since startTime, shown again 100 ms later.
            if (blinkOn == 1) {
                if ((System.currentTimeMillis() - startTime) >= 100) {
                    textHolder.setAlpha(0);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            textHolder.setAlpha(1);
                            startTime = System.currentTimeMillis();
                        }
                    }, 100);
                }
            } else {
                textHolder.setAlpha(1f);
            }
            // Speed 0 keeps the text centred; the delay then comes from index 1.
            if (speed == 0) {
                textHolder.setTranslationX(0);
                // Reposting still happens, so the loop stays alive and the blink keeps working
                // while the text stands still.
                moveHandler.postDelayed(moveRunnable, applicationData.speeds.get(speed + 1));
                return;
            }
            // 1% of the screen width a tick, and 1.2x to 1.8x at the four highest speeds.
            float translation = screenSize / 100;
            // Counts down from the fastest index, which is 0. With a 1000 px screen the step is 18
            // px at the top speed, then 16, 14 and 12, and 10 px below those.
            int fromTop = applicationData.speeds.size() - 1 - speed;
            if (fromTop < 4) {
                translation = screenSize * (1.8f - 0.2f * fromTop) / 100f;
            }
            // Offset at which the centred text is fully off screen. For example, a 1000 px screen
            // and 400 px text give 500 + 200 = 700.
            float measure = ((screenSize / 2) + (textWidth / 2));
            if (directionIndex == 1) {
                textHolder.setTranslationX(textHolder.getTranslationX() + translation);
                // Past the right edge, the text jumps to the same distance on the left, so it
                // comes back in from the opposite side.
                if (textHolder.getTranslationX() >= measure) {
                    textHolder.setTranslationX(-measure);
                }
            } else {
                textHolder.setTranslationX(textHolder.getTranslationX() - translation);
                if (textHolder.getTranslationX() <= -measure) {
                    textHolder.setTranslationX(measure);
                }
            }
            // The delay at this speed index sets the tick rate, so the speed comes from both the
            // step size and the delay.
            moveHandler.postDelayed(moveRunnable, applicationData.speeds.get(speed));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scroller);
        applicationData = (ApplicationData) getApplication();
        textHolder = findViewById(R.id.textHolder);
        textHolder.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The full display width is read before the text is measured, because both the wrap point
        // and the widening check depend on it.
        screenSize = metrics.widthPixels;

        String text = getIntent().getStringExtra("text");
        directionIndex = getIntent().getIntExtra("direction", 1);
        blinkOn = getIntent().getIntExtra("blink", 0);
        size = getIntent().getIntExtra("scale", 4);
        speed = getIntent().getIntExtra("speed", 4);
        textHolder.setText(text);
        textHolder.setTextColor(getIntent().getIntExtra("textColor", 0xff76ff03));
        findViewById(R.id.backgroundHolder).setBackgroundColor(getIntent().getIntExtra("backColor", 0xff1e1f23));
        textHolder.setScaleX(applicationData.scales.get(size));
        textHolder.setScaleY(applicationData.scales.get(size));
        // setScaleX only changes drawing, not measureText. The measured width is therefore
        // multiplied by the same scale. For example, 200 px at scale 2 gives 400.
        textWidth = Math.round(textHolder.getPaint().measureText(text)) * applicationData.scales.get(size);
        // A text wider than the screen widens its holder, so it is not clipped.
        if (textWidth > screenSize) {
            LinearLayout viewHolder = findViewById(R.id.viewHolder);
            ViewGroup.LayoutParams params = viewHolder.getLayoutParams();
            // The holder is widened to the text's full scaled width, so the text can be centred
            // and translated without being cut.
            params.width = (int) textWidth;
            viewHolder.setLayoutParams(params);
        }
        // Set just before the first tick, so the first hide comes at least 100 ms after start.
        startTime = System.currentTimeMillis();
        moveHandler.postDelayed(moveRunnable, applicationData.speeds.get(speed));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the queued tick so the loop stops with the activity; without it the Runnable
        // would keep reposting itself.
        moveHandler.removeCallbacks(moveRunnable);
    }
}
