/*
 * Checks the editor's preview, its step buttons and their limits, saving and editing records, the
 * saved texts page, the full-screen scroller, back handling and the ads banner, each on a fresh
 * MainActivity from AppTest. The expected values come from the three records the app seeds on
 * first start and from the default text shown. The helpers read which drawable resource a button's
 * background came from, detect blinking by watching alpha, and lay out the records list so its
 * rows exist as children.
 */
package com.lorlatia.zt.ledscroller;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor, the saved texts and the full screen scroller.
 */
public class EditorTest extends AppTest {

    /**
     * Gives the resource id the background was inflated from; the tests use orange_button and
     * gray_button to tell the selected or enabled state from the other.
     */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * The blink counts real milliseconds, so real time passes along with the looper's.
     */
    static boolean blinks(TextView text) throws InterruptedException {
        // Up to 30 rounds of 10 ms, in both real and looper time, about 300 ms in all. That is
        // well past the 100 ms after which the blink first hides the text.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            later(10);
            if (text.getAlpha() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The list of the open saved texts page, laid out.
     */
    RecyclerView recordList() {
        RecyclerView itemList = activity.getSupportFragmentManager().findFragmentByTag("recordFragment").getView().findViewById(R.id.itemList);
        // Without measure and layout the RecyclerView has no child rows; 320 by 400 gives room for
        // all three seeded records.
        itemList.measure(0, 0);
        itemList.layout(0, 0, 320, 400);
        return itemList;
    }

    @Test
    public void startShowsDefaultRecordScrollingAndSeedsDatabase() throws Exception {
        assertEquals("سلام", String.valueOf(activity.textHolder.getText()));
        assertEquals("x۵", String.valueOf(activity.sizeValue.getText()));
        assertEquals("سرعت ۴", String.valueOf(activity.speedValue.getText()));
        // Save and add stay hidden until the text changes or a record is loaded.
        assertEquals(View.GONE, activity.saveBtn.getVisibility());
        assertEquals(View.GONE, activity.addBtn.getVisibility());
        float before = activity.textHolder.getTranslationX();
        // 100 ms of looper time covers at least one tick, and the default direction moves the text
        // to the right.
        later(100);
        assertTrue(activity.textHolder.getTranslationX() > before);
        List<Classes.Record> stored = activity.applicationData.DBHelper.getRecords();
        // The database is seeded with three records on first start, and the list in memory matches
        // them.
        assertEquals(3, stored.size());
        assertEquals("🖐سلام", stored.get(0).getText());
        assertEquals(3, activity.applicationData.records.size());
    }

    @Test
    public void typingChangesPreviewAndShowsSave() {
        activity.textValue.setText("LED");
        assertEquals("LED", String.valueOf(activity.textHolder.getText()));
        assertEquals(View.VISIBLE, activity.saveBtn.getVisibility());
    }

    @Test
    public void sizeAndSpeedStepWithinBounds() {
        // Seven presses go past the top, so size stops at index 9 and the plus button turns gray.
        // One minus press turns it orange again.
        for (int i = 0; i < 7; i++) {
            click(activity.plusSizeBtn);
        }
        assertEquals("x۱۰", String.valueOf(activity.sizeValue.getText()));
        assertEquals(R.drawable.gray_button, background(activity.plusSizeBtn));
        assertEquals(9, activity.size);
        click(activity.minusSizeBtn);
        assertEquals(R.drawable.orange_button, background(activity.plusSizeBtn));
        // Six presses take the speed from 4 down to 0 and stop there. Speed 0 shows the stop text
        // and keeps the text centred.
        for (int i = 0; i < 6; i++) {
            click(activity.minusSpeedBtn);
        }
        assertEquals(0, activity.speed);
        assertEquals(activity.getString(R.string.stop_text), String.valueOf(activity.speedValue.getText()));
        assertEquals(R.drawable.gray_button, background(activity.minusSpeedBtn));
        later(100);
        assertEquals(0f, activity.textHolder.getTranslationX(), 0f);
        click(activity.plusSpeedBtn);
        assertEquals("سرعت ۱", String.valueOf(activity.speedValue.getText()));
        assertEquals(R.drawable.orange_button, background(activity.minusSpeedBtn));
    }

    @Test
    public void directionAndBlinkSwitchButtonsAndLoop() throws Exception {
        click(activity.leftBtn);
        assertEquals(R.drawable.orange_button, background(activity.leftBtn));
        assertEquals(R.drawable.gray_button, background(activity.rightBtn));
        float before = activity.textHolder.getTranslationX();
        later(100);
        assertTrue(activity.textHolder.getTranslationX() < before);
        // With blink off, the alpha stays at 1 through every round.
        assertFalse(blinks(activity.textHolder));
        click(activity.blinkBtn);
        assertEquals(R.drawable.orange_button, background(activity.blinkBtn));
        // After the blink button is clicked, the alpha reaches 0 within the rounds.
        assertTrue(blinks(activity.textHolder));
        click(activity.blinkBtn);
        assertEquals(R.drawable.gray_button, background(activity.blinkBtn));
    }

    @Test
    public void saveInsertsNewTextAndUpdatesLoadedOne() {
        activity.textValue.setText("new");
        // With no record loaded, the first save inserts a fourth record. The second save updates
        // that same record instead of adding another.
        click(activity.saveBtn);
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertEquals(4, activity.applicationData.records.size());
        assertEquals("new", activity.applicationData.records.get(3).getText());
        assertEquals(View.GONE, activity.saveBtn.getVisibility());
        activity.textValue.setText("newer");
        click(activity.saveBtn);
        assertEquals(4, activity.applicationData.records.size());
        assertEquals("newer", activity.applicationData.records.get(3).getText());

        // Loading record 1 makes the next save edit it in place. The plus press puts its stored
        // speed one above the old value, 6 here.
        activity.ViewRecord(activity.applicationData.records.get(1));
        activity.textValue.setText("edited");
        click(activity.plusSpeedBtn);
        click(activity.saveBtn);
        assertEquals(activity.getString(R.string.edited), ShadowToast.getTextOfLatestToast());
        List<Classes.Record> stored = activity.applicationData.DBHelper.getRecords();
        assertEquals(4, stored.size());
        assertEquals("edited", stored.get(1).getText());
        assertEquals(6, stored.get(1).getSpeed());
    }

    @Test
    public void savedTextsLoadDeleteAndView() {
        click(activity.bookmarkBtn);
        RecyclerView itemList = recordList();
        assertEquals(3, itemList.getChildCount());
        // Tapping the third row loads that record into the editor, shows add and closes the page.
        click(itemList.getChildAt(2).findViewById(R.id.recordText));
        assertEquals("خطر!", String.valueOf(activity.textHolder.getText()));
        assertEquals(View.VISIBLE, activity.addBtn.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragmentContainer).getVisibility());

        click(activity.bookmarkBtn);
        itemList = recordList();
        // The view button starts ScrollerActivity with the record's own text and colours as
        // extras.
        click(itemList.getChildAt(1).findViewById(R.id.viewBtn));
        Intent scroller = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScrollerActivity.class.getName(), scroller.getComponent().getClassName());
        assertEquals("⚠️ احتیاط", scroller.getStringExtra("text"));
        assertEquals(0xfffdd835, scroller.getIntExtra("textColor", 0));

        for (int i = 0; i < 3; i++) {
            // Row 0 is deleted after each confirmation until the database is empty. The current
            // record then has ID 0, and the empty-state view replaces the list.
            click(recordList().getChildAt(0).findViewById(R.id.deleteBtn));
            press("consentDialog", R.id.acceptBtn);
            assertEquals(2 - i, activity.applicationData.DBHelper.getRecords().size());
        }
        assertEquals(0, activity.applicationData.currentRecord.getID());
        assertEquals(View.VISIBLE, itemList.getRootView().findViewById(R.id.noRecords).getVisibility());
        assertEquals(View.GONE, itemList.getVisibility());
    }

