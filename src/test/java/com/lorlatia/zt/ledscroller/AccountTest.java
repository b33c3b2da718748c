/*
 * Drives sign-in, the status check and session validation through MainActivity and LoginActivity
 * against the Backend server that AppTest starts. Afterwards it checks preferences, profile views,
 * dialogs and the drawer panel. Backend.markPaid changes an account's paid-until date, and
 * reconnected() sends the connectivity broadcast that makes the activity check the status again.
 */
package com.lorlatia.zt.ledscroller;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.lorlatia.methods.Methods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in and the status check, against the backend stand-in.
 */
public class AccountTest extends AppTest {

    /**
     * Sends a connectivity broadcast carrying a connected Wi-Fi NetworkInfo, then drains the main
     * looper so the receiver has run before the next step.
     */
    void reconnected() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        idle();
    }

    @Test
    public void loginRefusesEmptyFieldsAndBadLoginThenStoresUser() throws Exception {
        // While logged out, menu item 0 starts LoginActivity for a result; that intent builds the
        // login screen.
        activity.MainMenuClick(0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        login.emailValue.setText("ali@example.com");
        // The password is still empty, so the fill-fields toast shows without any request being
        // made.
        click(login.loginBtn);
        assertEquals(login.getString(R.string.fill_fields), ShadowToast.getTextOfLatestToast());
        // Calling Login directly gets past the field check and reaches the backend, which refuses
        // an empty password. The activity must stay open.
        login.Login("ali@example.com", "");
        waitFor(() -> login.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        login("ali@example.com");
        assertEquals("ali", String.valueOf(activity.profileUsername.getText()));
        assertEquals("ali@example.com", String.valueOf(activity.profileEmail.getText()));
        assertEquals(View.VISIBLE, activity.profileLoggedInHolder.getVisibility());
        // A successful login stores "1" for EMAIL_VALID and switches the panel to the logged-in
        // items.
        assertEquals("1", prefs().getString("EMAIL_VALID", ""));
        assertPanel(activity.mainPanelItems);
    }

    @Test
    public void loginWithoutConnectionOffersTryAgain() {
        online(false);
        activity.MainMenuClick(0);
        assertEquals(activity.getString(R.string.no_internet_desc), dialogText("consentDialog"));
        // While offline, the consent dialog takes the place of starting LoginActivity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        online(true);
        // The connection is back before accept is pressed, so accept starts the login.
        press("consentDialog", R.id.acceptBtn);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void statusCheckKeepsAdsUnpaidAndRemovesThemWhenPaid() throws Exception {
        login("mina@example.com");
        // An unpaid account keeps ads on and stores the price from the status reply.
        assertEquals("1", prefs().getString("ads", ""));
        assertEquals("120000", prefs().getString("price", ""));
        assertEquals(View.VISIBLE, activity.adHolder.getVisibility());
        assertEquals(View.GONE, activity.profileValidated.getVisibility());

        // Three days ahead, which is inside the window that later raises the expiry dialog.
        Date until = new Date(System.currentTimeMillis() + 3 * 24 * 3600_000L);
        Backend.markPaid("mina@example.com", until);
        // The first CONNECTED broadcast stands for the sticky state at registration.
        reconnected();
        reconnected();
        waitFor(() -> prefs().getString("ads", "").equals("0"));
        assertPanel(activity.proPanelItems);
        assertEquals(View.GONE, activity.adHolder.getVisibility());
        // The expected label uses the date in the Persian calendar with digits converted by
        // ReplaceNumber. ICU months start at 0, hence the + 1.
        android.icu.util.Calendar persian = android.icu.util.Calendar.getInstance(new android.icu.util.ULocale("@calendar=persian"));
        persian.setTime(until);
        String date = persian.get(android.icu.util.Calendar.YEAR) + "/" + (persian.get(android.icu.util.Calendar.MONTH) + 1) + "/" + persian.get(android.icu.util.Calendar.DAY_OF_MONTH);
        assertEquals(activity.getString(R.string.extend_until, new Methods().ReplaceNumber(date)), String.valueOf(activity.profileValidated.getText()));

        // Advancing the looper one second lets the delayed expiry check show its dialog with three
        // days left.
        later(1000);
        assertEquals(activity.getString(R.string.expire_text, "۳"), dialogText("expireDialog"));
        press("expireDialog", R.id.acceptBtn);
        assertNotNull(dialog("preExtendDialog"));
        // Extends the account by one more day. The next check changes "noadsexpire", and the
        // expiry dialog must not come back.
        Backend.markPaid("mina@example.com", new Date(until.getTime() + 24 * 3600_000L));
        reconnected();
        waitFor(() -> !prefs().getString("noadsexpire", "").equals(Backend.format(until)));
        later(1000);
        assertNull(dialog("expireDialog"));
    }

    @Test
    public void storedUserIsCheckedAtStartAndUnknownSessionLogsOut() throws Exception {
        login("omid@example.com");
        // Replaces the stored session with one the backend does not know. A new MainActivity
        // starts logged in from the database, then logs out when the check fails.
        activity.applicationData.DBHelper.setUser(new Classes().new User("unknown-session", "omid@example.com", "omid"));
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, second.profileLoggedInHolder.getVisibility());
        waitFor(() -> {
            // Moves the looper 100 ms on each try, so delayed work in the check can run.
            later(100);
            return second.applicationData.user == null;
        });
        assertNull(second.applicationData.DBHelper.getUser());
        assertEquals(View.GONE, second.profileLoggedInHolder.getVisibility());
    }

    @Test
    public void noAnswerReopensHome() throws Exception {
        login("nima@example.com");
        click(activity.bookmarkBtn);
        // With the backend stopped, CheckGoldVersion gets no answer and the records page must
        // close. The finally block restarts the backend so the class's later tests still have it.
        Backend.stop();
        try {
            activity.CheckGoldVersion();
            waitFor(() -> activity.findViewById(R.id.fragmentContainer).getVisibility() == View.GONE);
        } finally {
            Backend.start(Backend.PORT);
        }
    }
}
