/*
 * Hosts the app's main settings screen. It switches among four pages (wallpaper, theme, password,
 * settings), each a fragment in one content frame, in response to tab or sidebar clicks and to the
 * "page_index" and first-launch extras of incoming intents. Every page change goes through
 * switchPage: it restyles the old and new entries with deselectTab and selectTab, calls the
 * matching show method to hide the current fragment and show or add the target, then stores the
 * index in currentPage. Drawer actions are deferred: onClick sets a flag and closes the drawer,
 * and the drawer's close callback acts on that flag. A home-key receiver and an event-bus observer
 * are registered in onCreate and removed in onDestroy.
 */
package com.jalmelor.lockscreen.setting;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.jalmelor.lockscreen.LockService;
import com.jalmelor.lockscreen.LockerManager;
import com.jalmelor.lockscreen.ScreenLockApplication;
import com.jalmelor.lockscreen.feedback.SettingFeedbackActivity;
import com.jalmelor.lockscreen.setting.view.ConfirmDialog;
import com.jalmelor.lockscreen.setting.view.IndicatorView;
import com.jalmelor.lockscreen.util.AnalyticsReporter;
import com.jalmelor.lockscreen.util.BadgeHelper;
import com.jalmelor.lockscreen.util.EventLogger;
import com.jalmelor.lockscreen.util.Preferences;
import com.jalmelor.lockscreen.util.StatsReporter;
import com.jalmelor.lockscreen.util.SystemHelper;
import com.jalmelor.lockscreen.view.FloatingWindow;
import com.jalmelor.lockscreen.view.MessageToast;
import com.ihs.app.framework.HSApplication;
import com.ihs.commons.events.EventListener;
import com.ihs.commons.events.EventManager;
import com.ihs.commons.utils.HSBundle;
import com.ihs.commons.utils.HSLog;
import com.lock.screen.apps.security.R;

import io.fabric.sdk.android.Fabric;

/**
 * Serves as the click listener for every tab and drawer item, and as the event-bus listener for
 * the locker-enabled event.
 */
public class SettingMainActivity extends AppCompatActivity implements View.OnClickListener, EventListener {
    /**
     * Shared by the rate guide and the notification guide. It is null when no guide is held, and
     * dismissFloatingWindow sets it back to null so the next guide inflates a fresh view.
     */
    private FloatingWindow floatingWindow;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private IndicatorView tabIndicator;
    private LinearLayout goLocalWallpaperLayout;
    /**
     * These three arrays are indexed by page number, 0 to 3 (wallpaper, theme, password,
     * settings). setupTabs fills them from either the tab bar or the sidebar items, depending on
     * useTabLayout.
     */
    private View[] tabViews = new View[4];
    private ImageView[] tabIcons = new ImageView[4];
    private TextView[] tabTitles = new TextView[4];
    private ActionBarDrawerToggle drawerToggle;
    private WallpaperFragment wallpaperFragment;
    private ThemeFragment themeFragment;
    private PasswordFragment passwordFragment;
    private SettingsFragment settingFragment;
    private Fragment currentFragment;
    /**
     * -1 means no page is shown yet. deselectTab ignores negative pages, so the first switchPage
     * call only selects.
     */
    private int currentPage = -1;
    /**
     * Set in onClick and consumed in onDrawerClosed, so the action runs only after the drawer has
     * finished closing. Each flag is cleared as soon as it is handled.
     */
    private boolean reviewClicked = false;
    private boolean feedbackClicked = false;
    private boolean updateClicked = false;
    private boolean disableClicked = false;
    private boolean useTabLayout = true;
    private View badgeView;
    private TextView disableLockerText;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Forward animations played on the newly selected tab in tab-bar mode, indexed by page.
     */
    public final static int[] tabAnimIcons = {
            R.drawable.setting_main_wallpaper_anim,
            R.drawable.setting_main_theme_anim,
            R.drawable.setting_main_password_anim,
            R.drawable.setting_main_setting_anim
    };

    /**
     * Reverse animations played on the tab being left in tab-bar mode.
     */
    public final static int[] tabAnimRevertIcons = {
            R.drawable.setting_main_wallpaper_anim_revert,
            R.drawable.setting_main_theme_anim_revert,
            R.drawable.setting_main_password_anim_revert,
            R.drawable.setting_main_setting_anim_revert
    };

