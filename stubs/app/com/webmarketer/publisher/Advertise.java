/*
 * Stand-in for the ad SDK's banner view (com.webmarketer.publisher). Ads are not rebuilt here:
 * initialize only shows a plain banner, so that the app's code runs and the banner can be seen.
 */
package com.webmarketer.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class Advertise extends TextView {
    public Advertise(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xffffeb3b);
        setTextColor(0xff000000);
    }

    public void initialize(Context context, String publisherId) {
        setText("AD");
    }
}
