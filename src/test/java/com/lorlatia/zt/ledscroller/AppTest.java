/*
 * Base class for the Robolectric tests. It starts the Backend once per class on Backend.PORT and
 * builds a fresh MainActivity before each test. Its helpers click, drain or advance the main
 * looper, set connectivity, read the default preferences, find dialogs by tag and bind the
 * drawer's rows. The backend answers on other threads, so waitFor mixes real sleeps with looper
 * drains. login() chains these helpers to go through a whole sign-in and the status check that
 * follows.
 */
package com.lorlatia.zt.ledscroller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in and MainActivity as the app starts it, with helpers to drive it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    MainActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start(Backend.PORT);
    }

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs only the tasks already due; the looper's clock does not move.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper's clock forward and runs the delayed posts that fall due, such as the
     * scroll ticks.
     */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Drains afterwards so the handlers posted by the click have run before any assertion.
     */
    static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Runs the main looper until the condition holds, giving the backend's replies time.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 500 times with 10 ms of real sleep each, about 5 s, then fails through
        // assertTrue.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    void online(boolean connected) {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // A null active network makes the app see no connection.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Drains first so a pending fragment transaction has committed; returns null when no dialog
     * has that tag.
     */
    DialogFragment dialog(String tag) {
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    String dialogText(String tag) {
        return String.valueOf(((TextView) dialog(tag).getView().findViewById(R.id.dialogText)).getText());
    }

    void press(String tag, int button) {
        click(dialog(tag).getView().findViewById(button));
    }

    /**
     * The rows of the left panel, bound as the drawer binds them.
     */
    List<RecyclerView.ViewHolder> panel() {
        RecyclerView.Adapter adapter = activity.mDrawerList.getAdapter();
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every row is created with view type 0 and bound the same way the drawer binds it.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(activity.mDrawerList, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(holder);
        }
        return rows;
    }

    /**
     * Compares only the count and the titles of the rows, in order.
     */
    void assertPanel(List<Classes.PanelItem> items) {
        List<RecyclerView.ViewHolder> rows = panel();
        assertEquals(items.size(), rows.size());
        for (int i = 0; i < items.size(); i++) {
            assertEquals(items.get(i).getTitle(), String.valueOf(((TextView) rows.get(i).itemView.findViewById(R.id.panelTitle)).getText()));
        }
    }

    /**
     * Logs in through LoginActivity and hands its result back, then waits for the status check.
     */
    void login(String email) throws InterruptedException {
        activity.MainMenuClick(0);
        // The intent is kept because the result has to be delivered against it later.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.emailValue.setText(email);
        login.passwordValue.setText("secret");
        click(login.loginBtn);
        waitFor(login::isFinishing);
        // Hands LoginActivity's result code and intent to MainActivity as the answer to its
        // request.
        shadowOf(activity).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Login is only done once the status check has stored "ok".
        waitFor(() -> prefs().getString("status", "").equals("ok"));
    }
}
