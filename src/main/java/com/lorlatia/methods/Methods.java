/*
 * Stateless helpers: digit conversion for display, date parsing with a fixed English locale, and a
 * connectivity check. Each call builds what it needs, so any instance will do.
 */
package com.lorlatia.methods;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Methods {
    /**
     * Latin digits to Persian digits
     */
    public String ReplaceNumber(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                // '۰' is the Persian zero and the other Persian digits follow it in order, so
                // adding the Latin digit's offset maps it; "12:05" becomes "۱۲:۰۵" and other
                // characters stay as they are.
                chars[i] = (char) ('۰' + (chars[i] - '0'));
            }
        }
        return new String(chars);
    }

    public String ReplaceNumber(int number) {
        return ReplaceNumber(String.valueOf(number));
    }
    /**
     * Parses the server's dates, which are written in English, such as "03/20/2027 10:15:00 AM".
     * Returns null when the text does not fit the pattern.
     */
    public Date StringDateToDate(String date, String pattern) {
        try {
            // The English locale keeps AM/PM markers and month names parseable whatever the device
            // language is.
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // When there is no active network the call gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
