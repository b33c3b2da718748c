/*
 * Drives MainActivity through AppTest's helpers: each test clicks views or calls MainMenuClick
 * with a menu index, then checks what that produced. The checks cover dialogs found by tag,
 * toasts, started or broadcast intents, preferences and the stored user. Dialog flows are followed
 * one press at a time, so each press must find the dialog the previous step opened.
 */
package com.lorlatia.zt.ledscroller;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The colour dialogs, the menu drawer and what its items open.
 */
public class MenuTest extends AppTest {

    /**
     * Reads the colour of the layer with id colorValue inside the button's LayerDrawable
     * background. It throws ClassCastException if the background or that layer has another
     * drawable type, and it uses the default colour of the ColorStateList.
     */
    static int layerColor(View button) {
        return ((GradientDrawable) ((LayerDrawable) button.getBackground()).findDrawableByLayerId(R.id.colorValue)).getColor().getDefaultColor();
    }

    /**
     * Runs the drawer's slide to its end, as drawing the screen would.
     */
    void settle() {
        // Each round advances 20 ms, about one second in all. computeScroll moves the drawer a
        // step because nothing draws it here, and isDrawerOpen only turns true or false once that
        // slide has finished.
        for (int i = 0; i < 50; i++) {
            later(20);
            activity.mDrawerLayout.computeScroll();
        }
    }

    /**
     * This is looked up afresh on each call because each button opens a new dialog with its own
     * swatches.
     */
    LinearLayout swatches() {
        return dialog("colorDialog").getView().findViewById(R.id.colorHolder);
    }

    @Test
    public void colorDialogsRecolourPreviewAndButtons() {
        click(activity.colorBtn);
        // The text-colour dialog marks its current colour, swatch 0, with a tick.
        assertEquals("✓", String.valueOf(((TextView) swatches().getChildAt(0)).getText()));
        // Picking swatch 1 closes the dialog and applies 0xfffdd835 to the preview text and the
        // button's colour layer, and it reveals the save button.
        click(swatches().getChildAt(1));
        assertNull(dialog("colorDialog"));
        assertEquals(0xfffdd835, activity.textHolder.getCurrentTextColor());
        assertEquals(0xfffdd835, layerColor(activity.colorBtn));
        assertEquals(View.VISIBLE, activity.saveBtn.getVisibility());

        click(activity.backgroundBtn);
        // The background dialog puts the tick on its own colour, swatch 7, so swatch 1's tick from
        // the other dialog does not carry over.
        assertEquals("✓", String.valueOf(((TextView) swatches().getChildAt(7)).getText()));
        assertEquals("", String.valueOf(((TextView) swatches().getChildAt(1)).getText()));
        click(swatches().getChildAt(5));
        assertEquals(0xff2196f3, ((ColorDrawable) activity.backgroundHolder.getBackground()).getColor());
        assertEquals(0xff2196f3, layerColor(activity.backgroundBtn));
        // Changing the background leaves the text-colour button's layer at its earlier value.
        assertEquals(0xfffdd835, layerColor(activity.colorBtn));
    }