    @Test
    public void addBringsBackDefaultAndFullScreenScrolls() throws Exception {
        activity.ViewRecord(activity.applicationData.records.get(2));
        // Add brings back the default record in place of the loaded one.
        click(activity.addBtn);
        assertEquals("سلام", String.valueOf(activity.textHolder.getText()));
        click(activity.blinkBtn);
        click(activity.fullScreenBtn);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The extras carry the blink that was turned on and the default scale index 4.
        assertEquals(1, intent.getIntExtra("blink", 0));
        assertEquals(4, intent.getIntExtra("scale", 0));
        // Tapping the preview also starts the scroller with the current text.
        click(activity.backgroundHolder);
        assertEquals("سلام", shadowOf(activity).getNextStartedActivity().getStringExtra("text"));

        // The scroller is built from the fullscreen intent to check that it moves, blinks and uses
        // the default background colour.
        ScrollerActivity scroller = Robolectric.buildActivity(ScrollerActivity.class, intent).setup().get();
        assertEquals("سلام", String.valueOf(scroller.textHolder.getText()));
        float before = scroller.textHolder.getTranslationX();
        later(100);
        assertNotEquals(before, scroller.textHolder.getTranslationX(), 0f);
        assertTrue(blinks(scroller.textHolder));
        assertEquals(0xff1e1f23, ((android.graphics.drawable.ColorDrawable) scroller.findViewById(R.id.backgroundHolder).getBackground()).getColor());
    }

    @Test
    public void backReturnsToEditorThenSecondBackExits() {
        click(activity.bookmarkBtn);
        // The first back press closes the records page, the second only shows the exit toast, and
        // the third finishes the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.fragmentContainer).getVisibility());
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsBannerFollowsPreferenceAndBroadcast() {
        assertEquals(View.VISIBLE, activity.adHolder.getVisibility());
        click(activity.bookmarkBtn);
        View recordsAd = activity.getSupportFragmentManager().findFragmentByTag("recordFragment").getView().findViewById(R.id.adHolder);
        assertEquals(View.VISIBLE, recordsAd.getVisibility());
        // An "ads" broadcast limited to this package hides both banners with "0" and shows them
        // again with "1".
        activity.sendBroadcast(new Intent("ads").setPackage(activity.getPackageName()).putExtra("ads", "0"));
        idle();
        assertEquals(View.GONE, activity.adHolder.getVisibility());
        assertEquals(View.GONE, recordsAd.getVisibility());
        activity.sendBroadcast(new Intent("ads").setPackage(activity.getPackageName()).putExtra("ads", "1"));
        idle();
        assertEquals(View.VISIBLE, activity.adHolder.getVisibility());
        assertEquals(View.VISIBLE, recordsAd.getVisibility());
    }
}
