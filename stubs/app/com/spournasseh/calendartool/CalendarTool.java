/*
 * Stand-in for the Persian calendar library com.spournasseh.calendartool, which no registry
 * serves. It holds one day, today unless set, and hands the conversion on to the platform's
 * android.icu Persian calendar. Iranian dates are written "yyyy/MM/dd".
 */
package com.spournasseh.calendartool;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

import java.util.Locale;

public class CalendarTool {
    private static final ULocale PERSIAN = new ULocale("@calendar=persian");
    private final Calendar calendar = Calendar.getInstance(PERSIAN);

    public CalendarTool() {
        calendar.setTime(new java.util.Date());
    }

    public void setGregorianDate(int year, int month, int day) {
        java.util.Calendar gregorian = java.util.Calendar.getInstance();
        gregorian.clear();
        gregorian.set(year, month - 1, day);
        calendar.setTimeInMillis(gregorian.getTimeInMillis());
    }

    public String getIranianDate() {
        return String.format(Locale.ENGLISH, "%04d/%02d/%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public String getIranianStringShort() {
        return String.format(Locale.ENGLISH, "%d/%d/%d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }
    /**
     * Whole days from the second Iranian date to the first: negative when the first is earlier.
     */
    public int dateDifferenceInDays(String first, String second) {
        long days = (DayNumber(first) - DayNumber(second)) / (24L * 60 * 60 * 1000);
        return (int) days;
    }

    private long DayNumber(String iranianDate) {
        String[] parts = iranianDate.split("/");
        Calendar day = Calendar.getInstance(PERSIAN);
        day.setTimeZone(android.icu.util.TimeZone.GMT_ZONE);
        day.clear();
        day.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        return day.getTimeInMillis();
    }
}
