package com.lorlatia.zt.ledscroller;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlatia.methods.HttpPostRequest;
import com.lorlatia.methods.Methods;
import com.lorlatia.zt.ledscroller.Adapters.PanelAdapter;
import com.lorlatia.zt.ledscroller.Database.DataBaseHelper;
import com.lorlatia.zt.ledscroller.Dialogs.ColorDialog;
import com.lorlatia.zt.ledscroller.Dialogs.ConsentDialog;
import com.lorlatia.zt.ledscroller.Dialogs.ExpireDialog;
import com.lorlatia.zt.ledscroller.Dialogs.ExtendDialog;
import com.lorlatia.zt.ledscroller.Dialogs.LoginRegisterDialog;
import com.lorlatia.zt.ledscroller.Dialogs.NoNetDialog;
import com.lorlatia.zt.ledscroller.Dialogs.PreExtendDialog;
import com.lorlatia.zt.ledscroller.Dialogs.PreRegisterDialog;
import com.lorlatia.zt.ledscroller.Dialogs.RegisterDialog;
import com.lorlatia.zt.ledscroller.Fragments.RecordFragment;
import com.lorlatia.zt.recommendation.AppHomeFragment;
import com.lorlatia.zt.recommendation.AppListFragment;
import com.lorlatia.zt.recommendation.Recommend;
import com.spournasseh.calendartool.CalendarTool;
import com.webmarketer.publisher.Advertise;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Editor state lives in the index fields below rather than in the current record. ViewRecord
 * copies a record into these fields, and a record is written back only when saveBtn is pressed.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Counts back presses inside the 5-second exit window; ExitApp finishes the activity when the
     * count is already 1.
     */
    public int backPressCount = 0;
    /**
     * Number of sub-pages opened since the home screen. OpenRecordFragment,
     * OpenAppCategoryFragment and OpenAppListFragment each add one, GoBack removes one and
     * OpenHomeFragment resets it to 0. GoBack uses it to choose between popping a page and
     * returning home.
     */
    public int backStackIndex = 0;
    public boolean fromHome = true;
    public boolean mainPagesVisible = true;
    /**
     * True once the server check has run in this visible session. UpdateUserInfo sets it, and it
     * is cleared on sign-out and when every started instance has stopped, so onStart does not
     * repeat the check.
     */
    public boolean alreadyChecked = false;
    public boolean shownEmailDialog = false;
    /**
     * Limits the expiry warning to one showing per activity instance, even though CheckGoldVersion
     * can run many times.
     */
    public boolean shownExpireDialog = false;
    /**
     * False while no instance is started. Server callbacks test it and drop their result, so no UI
     * work runs in the background.
     */
    public boolean appActive = true;
    /**
     * Lets NetworkReceiver skip the first CONNECTED report it receives, so only later
     * reconnections start a server check.
     */
    public boolean firstNetwork = true;
    public boolean firstHome = true;
    public boolean firstSync = true;
    public boolean gameEnd = false;
    public boolean loadingLock = false;
    /**
     * Outer instance needed to build the inner PanelItem and Record objects with classes.new.
     */
    private Classes classes = new Classes();
    Methods methods = new Methods();
    Advertise adHolder;
    public ProgressDialog loader;
    // Menu Button
    TextView menuBtn, menuIcon, bookmarkBtn, addBtn, saveBtn;
    EditText textValue;
    TextView textHolder, blinkBtn, plusSizeBtn, minusSizeBtn, plusSpeedBtn, minusSpeedBtn, rightBtn, leftBtn, sizeValue, speedValue;
    LinearLayout colorBtn, backgroundBtn, viewHolder, fullScreenBtn;
    FrameLayout backgroundHolder;
    // Left Panel
    public DrawerLayout mDrawerLayout;
    public LinearLayout mDrawerHolder, fragmentOverlay, profileLoggedInHolder;
    public RecyclerView mDrawerList;
    public ImageView profileImage;
    TextView profileEmail, profileUsername, profileValidated;
    public PanelAdapter adapter;
    /**
     * Drawer items for a signed-out user. The third argument is the id that MainMenuClick acts on:
     * for example, 0 opens the login screen and 13 opens the app recommendations.
     */
    public List<Classes.PanelItem> firstPanelItems = Arrays.asList(
            classes.new PanelItem("ورود به سیستم", R.string.loginIcon, 0),
            classes.new PanelItem("متن های ذخیره شده", R.string.bookmarkIcon, 1),
            classes.new PanelItem("حذف تبلیغات", R.string.starIcon, 6),
            classes.new PanelItem("اشتراک با دوستان", R.string.shareIcon, 10),
            classes.new PanelItem("معرفی سایر نرم افزارها", R.string.appsIcon, 13)
    );
    /**
     * Drawer items for a signed-in user whose ads flag is not "0". Id 6 starts removing ads and id
     * 8 asks to sign out.
     */
    public List<Classes.PanelItem> mainPanelItems = Arrays.asList(
            classes.new PanelItem("متن های ذخیره شده", R.string.bookmarkIcon, 1),
            classes.new PanelItem("حذف تبلیغات", R.string.starIcon, 6),
            classes.new PanelItem("اشتراک با دوستان", R.string.shareIcon, 10),
            classes.new PanelItem("معرفی سایر نرم افزارها", R.string.appsIcon, 13),
            classes.new PanelItem("خروج از سیستم", R.string.ejectIcon, 8)
    );
    /**
     * Drawer items used when the server reports ads "0". Id 7 takes the place of id 6 and leads to
     * extending the ad-free period.
     */
    public List<Classes.PanelItem> proPanelItems = Arrays.asList(
            classes.new PanelItem("متن های ذخیره شده", R.string.bookmarkIcon, 1),
            classes.new PanelItem("تمدید زمان حذف آگهی", R.string.starIcon, 7),
            classes.new PanelItem("اشتراک با دوستان", R.string.shareIcon, 10),
            classes.new PanelItem("معرفی سایر نرم افزارها", R.string.appsIcon, 13),
            classes.new PanelItem("خروج از سیستم", R.string.ejectIcon, 8)
    );
    // Application Data
    public ApplicationData applicationData = null;
    // Records List
    RecordFragment recordFragment;
    // Game Data
    int directionIndex = 1;
    /**
     * 1 makes the preview blink and 0 keeps it solid. SwitchBlink and the blink button set it, and
     * moveRunnable reads it on every tick.
     */
    int blinkOn = 0;
    /**
     * Index into applicationData.scales. The buttons keep it between 0 and the last index, and the
     * label shows it one-based.
     */
    int size = 4;
    /**
     * Index into applicationData.speeds, whose entries are the tick delays in milliseconds; index
     * 0 stops the scrolling.
     */
    int speed = 4;
    /**
     * ARGB colours of the text and the preview background, starting as the first sample record's
     * colours.
     */
    int textColor = 0xff76ff03;
    int backColor = 0xff1e1f23;
    /**
     * Display width in pixels. onCreate sets it before the loop starts, and it sets both the step
     * size and the wrap-around distance.
     */
    int screenSize = 0;
    /**
     * Width of the text after scaling, computed in SwitchFontSize. moveRunnable uses it to tell
     * when the text has fully left the view.
     */
    float textWidth = 0;
    /**
     * Time the text last reappeared during blinking, compared against a 100 ms threshold.
     */
    long startTime = 0;
    /**
     * Handler on the main thread that runs moveRunnable; onDestroy removes its pending posts.
     */
    Handler moveHandler = new Handler();
    /**
     * One animation tick: it applies blinking, moves the text by one step and posts itself again.
     * A single post therefore keeps the loop alive until its callbacks are removed.
     */
    Runnable moveRunnable = new Runnable() {
        @Override
        public void run() {
            // Blink Game
            if (blinkOn == 1) {
                // After 100 ms of visibility the text is hidden. A separate post shows it again
                // 100 ms later and restarts the timer, giving roughly 100 ms on and 100 ms off.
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
                // Restores full opacity in case blinking was switched off while the text was
                // hidden.
                textHolder.setAlpha(1f);
            }
            // Scroller Animation
            if (speed == 0) {
                // At speed 0 the text is held at the centre and the loop keeps polling with the
                // delay at index 1, so it resumes as soon as a speed above 0 is chosen. This needs
                // speeds to hold at least two entries.
                textHolder.setTranslationX(0);
                moveHandler.postDelayed(moveRunnable, applicationData.speeds.get(speed+1));
            } else {
                if (directionIndex == 1) {
                    // The step is a hundredth of the screen width, and the int division drops the
                    // fraction, so a 1080 px screen gives 10 px. The four highest speed indices
                    // scale the step instead: with 10 speeds, index 9 gives 1.8 × 1080 / 100 =
                    // 19.44 px and index 6 gives 12.96 px.
                    float translation = screenSize / 100;
                    if (speed == (applicationData.speeds.size() - 1)) {
                        translation = 1.8f * screenSize / 100f;
                    }
                    if (speed == (applicationData.speeds.size() - 2)) {
                        translation = screenSize * 1.6f / 100f;
                    }
                    if (speed == (applicationData.speeds.size() - 3)) {
                        translation = screenSize * 1.4f / 100f;
                    }
                    if (speed == (applicationData.speeds.size() - 4)) {
                        translation = screenSize * 1.2f / 100f;
                    }
                    textHolder.setTranslationX(textHolder.getTranslationX() + translation);
                    // Wrap distance is half the screen plus half the text. With screenSize 1080
                    // and textWidth 400 it is 540 + 200 = 740, so the text jumps from 740 to -740
                    // and enters again from the opposite edge only after fully leaving.
                    float measure = ((screenSize / 2) + (textWidth / 2));
                    if (textHolder.getTranslationX() >= measure) {
                        textHolder.setTranslationX(-measure);
                    }
                } else {
                    // Direction 2 mirrors the branch above: it moves toward negative translation
                    // and wraps from -measure back to +measure.
                    float translation = screenSize / 100;
                    if (speed == (applicationData.speeds.size() - 1)) {
                        translation = 1.8f * screenSize / 100f;
                    }
                    if (speed == (applicationData.speeds.size() - 2)) {
                        translation = screenSize * 1.6f / 100f;
                    }
                    if (speed == (applicationData.speeds.size() - 3)) {
                        translation = screenSize * 1.4f / 100f;
                    }
                    if (speed == (applicationData.speeds.size() - 4)) {
                        translation = screenSize * 1.2f / 100f;
                    }
                    textHolder.setTranslationX(textHolder.getTranslationX() - translation);
                    float measure = ((screenSize / 2) + (textWidth / 2));
                    if (textHolder.getTranslationX() <= -measure) {
                        textHolder.setTranslationX(measure);
                    }
                }
                // A moving speed reposts with its own delay, so the list entry for the index sets
                // how often a step is taken.
                moveHandler.postDelayed(moveRunnable, applicationData.speeds.get(speed));
            }
        }
    };
    // Ads Game
    boolean showAd = true;

    /**
     * Static, so it counts started MainActivity instances across the process. onStart and onStop
     * use it to tell when the app as a whole comes to or leaves the foreground.
     */
    private static int sessionDepth = 0;
    /**
     * Request code for LoginActivity, matched in onActivityResult.
     */
    private static int LOGIN_CODE = 77;

    /**
     * Binds the views, starts the recommendation lookups and sets up the drawer and every editor
     * control. It then loads the stored user, shows the home page, starts the preview loop and
     * loads the records.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);

        adHolder = findViewById(R.id.adHolder);
        menuBtn = findViewById(R.id.menuBtn);
        menuIcon = findViewById(R.id.menuIcon);
        bookmarkBtn = findViewById(R.id.bookmarkBtn);
        addBtn = findViewById(R.id.addBtn);
        saveBtn = findViewById(R.id.saveBtn);
        textValue = findViewById(R.id.textValue);
        textHolder = findViewById(R.id.textHolder);
        blinkBtn = findViewById(R.id.blinkBtn);
        colorBtn = findViewById(R.id.colorBtn);
        backgroundBtn = findViewById(R.id.backgroundBtn);
        plusSizeBtn = findViewById(R.id.plusSizeBtn);
        minusSizeBtn = findViewById(R.id.minusSizeBtn);
        plusSpeedBtn = findViewById(R.id.plusSpeedBtn);
        minusSpeedBtn = findViewById(R.id.minusSpeedBtn);
        rightBtn = findViewById(R.id.rightBtn);
        leftBtn = findViewById(R.id.leftBtn);
        sizeValue = findViewById(R.id.sizeValue);
        speedValue = findViewById(R.id.speedValue);
        fullScreenBtn = findViewById(R.id.fullScreenBtn);
        backgroundHolder = findViewById(R.id.backgroundHolder);
        viewHolder = findViewById(R.id.viewHolder);
        textHolder.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerHolder = findViewById(R.id.leftPanel);
        mDrawerList = findViewById(R.id.leftPanelList);
        fragmentOverlay = findViewById(R.id.fragmentOverlay);
        profileLoggedInHolder = findViewById(R.id.leftPanelLoggedin);
        profileImage = findViewById(R.id.leftPanelPicture);
        profileEmail = findViewById(R.id.leftPanelEmail);
        profileUsername = findViewById(R.id.leftPanelName);
        profileValidated = findViewById(R.id.leftPanelNotValid);

        // Starts on the home page. The visibility of the fragment container is what onBackPressed
        // checks to choose between exiting and going back.
        fragmentOverlay.setVisibility(View.GONE);
        findViewById(R.id.fragmentContainer).setVisibility(View.GONE);

        // The Application object holds state shared beyond this activity: the database helper,
        // records, current and default record, current text, user, speeds and scales.
        applicationData = ((ApplicationData)getApplication());

        /**
         * Dot
         */
        recommend.SetAppToken(getString(R.string.app_id));
        // The badge result is also kept in showDot, which is later passed to the app category
        // page.
        recommend.CheckDate(this, new Recommend.CheckDateListener() {
            @Override
            public void onResult(boolean showDot) {
                MainActivity.this.showDot = showDot;
                if (showDot) {
                    menuIcon.setVisibility(View.VISIBLE);
                } else {
                    menuIcon.setVisibility(View.GONE);
                }
                // Redraws the panel list, so the item of id 13 shows the dot too.
                adapter.notifyDataSetChanged();
            }
        });
        // Stores the category data for OpenAppCategoryFragment; until this callback runs, that
        // page gets category 0 and an empty list.
        recommend.FetchApps(this, new Recommend.FetchAppResult() {
            @Override
            public void onResult(int _category, List<Recommend.AppCategory> _appCategories) {
                myCategory = _category;
                appCategories = _appCategories;
            }
        });
        /**
         * Navigation Drawer
         */
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mDrawerList.setLayoutManager(mLinearLayoutManager);

        // Starts with the signed-out list. UpdateUserInfo and CheckGoldVersion replace the adapter
        // when a stored user or the ads flag calls for another list.
        adapter = new PanelAdapter(this, firstPanelItems, new PanelAdapter.OnPanelClickListener() {
            @Override
            public void onItemClick(int id) {
                mDrawerLayout.closeDrawer(mDrawerHolder);
                MainMenuClick(id);
            }
        });

        mDrawerList.setAdapter(adapter);
        // Locked closed so swiping does not open the drawer; menuBtn still opens it through
        // openDrawer.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        /**
         * Network Listeners
         */
        receiver = new NetworkReceiver();
        /**
         * UI
         */
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // menuBtn toggles the drawer between open and closed.
                if (mDrawerLayout.isDrawerOpen(mDrawerHolder)) {
                    mDrawerLayout.closeDrawer(mDrawerHolder);
                }
                else {
                    mDrawerLayout.openDrawer(mDrawerHolder);
                }
            }
        });
        bookmarkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenRecordFragment();
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default record has ID 0, so loading it starts a new text that the next save
                // inserts as a new row.
                ViewRecord(applicationData.defaultRecord);
            }
        });
        // Screen width must be known before InitializeControls runs, because SwitchFontSize
        // compares the text width against it and moveRunnable steps by it.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenSize = metrics.widthPixels;
        /**
         * User Data
         */
        UpdateUserInfo(false);
        /**
         * Go To Main Sub Fragment
         */
        OpenHomeFragment();
        /**
         * Initialization
         */
        InitializeControls();
        /**
         * Get Records
         */
        GetRecords();
        /**
         * Full Screen Scroller
         */
        fullScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full-screen view with the editor's current settings, including any
                // unsaved ones.
                OpenScrollerDialog();
            }
        });
        backgroundHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenScrollerDialog();
            }
        });
        /**
         * Game Editor
         */
        textValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit updates the shared current text, which font measuring and the
                // full-screen view use, and shows saveBtn to mark unsaved changes.
                applicationData.currentText = String.valueOf(textValue.getText());
                textHolder.setText(applicationData.currentText);
                saveBtn.setVisibility(View.VISIBLE);
            }
        });
        /**
         * Font Size
         */
        plusSizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are made orange first, so a gray left at the opposite limit is
                // cleared. With 10 scales, going from 8 to 9 reaches the last index and grays
                // plus; another click makes 10, which is clamped back to 9.
                size++;
                plusSizeBtn.setBackgroundResource(R.drawable.orange_button);
                minusSizeBtn.setBackgroundResource(R.drawable.orange_button);
                if (size == (applicationData.scales.size() - 1)) {
                    plusSizeBtn.setBackgroundResource(R.drawable.gray_button);
                } else if (size == applicationData.scales.size()) {
                    size = (applicationData.scales.size() - 1);
                    plusSizeBtn.setBackgroundResource(R.drawable.gray_button);
                }
                SwitchFontSize(size);
                saveBtn.setVisibility(View.VISIBLE);
            }
        });
        minusSizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the plus button at the low end: reaching 0 grays minus, and going below
                // 0 is clamped back to 0.
                size--;
                plusSizeBtn.setBackgroundResource(R.drawable.orange_button);
                minusSizeBtn.setBackgroundResource(R.drawable.orange_button);
                if (size == 0) {
                    minusSizeBtn.setBackgroundResource(R.drawable.gray_button);
                } else if (size < 0) {
                    size = 0;
                    minusSizeBtn.setBackgroundResource(R.drawable.gray_button);
                }
                SwitchFontSize(size);
                saveBtn.setVisibility(View.VISIBLE);
            }
        });
        /**
         * Speed
         */
        plusSpeedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same clamping as the size buttons, against the length of speeds. The top index
                // is the fastest step and index 0 stops.
                speed++;
                plusSpeedBtn.setBackgroundResource(R.drawable.orange_button);
                minusSpeedBtn.setBackgroundResource(R.drawable.orange_button);
                if (speed == (applicationData.speeds.size() - 1)) {
                    plusSpeedBtn.setBackgroundResource(R.drawable.gray_button);
                } else if (speed == applicationData.speeds.size()) {
                    speed = (applicationData.speeds.size() - 1);
                    plusSpeedBtn.setBackgroundResource(R.drawable.gray_button);
                }
                SwitchSpeed(speed);
                saveBtn.setVisibility(View.VISIBLE);
            }
        });
        minusSpeedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speed 0 stops the preview; a value below 0 is clamped to 0 and minus is grayed.
                speed--;
                plusSpeedBtn.setBackgroundResource(R.drawable.orange_button);
                minusSpeedBtn.setBackgroundResource(R.drawable.orange_button);
                if (speed == 0) {
                    minusSpeedBtn.setBackgroundResource(R.drawable.gray_button);
                } else if (speed < 0) {
                    speed = 0;
                    minusSpeedBtn.setBackgroundResource(R.drawable.gray_button);
                }
                SwitchSpeed(speed);
                saveBtn.setVisibility(View.VISIBLE);
            }
        });
        /**
         * Direction
         */
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Direction 1 adds to the translation on each tick, moving the text toward the
                // right; direction 2 subtracts.
                directionIndex = 1;
                SwitchDirection(directionIndex);
                saveBtn.setVisibility(View.VISIBLE);
            }
        });
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directionIndex = 2;
                SwitchDirection(directionIndex);
                saveBtn.setVisibility(View.VISIBLE);
            }
        });
        /**
         * Blink
         */
        blinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between 1 and 0; any other stored value also turns into 1 here.
                if (blinkOn == 1) {
                    blinkOn = 0;
                } else {
                    blinkOn = 1;
                }
                SwitchBlink(blinkOn);
                saveBtn.setVisibility(View.VISIBLE);
            }
        });
        /**
         * Text Color
         */
        colorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the current text colour; only accepting it changes the
                // colour and marks unsaved changes.
                OpenColorDialog(getString(R.string.choose_text_color), textColor, new ColorDialog.OnSetClickListener() {
                    @Override
                    public void onAccept(int color) {
                        SwitchColor(color);
                        saveBtn.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        /**
         * Background Color
         */
        backgroundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the text colour picker, for the preview background.
                OpenColorDialog(getString(R.string.choose_back_color), backColor, new ColorDialog.OnSetClickListener() {
                    @Override
                    public void onAccept(int color) {
                        SwitchBackColor(color);
                        saveBtn.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        /**
         * Save Record
         */
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * DB Actions
                 */
                try {
                    // The helper is created lazily and kept in applicationData, so one instance
                    // serves every database step in this activity.
                    if (applicationData.DBHelper == null) {
                        applicationData.DBHelper = new DataBaseHelper(MainActivity.this);
                    }
                    applicationData.DBHelper.opendatabase();
                    // With no rows cached, two sample records are inserted before the save, and
                    // the list is reloaded, so this happens only while the table is empty. Record
                    // arguments are id, text, direction, blink, scale, speed, text colour and
                    // background colour, the same order the save below uses.
                    if (applicationData.records.size() == 0) {
                        applicationData.DBHelper.addRecord(classes.new Record(0, "⚠️ احتیاط", 1, 0, 8, 5, 0xfffdd835, 0xff191a1a));
                        applicationData.DBHelper.addRecord(classes.new Record(0, "SOS", 1, 1, 8, 0, 0xffb71c1c, 0xff191a1a));
                        applicationData.records = applicationData.DBHelper.getRecords();
                    }
                    // ID 0 marks a record that has not been stored yet, so it is inserted and
                    // becomes the current record under its new ID. Any other ID updates that row
                    // in place with the current settings.
                    if (applicationData.currentRecord.getID() == 0) {
                        applicationData.currentRecord = classes.new Record(0, String.valueOf(textHolder.getText()), directionIndex, blinkOn, size, speed, textColor, backColor);
                        applicationData.currentRecord.setID((int) applicationData.DBHelper.addRecord(applicationData.currentRecord));
                        saveBtn.setVisibility(View.GONE);
                        addBtn.setVisibility(View.VISIBLE);
                        Toast.makeText(MainActivity.this, R.string.saved, Toast.LENGTH_LONG).show();
                    } else {
                        applicationData.currentRecord.setText(String.valueOf(textHolder.getText()));
                        applicationData.currentRecord.setDirection(directionIndex);
                        applicationData.currentRecord.setBlink(blinkOn);
                        applicationData.currentRecord.setScale(size);
                        applicationData.currentRecord.setSpeed(speed);
                        applicationData.currentRecord.setText_color(textColor);
                        applicationData.currentRecord.setBack_color(backColor);
                        applicationData.DBHelper.updateRecord(applicationData.currentRecord);
                        saveBtn.setVisibility(View.GONE);
                        Toast.makeText(MainActivity.this, R.string.edited, Toast.LENGTH_LONG).show();
                    }
                    // Reloads the cache so applicationData.records matches the table after the
                    // insert or update. On an IOException the stack trace is printed and no toast
                    // appears.
                    applicationData.records = applicationData.DBHelper.getRecords();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Initialize Game
     */
    public void InitializeControls() {
        // Shows the default record and starts the animation loop. A second call would start
        // another chain of posts, and both chains would move the text on every cycle.
        ViewRecord(applicationData.defaultRecord);
        startTime = System.currentTimeMillis();
        // startTime is set first, so the first blink phase lasts a full 100 ms.
        moveHandler.postDelayed(moveRunnable, applicationData.speeds.get(speed));
    }
    /**
     * Activate A Record On Screen
     */
    public void ViewRecord(Classes.Record record) {
        // Copies a record into the editor fields and views without saving anything. Order matters
        // here: setting textValue runs the TextWatcher, which shows saveBtn, so saveBtn is hidden
        // afterwards. currentText is also set before SwitchFontSize, which measures it.
        applicationData.currentRecord = record;
        textHolder.setText(record.getText());
        textValue.setText(record.getText());
        saveBtn.setVisibility(View.GONE);
        applicationData.currentText = record.getText();
        SwitchBlink(record.getBlink());
        SwitchColor(record.getText_color());
        SwitchBackColor(record.getBack_color());
        SwitchFontSize(record.getScale());
        SwitchSpeed(record.getSpeed());
        SwitchDirection(record.getDirection());
        // addBtn is hidden while the default record is shown and visible for any stored record.
        if (applicationData.currentRecord.getID() == 0) {
            addBtn.setVisibility(View.GONE);
        } else {
            addBtn.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Get All Records
     */
    public void GetRecords() {
        /**
         * DB Actions
         */
        try {
            // Loads all rows into applicationData.records; an empty table is seeded with three
            // sample records and read again.
            if (applicationData.DBHelper == null) {
                applicationData.DBHelper = new DataBaseHelper(MainActivity.this);
            }
            applicationData.DBHelper.opendatabase();
            applicationData.records = applicationData.DBHelper.getRecords();
            if (applicationData.records.size() == 0) {
                applicationData.DBHelper.addRecord(classes.new Record(0, "🖐سلام", 1, 0, 5, 4, 0xff76ff03, 0xff1e1f23));
                applicationData.DBHelper.addRecord(classes.new Record(0, "⚠️ احتیاط", 1, 0, 9, 5, 0xfffdd835, 0xff1e1f23));
                applicationData.DBHelper.addRecord(classes.new Record(0, "خطر!", 1, 1, 9, 0, 0xffff0000, 0xff1e1f23));
                applicationData.records = applicationData.DBHelper.getRecords();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Blink Game
     */
    public void SwitchBlink(int blinkVal) {
        // Only records the state and colours the button; moveRunnable picks up the new value on
        // its next tick.
        blinkOn = blinkVal;
        if (blinkOn == 1) {
            blinkBtn.setBackgroundResource(R.drawable.orange_button);
        } else {
            blinkBtn.setBackgroundResource(R.drawable.gray_button);
        }
    }
    /**
     * Replace Text Color
     */
    public void SwitchColor(int colorVal) {
        // colorBtn's background must be a LayerDrawable with a GradientDrawable layer of id
        // colorValue. The swatch in that layer is recoloured along with the preview text.
        textColor = colorVal;
        LayerDrawable layerDrawable = (LayerDrawable) colorBtn.getBackground();
        GradientDrawable backgroundColor = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.colorValue);
        backgroundColor.setColor(textColor);
        textHolder.setTextColor(textColor);
    }
    /**
     * Replace Background Color
     */
    public void SwitchBackColor(int colorVal) {
        // Same layer requirement as SwitchColor, for backgroundBtn; the colour fills the whole
        // preview area.
        backColor = colorVal;
        LayerDrawable layerDrawable = (LayerDrawable) backgroundBtn.getBackground();
        GradientDrawable backgroundColor = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.colorValue);
        backgroundColor.setColor(backColor);
        backgroundHolder.setBackgroundColor(backColor);
    }
    /**
     * Change Font Size
     */
    public void SwitchFontSize(int sizeIndex) {
        // Scaling uses scaleX and scaleY, which do not change the layout size, so the scaled width
        // is computed by hand. A text measuring 250.4 px rounds to 250, and with scale 2.0 it
        // gives textWidth 500.
        size = sizeIndex;
        textHolder.setScaleX(applicationData.scales.get(size));
        textHolder.setScaleY(applicationData.scales.get(size));
        // The label is one-based, so index 4 becomes x5 before ReplaceNumber is applied.
        sizeValue.setText(methods.ReplaceNumber("x" + String.valueOf(size + 1)));
        Paint paint = textHolder.getPaint();
        float maxWidth = Math.round(paint.measureText(applicationData.currentText));
        textWidth = maxWidth * applicationData.scales.get(size);
        textHolder.measure(0, 0);
        // If the scaled text is wider than the screen, viewHolder is widened to that width so the
        // text is not cut off; this method only ever makes it larger.
        if (textWidth > screenSize) {
            ViewGroup.LayoutParams params = viewHolder.getLayoutParams();
            params.width = (int) textWidth;
            viewHolder.setLayoutParams(params);
        }
    }
    /**
     * Change Speed
     */
    public void SwitchSpeed(int speedIndex) {
        // Only sets the index and the label. The loop reads speed on its next tick, and index 0
        // shows the stop text.
        speed = speedIndex;
        if (speed == 0) {
            speedValue.setText(getString(R.string.stop_text));
        } else {
            speedValue.setText(getString(R.string.speed, methods.ReplaceNumber(speed)));
        }
    }
    /**
     * Change Direction
     */
    public void SwitchDirection(int directionInt) {
        // Any value other than 1 counts as leftward for the buttons, and moveRunnable treats it
        // the same way.
        directionIndex = directionInt;
        if (directionIndex == 1) {
            rightBtn.setBackgroundResource(R.drawable.orange_button);
            leftBtn.setBackgroundResource(R.drawable.gray_button);
        } else {
            rightBtn.setBackgroundResource(R.drawable.gray_button);
            leftBtn.setBackgroundResource(R.drawable.orange_button);
        }
    }

    /**
     * App Recommendations
     */
    Recommend recommend = new Recommend();
    /**
     * Whether the recommendation badge is shown; CheckDate sets it and the category page receives
     * it.
     */
    public boolean showDot = false;
    List<Recommend.AppCategory> appCategories = new ArrayList<>();
    int myCategory = 0;
    /**
     * Opens the app category page as a new sub-page, refreshes the badge, then wires the page's
     * data and listeners.
     */
    public void OpenAppCategoryFragment() {
        backStackIndex++;
        Bundle args = new Bundle();
        args.putString("token", getString(R.string.app_id));
        args.putBoolean("negate", false);
        args.putFloat("alpha", 1.f);
        appHomeFragment = new AppHomeFragment();
        appHomeFragment.setArguments(args);
        GoToFragment("appHomeFragment", appHomeFragment);

        recommend.CheckDate(this, new Recommend.CheckDateListener() {
            @Override
            public void onResult(boolean showDot) {
                MainActivity.this.showDot = showDot;
                if (MainActivity.this.showDot) {
                    menuIcon.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    menuIcon.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The lookup by tag finds the page at once because GoToFragment executes pending
        // transactions before returning. The data passed is whatever FetchApps has delivered so
        // far, and showDot still holds its value from before the CheckDate call above reports
        // back.
        AppHomeFragment newFragment = (AppHomeFragment) getSupportFragmentManager().findFragmentByTag("appHomeFragment");
        if (newFragment != null) {
            newFragment.SetData(myCategory, appCategories, showDot);
            newFragment.SetBackListener(new Recommend.BackListener() {
                @Override
                public void onBack() {
                    GoBack();
                }
            });
            newFragment.SetClickListener(new Recommend.ListClickListener() {
                @Override
                public void onClick(int category, String name) {
                    OpenAppListFragment(category, name);
                }
            });
        }
    }
    /**
     * App List Fragment
     */
    AppHomeFragment appHomeFragment;
    AppListFragment appListFragment;
    /**
     * Opens the app list for one category above the category page. Its back listener uses the same
     * GoBack as the system back key.
     */
    public void OpenAppListFragment(int category, String name) {
        backStackIndex++;
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putString("name", name);
        appListFragment = new AppListFragment();
        appListFragment.setArguments(args);
        GoToFragment("appListFragment", appListFragment);
        AppListFragment newFragment = (AppListFragment) getSupportFragmentManager().findFragmentByTag("appListFragment");
        if (newFragment != null) {
            newFragment.SetBackListener(new Recommend.BackListener() {
                @Override
                public void onBack() {
                    GoBack();
                }
            });
        }
    }

    /**
     * Update User Data
     */
    public void UpdateUserInfo(boolean firstLogin) {
        // Reads the stored user from the database. When one exists, the profile header is shown,
        // its token goes into applicationData.ud, the drawer switches to the signed-in list and
        // the server check starts; otherwise the header is hidden.
        try {
            if (applicationData.DBHelper == null) {
                applicationData.DBHelper = new DataBaseHelper(MainActivity.this);
            }
            applicationData.DBHelper.opendatabase();
            applicationData.user = applicationData.DBHelper.getUser();
            if (applicationData.user != null) {
                profileLoggedInHolder.setVisibility(View.VISIBLE);
                profileEmail.setText(applicationData.user.getUsermail());
                profileUsername.setText(applicationData.user.getUserfullname());
                applicationData.ud = applicationData.user.getUsertoken();
                profileValidated.setVisibility(View.GONE);

                adapter = new PanelAdapter(MainActivity.this, mainPanelItems, new PanelAdapter.OnPanelClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        mDrawerLayout.closeDrawer(mDrawerHolder);
                        MainMenuClick(id);
                    }
                });

                mDrawerList.setAdapter(adapter);
                // Marked as checked before the call, so onStart does not run a second check in the
                // same session.
                alreadyChecked = true;
                CheckGoldVersion();
            } else {
                profileLoggedInHolder.setVisibility(View.GONE);
            }
        } catch (IOException | SQLiteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Logout User
     */
    public void LogUserOut() {
        // Clears the user from memory, the drawer and the database, resets the stored ad state to
        // ads on, tells the receiver to show ads and returns to the home page.
        applicationData.ud = "";
        applicationData.user = null;
        applicationData.userName = "";
        alreadyChecked = false;
        profileLoggedInHolder.setVisibility(View.GONE);
        adapter = new PanelAdapter(MainActivity.this, firstPanelItems, new PanelAdapter.OnPanelClickListener() {
            @Override
            public void onItemClick(int id) {
                mDrawerLayout.closeDrawer(mDrawerHolder);
                MainMenuClick(id);
            }
        });
        mDrawerList.setAdapter(adapter);
        try {
            if (applicationData.DBHelper == null) {
                applicationData.DBHelper = new DataBaseHelper(MainActivity.this);
            }
            // The database is closed here. The UpdateUserInfo call below opens it again and,
            // finding no user, hides the profile header.
            applicationData.DBHelper.deleteUser();
            applicationData.DBHelper.closeDatabase();
            SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            SharedPreferences.Editor editor = prefManager.edit();
            // These are the keys CheckGoldVersion writes; an ads value of "1" makes
            // OpenHomeFragment show the ad view.
            editor.putString("ads", "1");
            editor.putString("noadsexpire", "");
            editor.putString("price", "");
            editor.putString("status", "");
            editor.putString("currency", "");
            editor.apply();
            // Limited to this package, so only this app's receivers get it; the activity's own
            // receiver shows the ad view if it was hidden.
            Intent ads = new Intent("ads");
            ads.setPackage(getPackageName());
            ads.putExtra("ads", "1");
            ads.putExtra("noadsexpire", "");
            sendBroadcast(ads);
            UpdateUserInfo(false);
            OpenHomeFragment();
        } catch (IOException | SQLiteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Check Gold Status
     */
    public void CheckGoldVersion() {
        // Needs applicationData.user to be non-null, which every caller checks. The device id,
        // model and OS release are sent as form data together with the user token.
        final String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        final String MODEL = Build.MODEL;
        final String VERSION = Build.VERSION.RELEASE;

        HttpPostRequest request = new HttpPostRequest(null, new HttpPostRequest.TaskListener() {
            @Override
            public void onFinished(String result) {
                // Results that arrive while no instance is started are dropped.
                if (appActive) {
                    if (!result.equals("")) {
                        try {
                            // The response body is Base64 of UTF-8 JSON; a JSON error is only
                            // printed.
                            byte[] data = Base64.decode(result, Base64.DEFAULT);
                            String text = new String(data, "UTF-8");
                            JSONObject jsonObj = new JSONObject(text);
                            Log.e("json", text);
                            String status = jsonObj.getString("status");
                            // A "logout" status sends a logout request after one second and signs
                            // the user out when that request finishes, whatever it returns.
                            if (status.equals("logout")) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        HttpPostRequest request = new HttpPostRequest(null, new HttpPostRequest.TaskListener() {
                                            @Override
                                            public void onFinished(String result) {
                                                if (appActive) {
                                                    LogUserOut();
                                                }
                                            }
                                        });
                                        request.execute(getString(R.string.ad_domain) + "app_upload/applications/appintro/api/default.aspx", "act=logout&ud=" + applicationData.user.getUsertoken() + "&token=" + getString(R.string.app_id) + "&id=" + deviceId + "&device=" + MODEL + "&os=android" + VERSION);
                                    }
                                }, 1000);
                            } else {
                                // These saved values drive later choices: price gates the purchase
                                // dialogs, and ads decides on the home page whether the ad view is
                                // shown.
                                SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                                SharedPreferences.Editor editor = prefManager.edit();
                                editor.putString("ads", jsonObj.getString("ads"));
                                editor.putString("noadsexpire", jsonObj.getString("noadsexpire"));
                                editor.putString("price", jsonObj.getString("price"));
                                editor.putString("status", jsonObj.getString("status"));
                                editor.putString("currency", jsonObj.getString("currency"));
                                editor.apply();
                                // "0" means ads are off for this user, so the drawer shows the
                                // extend option and the expiry date.
                                if (jsonObj.getString("ads").equals("0")) {
                                    adapter = new PanelAdapter(MainActivity.this, proPanelItems, new PanelAdapter.OnPanelClickListener() {
                                        @Override
                                        public void onItemClick(int id) {
                                            mDrawerLayout.closeDrawer(mDrawerHolder);
                                            MainMenuClick(id);
                                        }
                                    });
                                    mDrawerList.setAdapter(adapter);

                                    // The expiry string is parsed with a month/day/year, 24-hour
                                    // time and AM/PM pattern. Calendar months are zero-based, so 1
                                    // is added before setGregorianDate.
                                    Date fromDate = methods.StringDateToDate(jsonObj.getString("noadsexpire"), "MM/dd/yyyy HH:mm:ss a");
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(fromDate);
                                    CalendarTool today = new CalendarTool();
                                    CalendarTool goal = new CalendarTool();
                                    goal.setGregorianDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
                                    profileValidated.setText(getString(R.string.extend_until, methods.ReplaceNumber(goal.getIranianStringShort())));
                                    profileValidated.setVisibility(View.VISIBLE);
                                    // When the expiry is 0 to 7 days away, inclusive, the warning
                                    // dialog opens one second later; OpenExpireDialog shows it
                                    // only once per instance.
                                    final int days = today.dateDifferenceInDays(goal.getIranianDate(), today.getIranianDate());
                                    if (days <= 7 && days >= 0) {
                                        Handler expireHandler = new Handler();
                                        expireHandler.postDelayed(new Runnable() {
                                            public void run() {
                                                OpenExpireDialog(days);
                                            }
                                        }, 1000);
                                    }
                                } else {
                                    // Any other ads value keeps the signed-in list and hides the
                                    // expiry line.
                                    adapter = new PanelAdapter(MainActivity.this, mainPanelItems, new PanelAdapter.OnPanelClickListener() {
                                        @Override
                                        public void onItemClick(int id) {
                                            mDrawerLayout.closeDrawer(mDrawerHolder);
                                            MainMenuClick(id);
                                        }
                                    });
                                    mDrawerList.setAdapter(adapter);
                                    profileValidated.setVisibility(View.GONE);
                                }
                                // The activity's own receiver turns this broadcast into showing or
                                // hiding the ad view.
                                Intent ads = new Intent("ads");
                                ads.setPackage(getPackageName());
                                ads.putExtra("ads", jsonObj.getString("ads"));
                                ads.putExtra("noadsexpire", jsonObj.getString("noadsexpire"));
                                sendBroadcast(ads);
                            }
                        } catch (UnsupportedEncodingException | JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty result is treated as no connection, and the home page is shown
                        // again.
                        OpenHomeFragment();
                        // No Connection
                    }
                }
            }
        });
        // First request, sent without act; the listener above handles its answer.
        request.execute(getString(R.string.ad_domain) + "app_upload/applications/appintro/api/default.aspx", "ud=" + applicationData.user.getUsertoken() + "&token=" + getString(R.string.app_id) + "&id=" + deviceId + "&device=" + MODEL + "&os=android" + VERSION);
    }
    /**
     * Open Email Validation Dialog
     */
    public void OpenEmailValidationDialog() {
        // Both buttons only close the dialog; the flag records that it has been shown.
        shownEmailDialog = true;
        ConsentDialog consentDialog = ConsentDialog.newInstance(getString(R.string.validate_email), getString(R.string.validate_email_text), getString(R.string.continue_pay), "");
        consentDialog.SetListener(new ConsentDialog.OnSetClickListener() {
            @Override
            public void onAccept() {

            }
            @Override
            public void onReject() {

            }
        });
        consentDialog.show(getSupportFragmentManager(), "consentDialog");
    }
    /**
     * Open Register Dialog
     */
    public void OpenRegisterDialog() {
        RegisterDialog registerDialog = RegisterDialog.newInstance();
        registerDialog.show(getSupportFragmentManager(), "registerDialog");
    }
    /**
     * Open PreRegister Dialog
     */
    public void OpenPreRegisterDialog() {
        // A price of "0", which is also the default when none is stored, shows an error toast
        // instead of the dialog.
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        String PRICE = prefManager.getString("price", "0");
        if (PRICE.equals("0")) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
        } else {
            PreRegisterDialog preRegisterDialog = PreRegisterDialog.newInstance();
            preRegisterDialog.show(getSupportFragmentManager(), "preRegisterDialog");
        }
    }
    /**
     * Open PreExtend Dialog
     */
    public void OpenPreExtendDialog(int type) {
        // Same price gate as OpenPreRegisterDialog; type is passed on to the dialog.
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        String PRICE = prefManager.getString("price", "0");
        if (PRICE.equals("0")) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
        } else {
            PreExtendDialog preExtendDialog = PreExtendDialog.newInstance(type);
            preExtendDialog.show(getSupportFragmentManager(), "preExtendDialog");
        }
    }
    /**
     * Open Extend Dialog
     */
    public void OpenExtendDialog(int type) {
        ExtendDialog extendDialog = ExtendDialog.newInstance(type);
        extendDialog.show(getSupportFragmentManager(), "extendDialog");
    }
    /**
     * Open Login & Register Dialog
     */
    public void OpenLoginRegisterDialog() {
        LoginRegisterDialog loginRegisterDialog = LoginRegisterDialog.newInstance();
        loginRegisterDialog.show(getSupportFragmentManager(), "loginRegisterDialog");
    }

    /**
     * Open No Net Dialog
     */
    public void OpenNoNetDialog(int type) {
        NoNetDialog noNetDialog = NoNetDialog.newInstance(type);
        noNetDialog.show(getSupportFragmentManager(), "noNetDialog");
    }
    /**
     * Open Expire Dialog
     */
    public void OpenExpireDialog(int days) {
        // Shows the dialog at most once per activity instance.
        if (!shownExpireDialog) {
            shownExpireDialog = true;
            ExpireDialog expireDialog = ExpireDialog.newInstance(days);
            expireDialog.show(getSupportFragmentManager(), "expireDialog");
        }
    }

    /**
     * Main Menu Click
     */
    public void MainMenuClick(int id) {
        // Routes a drawer item id to its action. Each id matches at most one branch, and an
        // unknown id does nothing.
        if (id == 0) {
            OpenLoginActivity();
        }
        if (id == 1) {
            OpenRecordFragment();
        }
        if (id == 6) {
            // For removing ads the checks run in order: network, then sign-in, then email state,
            // where a stored EMAIL_VALID of "4" asks for email validation first. Only then is the
            // price gate reached.
            if (!methods.isInternetAvailable(this)) {
                OpenNoNetDialog(0);
            } else if (applicationData.user == null) {
                OpenLoginRegisterDialog();
            } else if (PreferenceManager.getDefaultSharedPreferences(this).getString("EMAIL_VALID", "1").equals("4")) {
                OpenEmailValidationDialog();
            } else {
                OpenPreRegisterDialog();
            }
        }
        // Extending needs a network; the no-network dialog gets type 1 here and type 0 for id 6.
        if (id == 7) {
            if (!methods.isInternetAvailable(this)) {
                OpenNoNetDialog(1);
            } else {
                OpenPreExtendDialog(0);
            }
        }
        if (id == 10) {
            // Sends a plain-text share with the app's store link through a chooser.
            Toast.makeText(MainActivity.this, R.string.share_friends, Toast.LENGTH_LONG).show();
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.lorlatia.zt.ledscroller");
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
        }
        if (id == 8) {
            // Signing out asks first; only accepting calls LogUserOut.
            ConsentDialog consentDialog = ConsentDialog.newInstance(getString(R.string.logout_title), getString(R.string.logout_msg), getString(R.string.validate), getString(R.string.cancel));
            consentDialog.SetListener(new ConsentDialog.OnSetClickListener() {
                @Override
                public void onAccept() {
                    LogUserOut();
                }
                @Override
                public void onReject() {

                }
            });
            consentDialog.show(getSupportFragmentManager(), "consentDialog");
        }
        if (id == 13) {
            // Opens the app recommendation page.
            OpenAppCategoryFragment();
        }
    }
    /**
     * Open Home Screen
     */
    public void OpenHomeFragment() {
        // Returns to the home page by hiding the fragment container and resetting the page count;
        // fragments already added stay in the manager. The ad view is shown and initialised when
        // the stored ads value is "1" or absent, and hidden otherwise.
        mainPagesVisible = true;
        fromHome = true;
        loadingLock = false;
        findViewById(R.id.fragmentContainer).setVisibility(View.GONE);
        backStackIndex = 0;
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("ads", "1").equals("1")) {
            adHolder.setVisibility(View.VISIBLE);
            adHolder.initialize(this, "YOUR_AD_PUBLISHER_ID");
        } else {
            showAd = false;
            adHolder.setVisibility(View.GONE);
        }
    }
    /**
     * Open Login Page
     */
    public void OpenLoginActivity() {
        // The login screen needs a network. Without one, a dialog offers to try again, and
        // accepting it calls this method again.
        if (methods.isInternetAvailable(this)) {
            Intent login = new Intent(this, LoginActivity.class);
            startActivityForResult(login, LOGIN_CODE);
        } else {
            ConsentDialog consentDialog = ConsentDialog.newInstance(getString(R.string.no_internet), getString(R.string.no_internet_desc), getString(R.string.try_again), "");
            consentDialog.SetListener(new ConsentDialog.OnSetClickListener() {
                @Override
                public void onAccept() {
                    OpenLoginActivity();
                }
                @Override
                public void onReject() {

                }
            });
            consentDialog.show(getSupportFragmentManager(), "consentDialog");
        }
    }
    /**
     * Open Scroller Dialog
     */
    public void OpenScrollerDialog() {
        // Passes the editor's live settings as extras, so unsaved edits also appear full screen.
        Intent scroller = new Intent(this, ScrollerActivity.class);
        scroller.putExtra("text", applicationData.currentText);
        scroller.putExtra("direction", directionIndex);
        scroller.putExtra("blink", blinkOn);
        scroller.putExtra("scale", size);
        scroller.putExtra("speed", speed);
        scroller.putExtra("textColor", textColor);
        scroller.putExtra("backColor", backColor);
        startActivity(scroller);
    }
    /**
     * Open Scroller Dialog With Given Settings
     */
    public void OpenScrollerDialog(String text, int direction, int blink, int scale, int speed, int textColor, int backColor) {
        // Same extras as above, taken from the arguments instead of the editor.
        Intent scroller = new Intent(this, ScrollerActivity.class);
        scroller.putExtra("text", text);
        scroller.putExtra("direction", direction);
        scroller.putExtra("blink", blink);
        scroller.putExtra("scale", scale);
        scroller.putExtra("speed", speed);
        scroller.putExtra("textColor", textColor);
        scroller.putExtra("backColor", backColor);
        startActivity(scroller);
    }
    /**
     * Open Color Picker Dialog
     */
    public void OpenColorDialog(String title, int color, ColorDialog.OnSetClickListener listener) {
        // The listener is attached before the dialog is shown, so an accepted colour reaches the
        // caller.
        ColorDialog colorDialog = ColorDialog.newInstance(title, color);
        colorDialog.SetListener(listener);
        colorDialog.show(getSupportFragmentManager(), "colorDialog");
    }
    /**
     * Record List Fragment
     */
    public void OpenRecordFragment() {
        // Opens the saved-records page as a new sub-page and counts it in backStackIndex.
        backStackIndex++;
        Bundle args = new Bundle();
        recordFragment = new RecordFragment();
        recordFragment.setArguments(args);
        GoToFragment("recordFragment", recordFragment);
    }
    /**
     * Change Current Sub Fragment
     */
    public void GoToFragment(String tag, Fragment newFragment) {
        // With an empty container, the page replaces it. When a page is showing and none has this
        // tag, the current page is hidden and the new one added on top; when a page with this tag
        // exists, it is replaced. Each case goes on the back stack and runs at once, so callers
        // can look the page up by tag right afterwards.
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        Fragment previousFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (previousFragment == null) {
            trans.replace(R.id.fragmentContainer, newFragment, tag);
            trans.addToBackStack(null);
            trans.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        } else {
            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (currentFragment == null) {
                trans.hide(previousFragment);
                trans.add(R.id.fragmentContainer, newFragment, tag);
                trans.addToBackStack(null);
                trans.commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            } else {
                trans.replace(R.id.fragmentContainer, newFragment, tag);
                trans.addToBackStack(null);
                trans.commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            }
        }
        // Making the container visible switches onBackPressed from exiting to GoBack.
        findViewById(R.id.fragmentContainer).setVisibility(View.VISIBLE);
    }
    /**
     * Exit App
     */
    public void ExitApp() {
        // A second back press within 5 s exits. Otherwise backPressCount returns to 0 and the hint
        // is shown again.
        if (backPressCount == 1) {
            finish();
        } else {
            backPressCount++;
            Toast.makeText(this, R.string.exit, Toast.LENGTH_LONG).show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    backPressCount = 0;
                }
            }, 5000);
        }
    }
    /**
     * Back Button
     */
    @Override
    public void onBackPressed() {
        // With no sub-page showing, back goes toward exiting; otherwise it steps back through the
        // pages.
        if (findViewById(R.id.fragmentContainer).getVisibility() == View.GONE) {
            ExitApp();
        } else {
            GoBack();
        }
    }
    /**
     * General Back Event
     */
    public void GoBack() {
        // Above 1, the top page is popped from the back stack. At 1, the home page is shown
        // instead of popping, and OpenHomeFragment resets the count to 0. At 0 nothing happens.
        if (backStackIndex > 1) {
            backStackIndex--;
            getSupportFragmentManager().popBackStack();
        } else if (backStackIndex == 1) {
            OpenHomeFragment();
        }
    }
    /**
     * Lifecycle
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animation loop so no tick touches the views after destruction.
        moveHandler.removeCallbacks(moveRunnable);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so
        // these calls must stay paired with the registrations in onResume.
        unregisterReceiver(receiver);
        unregisterReceiver(broadcastReceiver);
    }
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        // Connectivity changes reach NetworkReceiver only while the activity is resumed.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver, filter);
        // From API 33 the receiver is registered as not exported, so only broadcasts from inside
        // this app, such as the "ads" intents sent here, reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, new IntentFilter("ads"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, new IntentFilter("ads"));
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The first started instance marks the app active and, for a stored user not yet checked
        // this session, runs the server check.
        sessionDepth++;
        if (sessionDepth == 1) {
            appActive = true;
            if (applicationData.user != null && !alreadyChecked) {
                CheckGoldVersion();
            }
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Guarded so the count never goes below 0. At 0 the session flags reset, so the next start
        // checks the server again.
        if (sessionDepth > 0){
            sessionDepth--;
        }
        if (sessionDepth == 0){
            appActive = false;
            alreadyChecked = false;
            firstSync = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result carrying logged_in set to true reloads the user; any other result is
        // ignored.
        if (requestCode == LOGIN_CODE && data != null) {
            boolean loggedIn = data.getBooleanExtra("logged_in", false);
            if (loggedIn) {
                UpdateUserInfo(true);
            }
        }
    }

    /**
     * Ads Broadcast Receiver
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every "ads" broadcast must carry an "ads" string extra, or this call throws. The ad
            // view is initialised again only when it was hidden.
            if (intent.getStringExtra("ads").equals("1")) {
                if (!showAd) {
                    adHolder.initialize(MainActivity.this, "YOUR_AD_PUBLISHER_ID");
                    adHolder.setVisibility(View.VISIBLE);
                }
                showAd = true;
            } else {
                // Any value other than "1" hides the ad view.
                showAd = false;
                adHolder.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Network Broadcast Receiver
     */
    NetworkReceiver receiver;
    /**
     * Reacts to connectivity broadcasts while the activity is resumed.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // Reads the network state attached to the broadcast; a report without one is
                // ignored.
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    NetworkInfo.DetailedState state = networkInfo.getDetailedState();
                    if (state == NetworkInfo.DetailedState.CONNECTED) {
                        // The first CONNECTED report is skipped; after that, each reconnection
                        // runs the server check again for a signed-in user.
                        if (firstNetwork) {
                            firstNetwork = false;
                        } else {
                            if (applicationData.user != null) {
                                CheckGoldVersion();
                            }
                        }
                    }
                }
            }
        }
    }
}
