/*
 * Holds state that all screens share for the app's lifetime: the loaded records, the database
 * helper, the record being edited, the size and speed lookup tables, and the logged-in user.
 */
package com.lorlatia.zt.ledscroller;

import android.app.Application;

import com.lorlatia.zt.ledscroller.Database.DataBaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApplicationData extends Application {
    // Records
    public List<Classes.Record> records = new ArrayList<>();
    /**
     * Created on first need, as LoginActivity does, and then reused by every screen.
     */
    public DataBaseHelper DBHelper = null;
    /**
     * The record shown in the editor. ID 0 marks one that is not stored yet.
     */
    public Classes.Record defaultRecord = new Classes().new Record(0, "سلام", 1, 0, 4, 4, 0xff76ff03, 0xff1e1f23);
    /**
     * Starts as the very same object as defaultRecord, so a change made through one shows through
     * the other until currentRecord is reassigned.
     */
    public Classes.Record currentRecord = defaultRecord;
    public String currentText = "";
    /**
     * Text scale per size index, and the loop's delay in ms per speed index: a higher index
     * scrolls faster.
     */
    public List<Float> scales = Arrays.asList(1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f, 4.5f, 5f, 5.5f);
    /**
     * Indexed by Record.speed, as scales is by Record.scale: the default record's 4 and 4 give
     * scale 3f and a 25 ms delay. Both lists have ten entries, so valid indices run from 0 to 9.
     */
    public List<Integer> speeds = Arrays.asList(60, 50, 40, 32, 25, 20, 16, 12, 9, 6);
    // User
    public Classes.User user = null;
    public String ud = "";
    public String userName = "";
}