    @Test
    public void menuButtonTogglesDrawerAndItemsRunMenu() {
        // Every click is followed by settle, or the drawer state would still be mid-slide.
        click(activity.menuBtn);
        settle();
        assertTrue(activity.mDrawerLayout.isDrawerOpen(activity.mDrawerHolder));
        assertPanel(activity.firstPanelItems);
        click(activity.menuBtn);
        settle();
        assertFalse(activity.mDrawerLayout.isDrawerOpen(activity.mDrawerHolder));
        click(activity.menuBtn);
        settle();
        // Position 1 of the open panel closes the drawer and shows recordFragment in the fragment
        // container.
        click(panel().get(1).itemView);
        settle();
        assertFalse(activity.mDrawerLayout.isDrawerOpen(activity.mDrawerHolder));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("recordFragment"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragmentContainer).getVisibility());
    }

    @Test
    public void shareOpensChooserWithStoreLink() {
        // Index 10 is share: it shows a toast and starts a chooser wrapping an ACTION_SEND whose
        // text ends with the package id.
        activity.MainMenuClick(10);
        assertEquals(activity.getString(R.string.share_friends), ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.lorlatia.zt.ledscroller"));
    }

    @Test
    public void logoutAsksFirstThenClearsSession() throws Exception {
        login("ali@example.com");
        // Index 8 asks in consentDialog before logging out, and rejecting keeps both the stored
        // user and the logged-in profile.
        activity.MainMenuClick(8);
        press("consentDialog", R.id.rejectBtn);
        assertNotNull(activity.applicationData.DBHelper.getUser());
        assertEquals(View.VISIBLE, activity.profileLoggedInHolder.getVisibility());

        activity.MainMenuClick(8);
        // Accepting clears the user in memory and in the database, resets ads to "1" and price to
        // "", broadcasts ads "1" and shows the first panel again.
        press("consentDialog", R.id.acceptBtn);
        assertNull(activity.applicationData.user);
        assertNull(activity.applicationData.DBHelper.getUser());
        assertEquals("1", prefs().getString("ads", ""));
        assertEquals("", prefs().getString("price", "none"));
        // The newest broadcast is taken, since earlier ones may already be recorded.
        Intent ads = shadowOf(activity.getApplication()).getBroadcastIntents().get(shadowOf(activity.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals("1", ads.getStringExtra("ads"));
        assertPanel(activity.firstPanelItems);
        assertEquals(View.GONE, activity.profileLoggedInHolder.getVisibility());
    }

    @Test
    public void removeAdsFollowsMenuOrderToPaymentPage() throws Exception {
        // Index 6 while offline opens noNetDialog. Coming back online before pressing accept lets
        // the retry pass, and with no user it ends in LoginActivity started for a result.
        online(false);
        activity.MainMenuClick(6);
        online(true);
        press("noNetDialog", R.id.acceptBtn);
        press("loginRegisterDialog", R.id.acceptBtn);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        login("sara@example.com");
        // EMAIL_VALID "4" stops the flow at a validate-email consent dialog.
        prefs().edit().putString("EMAIL_VALID", "4").commit();
        activity.MainMenuClick(6);
        assertEquals(activity.getString(R.string.validate_email_text), dialogText("consentDialog"));
        press("consentDialog", R.id.acceptBtn);

        // A price of "0" gives an error toast and no pre-register dialog.
        prefs().edit().putString("EMAIL_VALID", "1").putString("price", "0").commit();
        activity.MainMenuClick(6);
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertNull(dialog("preRegisterDialog"));

        prefs().edit().putString("price", "120000").commit();
        activity.MainMenuClick(6);
        // The price stored as "120000" is shown in Persian digits with the currency.
        assertTrue(dialogText("preRegisterDialog").contains("۱۲۰۰۰۰ تومان"));
        press("preRegisterDialog", R.id.acceptBtn);
        press("registerDialog", R.id.acceptBtn);
        // The final dialog opens ad_domain in a VIEW intent with act=register and the user's token
        // as ud, while ads stays "1".
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertTrue(pay.getDataString().startsWith(activity.getString(R.string.ad_domain)));
        assertEquals("register", pay.getData().getQueryParameter("act"));
        assertEquals(activity.applicationData.user.getUsertoken(), pay.getData().getQueryParameter("ud"));
        assertEquals("1", prefs().getString("ads", ""));
    }

    @Test
    public void extendLeadsToPaymentPage() throws Exception {
        // Index 7 follows the same retry as remove-ads, but a logged-in user goes through
        // preExtendDialog and extendDialog to act=extend0.
        login("reza@example.com");
        online(false);
        activity.MainMenuClick(7);
        online(true);
        press("noNetDialog", R.id.acceptBtn);
        press("preExtendDialog", R.id.acceptBtn);
        press("extendDialog", R.id.acceptBtn);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("extend0", pay.getData().getQueryParameter("act"));
    }
}