    /**
     * Static icons for sidebar mode. selectTab tints the selected one white, and deselectTab
     * restores every icon untinted.
     */
    public final static int[] tabIdleIcons = {
            R.drawable.person_wallpaper_icon,
            R.drawable.person_wallpaper_icon,
            R.drawable.person_password_icon,
            R.drawable.person_setting_icon
    };
    /**
     * Logs which page, and which sub-tab where there is one, was showing when the user pressed
     * home. The system reports this as ACTION_CLOSE_SYSTEM_DIALOGS with the "reason" extra set to
     * "homekey".
     */
    private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // A missing reason or any other reason is not logged.
                if (reason != null) {
                    if (reason.equals("homekey")) {
                        String tab = null;
                        // While currentPage is still -1, no case matches, tab stays null and null
                        // is what gets logged.
                        switch (currentPage) {
                            case 0:
                                if (wallpaperFragment == null) {
                                    tab = "Wallpaper";
                                } else {
                                    int pageType = wallpaperFragment.getCurrentTab();
                                    // Sub-tab 0 maps to Daily, 1 to Recommend, and any other value
                                    // to Category.
                                    tab = pageType == 0 ? "Daily" : (pageType == 1 ? "Recommend"
                                            : "Category");
                                }
                                break;
                            case 1:
                                // If the theme fragment was never created, the generic label is
                                // used. Otherwise sub-tab 0 is Locker and any other value is
                                // Launcher.
                                tab = themeFragment == null ? "Theme"
                                        : (themeFragment.getCurrentTab() == 0 ? "Locker" : "Launcher");
                                break;
                            case 2:
                                tab = "Password";
                                break;
                            case 3:
                                tab = "Settings";
                                break;
                        }
                        StatsReporter.logEvent(384, tab, true);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting starts only when it is enabled and the log is not in debugging mode.
        if (ScreenLockApplication.isCrashReportEnabled() && !HSLog.isDebugging()) {
            Fabric.with(this, new Crashlytics());
        }
        setContentView(R.layout.layout_setting_main_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        goLocalWallpaperLayout = (LinearLayout) findViewById(R.id.go_local_wallpaper);
        // Opens the local wallpaper screen. This entry is visible only on pages 0 and 1, so event
        // 231 marks the wallpaper page and 372 the theme page.
        goLocalWallpaperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingMainActivity.this, LocalActivity.class);
                SystemHelper.startActivitySafely(SettingMainActivity.this, intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.nothing);
                if (currentPage == 0) {
                    StatsReporter.logEvent(231, "", true);
                } else {
                    StatsReporter.logEvent(372, "", true);
                }

            }
        });
        // Both literals are equal, so TextUtils.equals returns true and useTabLayout becomes
        // false. The sidebar items therefore act as page selectors, and updateNavVisibility hides
        // the tab bar.
        useTabLayout = !TextUtils.equals("quickscreena", "quickscreena");
        // The order matters. setupNavigation creates drawerLayout and navigationView, which
        // setupNavigationHeader uses, and setupTabs must fill the view arrays before handleIntent
        // calls switchPage, which indexes them.
        setupNavigation();
        setupTabs();
        setupNavigationHeader();
        handleIntent(getIntent());
        // Stays registered for the activity's lifetime; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, filter);
        EventManager.addObserver("EVENT_LOCKER_ENABLED", this);
        StatsReporter.logEvent(503, "", true);
        // The notification-access guide opens only on exactly the second launch, and only if
        // access is not yet granted.
        if (Preferences.getLaunchCount() == 2) {
            // open notification access view
            if (!SystemHelper.isNotificationAccessGranted(this)) {
                showNotificationAccessGuide(1);
            }
        }
        updateNavVisibility();
    }

    /**
     * Tab-bar mode hides the three sidebar page items. Sidebar mode shows them and hides the whole
     * tab bar instead.
     */
    private void updateNavVisibility(){
        if (useTabLayout){
            findViewById(R.id.navigation_item_settings).setVisibility(View.GONE);
            findViewById(R.id.navigation_item_password).setVisibility(View.GONE);
            findViewById(R.id.navigation_item_wallpaper).setVisibility(View.GONE);
        }else {
            findViewById(R.id.navigation_item_settings).setVisibility(View.VISIBLE);
            findViewById(R.id.navigation_item_password).setVisibility(View.VISIBLE);
            findViewById(R.id.navigation_item_wallpaper).setVisibility(View.VISIBLE);
            findViewById(R.id.main_activity_tab_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume. Once the settings page has been opened, isSettingBadgeClicked
        // stays true and the badge stays hidden.
        if (!Preferences.isSettingBadgeClicked() && BadgeHelper.shouldShowBadge()) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations made in onCreate.
        unregisterReceiver(homeKeyReceiver);
        EventManager.removeObserver("EVENT_LOCKER_ENABLED", this);
    }

    /**
     * When the locker is enabled elsewhere, the drawer item's label switches back to the disable
     * text.
     */
    @Override
    public void onEvent(String name, HSBundle bundle) {
        HSLog.d("MainSetting", "onReceive s == " + name);
        switch (name) {
            case "EVENT_LOCKER_ENABLED":
                disableLockerText.setText(getString(R.string.setting_disable_text));
                break;
        }
    }

    /**
     * Chooses the starting page. A first launch goes to page 0 and shows ConfirmDialog if
     * canDrawOverLock is false. Otherwise the "page_index" extra is used, defaulting to 0. A null
     * intent also goes to page 0.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            boolean isFirstLaunch = intent.getBooleanExtra("EXTRA_IS_FIRST_LAUNCH", false);
            if (isFirstLaunch) {
                switchPage(currentPage, 0, intent);
                if (!SystemHelper.canDrawOverLock()) {
                    ConfirmDialog.create(this, null).show();
                }
            } else {
                int page = intent.getIntExtra("page_index", 0);
                // currentPage is -1 here, so switchPage itself skips the deselect step; this call
                // restyles entry 0 first. Example: page_index 2 resets entry 0, then selects entry
                // 2 and shows the password page.
                deselectTab(0);
                switchPage(currentPage, page, intent);
            }
        } else {
            switchPage(currentPage, 0, intent);
        }
        // Clearing the intent marks it consumed. onPostResume right after onCreate then finds null
        // and does not switch again, and later onClick calls pass null, so pages receive null
        // extras.
        setIntent(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is stored so onPostResume can switch to its page_index. A settings
        // fragment currently in the frame also receives the intent directly.
        super.onNewIntent(intent);
        HSLog.e("setting main on new intent!");
        if (intent != null) {
            setIntent(intent);
            Fragment fg = getSupportFragmentManager().findFragmentById(R.id.frame_content);
            if (fg instanceof SettingsFragment) {
                ((SettingsFragment) fg).handleIntent(intent);
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (getIntent() != null) {
            // The default is currentPage, so an intent without the extra causes no switch. The
            // intent is cleared afterwards so it is acted on only once.
            int page = getIntent().getIntExtra("page_index", currentPage);
            if (page != currentPage) {
                switchPage(currentPage, page, getIntent());
            }
            setIntent(null);
        }
    }

    private void setupNavigation() {
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // Show the icons in their own colors instead of tinting them.
        navigationView.setItemIconTintList(null);

        findViewById(R.id.navigation_item_review).setOnClickListener(this);
        findViewById(R.id.navigation_item_feedback).setOnClickListener(this);
        findViewById(R.id.navigation_item_update).setOnClickListener(this);
        findViewById(R.id.navigation_item_disable).setOnClickListener(this);
        findViewById(R.id.navigation_item_wallpaper).setOnClickListener(this);
        findViewById(R.id.navigation_item_password).setOnClickListener(this);
        findViewById(R.id.navigation_item_settings).setOnClickListener(this);
        disableLockerText = (TextView) findViewById(R.id.tv_drawer_disable_locker);
        // The label reflects the current state: the enable text is shown while the locker is off.
        if (!Preferences.isLockerEnabled()) {
            disableLockerText.setText(getString(R.string.setting_enable_locker));
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Connects the toolbar's navigation button to the drawer. The overridden callbacks log
        // each opening and run the pending action on close.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                StatsReporter.logEvent(363, "", true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The else-if chain handles at most one pending action per close, checked in the
                // order review, feedback, update, disable.
                if (reviewClicked) {
                    reviewClicked = false;
                    // Review opens the market and then shows the rate guide as a floating window.
                    LockerManager.getInstance().openMarket();
                    StatsReporter.logEvent(208, "", true);
                    showFloatingGuide();
                } else if (feedbackClicked) {
                    feedbackClicked = false;
                    StatsReporter.logEvent(209, "", true);
                    Intent feedbackIntent = new Intent(SettingMainActivity.this,
                            SettingFeedbackActivity.class);
                    // The feedback screen is started with NEW_TASK and the "from" extra set to
                    // "FeedbackClick".
                    feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    feedbackIntent.putExtra("from", "FeedbackClick");
                    SystemHelper.startActivitySafely(SettingMainActivity.this, feedbackIntent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else if (updateClicked) {
                    updateClicked = false;
                    LockerManager.getInstance().openMarket();
                    StatsReporter.logEvent(210, "", true);
                } else if (disableClicked) {
                    disableClicked = false;
                    // The disable item toggles. While the locker is enabled it asks for
                    // confirmation; otherwise it enables the locker at once, starts LockService
                    // and relabels the item.
                    if (Preferences.isLockerEnabled()) {
                        showDisableLockerDialog();
                        StatsReporter.logEvent(203, "", true);
                    } else {
                        Preferences.setLockerEnabled(true);
                        startService(LockService.getServiceIntent());
                        MessageToast.makeText(SettingMainActivity.this,
                                getString(R.string.setting_locker_enable)).show();
                        disableLockerText.setText(R.string.setting_disable_text);
                        StatsReporter.logEvent(551, "", true);
                    }
                }
            }
        };
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    private void setupTabs() {
        tabIndicator = (IndicatorView) findViewById(R.id.tab_indicator);
        badgeView = findViewById(R.id.badge_setting);
        if (useTabLayout){
            tabViews[0] = findViewById(R.id.tab_wallpaper);
            tabViews[1] = findViewById(R.id.tab_theme);
            tabViews[2] = findViewById(R.id.tab_password);
            tabViews[3] = findViewById(R.id.tab_setting);
            tabIcons[0] = (ImageView) findViewById(R.id.tab_wallpaper_icon);
            tabIcons[1] = (ImageView) findViewById(R.id.tab_theme_icon);
            tabIcons[2] = (ImageView) findViewById(R.id.tab_password_icon);
            tabIcons[3] = (ImageView) findViewById(R.id.tab_setting_icon);
            tabTitles[0] = (TextView) findViewById(R.id.tab_wallpaper_title);
            tabTitles[1] = (TextView) findViewById(R.id.tab_theme_title);
            tabTitles[2] = (TextView) findViewById(R.id.tab_password_title);
            tabTitles[3] = (TextView) findViewById(R.id.tab_setting_title);
        }else {
            tabViews[0] = findViewById(R.id.navigation_item_wallpaper);
            // The theme slot uses the tab_theme views in both modes; only slots 0, 2 and 3 switch
            // to sidebar items.
            tabViews[1] = findViewById(R.id.tab_theme);
            tabViews[2] = findViewById(R.id.navigation_item_password);
            tabViews[3] = findViewById(R.id.navigation_item_settings);
            tabIcons[0] = (ImageView) findViewById(R.id.navigation_item_wallpaper_image);
            tabIcons[1] = (ImageView) findViewById(R.id.tab_theme_icon);
            tabIcons[2] = (ImageView) findViewById(R.id.navigation_item_password_image);
            tabIcons[3] = (ImageView) findViewById(R.id.navigation_item_settings_image);
            tabTitles[0] = (TextView) findViewById(R.id.navigation_item_wallpaper_text);
            tabTitles[1] = (TextView) findViewById(R.id.tab_theme_title);
            tabTitles[2] = (TextView) findViewById(R.id.navigation_item_password_text);
            tabTitles[3] = (TextView) findViewById(R.id.navigation_item_settings_text);
        }

        // Every slot gets this activity as its click listener, so each id must exist in the
        // layout, or findViewById returns null and this call throws.
        for (View tab : tabViews) {
            tab.setOnClickListener(this);
        }
        // Hiding the theme entry leaves slot 1 in the arrays, so the index mapping does not
        // change.
        if (SystemHelper.isThemeHidden()) {
            tabViews[1].setVisibility(View.GONE);
        }
    }

    private void setupNavigationHeader() {
        // Tapping the inflated drawer header simply closes the drawer.
        View view = navigationView.inflateHeaderView(R.layout.layout_setting_main_activity_navigation_header);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawers();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The sidebar wallpaper, password and settings cases close the drawer and then fall
        // through to the matching tab case, so both ids share one handler.
        switch (v.getId()) {
            case R.id.navigation_item_wallpaper:
                drawerLayout.closeDrawers();
            case R.id.tab_wallpaper:
                StatsReporter.logEvent(502, "Wallpaper", true);
                // getIntent() is usually null by now because handleIntent and onPostResume clear
                // it, so the page gets null extras.
                switchPage(currentPage, 0, getIntent());
                break;
            case R.id.tab_theme:
                StatsReporter.logEvent(502, "Theme", true);
                switchPage(currentPage, 1, getIntent());
                break;
            case R.id.navigation_item_password:
                drawerLayout.closeDrawers();
            case R.id.tab_password:
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        StatsReporter.logEvent(502, "Password", true);
                        switchPage(currentPage, 2, getIntent());
                    }
                };
                // The password and settings pages are gated by the guide confirmation. Until it is
                // confirmed, ConfirmDialog is handed the runnable instead of running it now.
                if (Preferences.hasConfirmedGuide()) {
                    runnable.run();
                } else {
                    ConfirmDialog.create(this, runnable).show();
                }
                break;
            case R.id.navigation_item_settings:
                drawerLayout.closeDrawers();
            case R.id.tab_setting:
                Runnable showSettingPageRunnable = new Runnable() {

                    @Override
                    public void run() {
                        StatsReporter.logEvent(502, "Setting", true);
                        switchPage(currentPage, 3, getIntent());
                        // The first visit to settings hides the badge and saves that fact, so
                        // onResume keeps it hidden.
                        if (badgeView.getVisibility() == View.VISIBLE) {
                            badgeView.setVisibility(View.GONE);
                            Preferences.setSettingBadgeClicked(true);
                        }
                    }
                };
                if (Preferences.hasConfirmedGuide()) {
                    showSettingPageRunnable.run();
                } else {
                    ConfirmDialog.create(this, showSettingPageRunnable).show();
                }
                break;
            // Each drawer action here only sets its flag and closes the drawer; onDrawerClosed
            // does the work.
            case R.id.navigation_item_review:
                reviewClicked = true;
                drawerLayout.closeDrawers();
                break;

            case R.id.navigation_item_feedback:
                feedbackClicked = true;
                drawerLayout.closeDrawers();
                break;

            case R.id.navigation_item_update:
                updateClicked = true;
                drawerLayout.closeDrawers();
                break;
            case R.id.navigation_item_disable:
                disableClicked = true;
                drawerLayout.closeDrawers();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the target is already the current page, so repeated clicks neither re-add
     * fragments nor replay animations. toPage must be 0 to 3, because selectTab indexes the
     * four-element arrays before the switch runs. The wallpaper page is the only one that gets no
     * extras.
     */
    private void switchPage(int fromPage, int toPage, Intent intent) {
        if (fromPage != toPage) {
            deselectTab(fromPage);
            selectTab(toPage);
            Bundle extras = null;
            if (intent != null) {
                extras = intent.getExtras();
            }
            switch (toPage) {
                case 0:
                    showWallpaperPage();
                    break;
                case 1:
                    showThemePage(extras);
                    break;
                case 2:
                    showPasswordPage(extras);
                    break;
                case 3:
                    showSettingPage(extras);
                    break;
            }
            // Updated after the target page's show method has run.
            currentPage = toPage;
        }
    }

    /**
     * A negative page, such as the initial -1, is skipped. Tab-bar mode plays the reverse
     * animation and dims the title to 0.45 alpha. Sidebar mode resets the item background, re-sets
     * every idle icon untinted and turns the title black.
     */
    private void deselectTab(int page) {
        if (page >= 0) {
            if (useTabLayout){
                tabIcons[page].setImageResource(tabAnimRevertIcons[page]);
                ((AnimationDrawable) tabIcons[page].getDrawable()).start();
                tabTitles[page].setAlpha(0.45f);
                tabTitles[page].setTextColor(getResources().getColor(R.color.primary_text));
            }else {
                tabViews[page].setBackgroundResource(R.drawable.sidebar_button_background);

                // Resets all four icons, not only the one being left, so any leftover white tint
                // is cleared.
                for (int i = 0; i < tabIdleIcons.length; i++){
                    Drawable dr = getResources().getDrawable(tabIdleIcons[i]);
                    dr.clearColorFilter();
                    tabIcons[i].setImageDrawable(dr);
                }

                tabTitles[page].setTextColor(Color.BLACK);
            }

        }
    }

    /**
     * There is no range check here, so page must already be 0 to 3.
     */
    private void selectTab(int page) {
        if (useTabLayout){
            tabIndicator.moveTo(page);
            tabIcons[page].setImageResource(tabAnimIcons[page]);
            ((AnimationDrawable) tabIcons[page].getDrawable()).start();
            tabTitles[page].setAlpha(1);
            tabTitles[page].setTextColor(getResources().getColor(R.color.primary));
        }else {
            // An ARGB color whose alpha byte is 0x66, so the highlight is partly see-through.
            tabViews[page].setBackgroundColor(0x665F38F8);

            Drawable dr = getResources().getDrawable(tabIdleIcons[page]);
            // SRC_ATOP paints white over the icon's opaque pixels only, keeping its shape.
            dr.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

            tabIcons[page].setImageDrawable(dr);
            tabTitles[page].setTextColor(Color.WHITE);
        }
    }

    /**
     * All four show methods follow the same pattern. They create the fragment lazily, then either
     * hide the current fragment and show the target if it is already added, or add it, hiding the
     * current fragment when there is one. A fragment that is already added implies currentFragment
     * is non-null, since each show method sets it.
     */
    private void showWallpaperPage() {
        if (wallpaperFragment == null) {
            wallpaperFragment = new WallpaperFragment();
        }
        // The local wallpaper entry is visible on the wallpaper and theme pages and hidden on the
        // others.
        showLocalWallpaperView();
        if (wallpaperFragment.isAdded()) {
            // commitAllowingStateLoss lets the transaction commit even after the activity's state
            // has been saved.
            getSupportFragmentManager().beginTransaction().hide(currentFragment)
                    .show(wallpaperFragment).commitAllowingStateLoss();
        } else {
            if (currentFragment == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.frame_content, wallpaperFragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().hide(currentFragment).
                        add(R.id.frame_content, wallpaperFragment).commitAllowingStateLoss();
            }
        }
        currentFragment = wallpaperFragment;
    }

    private void showThemePage(Bundle extras) {
        if (themeFragment == null) {
            themeFragment = new ThemeFragment();
        }
        // Extras are handed over before the fragment is shown and may be null.
        themeFragment.setExtras(extras);
        showLocalWallpaperView();
        if (themeFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(currentFragment)
                    .show(themeFragment).commitAllowingStateLoss();
        } else {
            if (currentFragment == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.frame_content, themeFragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().hide(currentFragment).
                        add(R.id.frame_content, themeFragment).commitAllowingStateLoss();
            }
        }
        currentFragment = themeFragment;
    }

    private void showPasswordPage(Bundle extras) {
        if (passwordFragment == null) {
            passwordFragment = new PasswordFragment();
        }
        passwordFragment.setExtras(extras);
        // The local wallpaper entry is hidden on the password page.
        hideLocalWallpaperView();
        if (passwordFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(currentFragment)
                    .show(passwordFragment).commitAllowingStateLoss();
        } else {
            if (currentFragment == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.frame_content, passwordFragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().hide(currentFragment).
                        add(R.id.frame_content, passwordFragment).commitAllowingStateLoss();
            }
        }
        currentFragment = passwordFragment;
    }

    private void showSettingPage(Bundle extras) {
        if (settingFragment == null) {
            settingFragment = new SettingsFragment();
        }
        // Null extras are not passed on, so the settings fragment keeps any extras it received
        // earlier.
        if (extras != null) {
            settingFragment.setExtras(extras);
        }
        hideLocalWallpaperView();
        if (settingFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(currentFragment)
                    .show(settingFragment).commitAllowingStateLoss();
        } else {
            if (currentFragment == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.frame_content, settingFragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().hide(currentFragment).
                        add(R.id.frame_content, settingFragment).commitAllowingStateLoss();
            }
        }
        currentFragment = settingFragment;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; otherwise it finishes the activity.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 101 is handled, by logging the result code and the canDrawOverLock
            // state.
            case 101:
                HSLog.d("MainSetting", "onActivityResult  ret == " + resultCode + "  " +
                        "canDOL == " + SystemHelper.canDrawOverLock());
                break;
        }
    }

    /**
     * Shows the rate guide. An existing window is reused and gets new listeners. Any touch
     * dismisses it, a back key-up dismisses it, and other keys are passed on by returning false.
     */
    private void showFloatingGuide() {
        if (floatingWindow == null) {
            floatingWindow = (FloatingWindow) LayoutInflater.from(
                    getApplicationContext()).inflate(R.layout.layout_rate_guide_view, null);
        }
        floatingWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissFloatingWindow();
                return true;
            }
        });
        floatingWindow.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = true;
                if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
                    dismissFloatingWindow();
                } else {
                    result = false;
                }
                return result;
            }
        });
        // The window must be focusable and take focus to receive the back key in its key listener.
        floatingWindow.setFocusableInTouchMode(true);
        floatingWindow.requestFocus();
        floatingWindow.show(-1L);
    }

    /**
     * Dismisses, destroys and forgets the window. Repeated calls do nothing once the field is
     * null.
     */
    private void dismissFloatingWindow() {
        if (floatingWindow != null) {
            floatingWindow.dismiss();
            floatingWindow.destroy();
            floatingWindow = null;
        }
    }

    private void hideLocalWallpaperView() {
        goLocalWallpaperLayout.setVisibility(View.GONE);
    }

    private void showLocalWallpaperView() {
        goLocalWallpaperLayout.setVisibility(View.VISIBLE);
    }

    private void showDisableLockerDialog() {
        // The transparent window background lets the inflated layout define the visible shape of
        // the dialog.
        final Dialog dialog = new Dialog(this, R.style.TransBackgroundDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_disable_locker_view, null);
        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatsReporter.logEvent(364, "Cancel", true);
            }
        });
        view.findViewById(R.id.disable_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                stopService(LockService.getServiceIntent());
                Preferences.setLockerEnabled(false);
                disableLockerText.setText(R.string.setting_enable_locker);
                MessageToast.makeText(SettingMainActivity.this,
                        getString(R.string.setting_locker_disable)).show();
                // Pages 2 and 3 (password and settings) give way to the wallpaper page after the
                // locker is disabled, with null extras.
                if (currentPage >= 2) {
                    switchPage(currentPage, 0, null);
                }
                StatsReporter.logEvent(364, "Disable", true);
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Opens the system settings screen: accessibility settings below API 18 (JELLY_BEAN_MR2) and
     * the notification listener settings from API 18 on. It then logs and shows the guide overlay.
     * If starting the activity throws one of the caught exceptions, the logging and the guide are
     * skipped.
     */
    private void showNotificationAccessGuide(int from) {
        Intent intent;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 1000);
            } else {
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(
                        intent, 2000);
            }
            AnalyticsReporter.logEvent("Setting_Notification_Access_Shown", "FROM", "FirstOpen");
            EventLogger.log(244, "FirstOpen");
            HSLog.e("showNotificationView" + (floatingWindow == null));
            // from is passed through to setGuideSource; onCreate passes 1.
            showNotificationGuide(from);
        } catch (ActivityNotFoundException e) {
        } catch (SecurityException e) {
        } catch (NullPointerException e) {
        }
    }

    /**
     * On API 23 and later without overlay permission, the activity finishes and no guide is shown.
     * finish is posted to the handler, so it runs after the current call returns.
     */
    private void showNotificationGuide(int from) {
        HSLog.e("showNotificationView" + (floatingWindow == null));
        LockerManager.getInstance().setGuideSource(from);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(HSApplication.getContext())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                return;
            }
        }
        // Listeners are attached only when the window is newly inflated. An existing window, such
        // as the rate guide, is reused with the listeners it already has.
        if (floatingWindow == null) {
            floatingWindow = (FloatingWindow) LayoutInflater.from(
                    getApplicationContext()).inflate(R.layout.layout_notification_guide, null);
            floatingWindow.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismissFloatingWindow();
                    return true;
                }
            });
            floatingWindow.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean result = true;
                    if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
                        dismissFloatingWindow();
                    } else {
                        result = false;
                    }
                    return result;
                }
            });
        }
        // Focus is requested so the back key reaches the window's key listener.
        floatingWindow.setFocusableInTouchMode(true);
        floatingWindow.requestFocus();
        floatingWindow.showDelayed(500L, -1L);
    }
}
