/*
 * Robolectric tests that start SettingMainActivity from the launcher intent, then drive it with
 * drawer taps, new intents, dialog buttons, back presses and broadcasts. They check which page
 * fragment is visible, view states, stored preferences, started activities and services, toasts
 * and log lines. The last three tests build LocalActivity and SettingFeedbackActivity on their
 * own. Posted tasks run on the main looper only when a helper idles it, so steps whose effects are
 * posted are followed by an idle before asserting. Robolectric gives every test a fresh
 * application, so preferences set at the start of a test hold only for that test.
 */
package com.jalmelor.lockscreen.setting;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmelor.lockscreen.LockService;
import com.jalmelor.lockscreen.feedback.SettingFeedbackActivity;
import com.jalmelor.lockscreen.util.Preferences;
import com.jalmelor.lockscreen.view.FloatingWindow;
import com.lock.screen.apps.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SettingMainActivity> controller;
    private SettingMainActivity activity;

    /** Starts the screen from the manifest's launcher intent, as the home screen does. */
    private void launch(Intent extras) {
        // Requires the manifest to make SettingMainActivity the launcher entry; given extras are
        // merged into that intent.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        controller = Robolectric.buildActivity(SettingMainActivity.class, intent).setup();
        activity = controller.get();
        // Runs the tasks posted during setup without moving the clock forward.
        idle(Duration.ZERO);
    }

    private void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private void newIntent(Intent intent) {
        // The pause and resume around the new intent also run the activity's resume handling
        // again.
        controller.newIntent(intent).pause().resume();
        idle(Duration.ZERO);
    }

    private Fragment shownPage() {
        // The first fragment that isn't hidden counts as the visible page; null means no page is
        // shown.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Opens the drawer, taps the item and lets the drawer close as it animates. */
    private void tapDrawerItem(int id) {
        DrawerLayout drawer = (DrawerLayout) view(R.id.drawer_layout);
        // Opening without animation makes the item tappable at once.
        drawer.openDrawer(GravityCompat.START, false);
        view(id).performClick();
        settle(drawer);
    }

    private void settle(DrawerLayout drawer) {
        // Steps at most 100 frames of 16 ms, 1.6 s of simulated time, and calls computeScroll so
        // the drawer's closing scroll advances; the loop stops once the drawer is closed.
        for (int i = 0; i < 100 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            idle(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        // Runs tasks posted after the drawer finished closing.
        idle(Duration.ZERO);
    }

    private AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private FloatingWindow floatingWindow() {
        // The shadow window manager lists views added through addView, so a shown FloatingWindow
        // appears here and a dismissed one doesn't; null when none is shown.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(
                app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (window instanceof FloatingWindow) {
                return (FloatingWindow) window;
            }
        }
        return null;
    }

    private String stored(String key) {
        // Reads the same "locker" file that Preferences writes; null means the key was never
        // written.
        return app.getSharedPreferences("locker", Context.MODE_PRIVATE).getString(key, null);
    }

    private String lastStatsLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Stats");
        // The last line logged under the "Stats" tag, which StatsReporter formats as the id, a
        // space and the value.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void launchShowsWallpaperPageWithDrawerItemsInsteadOfTabs() {
        // With no extras the wallpaper page opens, the top tab row stays hidden and the drawer
        // items are visible.
        launch(null);
        assertTrue(shownPage() instanceof WallpaperFragment);
        assertEquals(GONE, view(R.id.main_activity_tab_layout).getVisibility());
        assertEquals(VISIBLE, view(R.id.navigation_item_password).getVisibility());
        assertEquals(VISIBLE, view(R.id.go_local_wallpaper).getVisibility());
        assertEquals("Disable locker", text(R.id.tv_drawer_disable_locker));
    }

    @Test
    public void drawerItemsSwitchPagesHighlightTheItemAndToggleLocalWallpaperBar() {
        // A confirmed guide lets drawer taps switch pages without the guide dialog.
        Preferences.setGuideConfirmed(true);
        launch(null);
        tapDrawerItem(R.id.navigation_item_password);
        assertTrue(shownPage() instanceof PasswordFragment);
        // The selected item gets a ColorDrawable background of exactly this color, and the item
        // selected before loses it.
        assertEquals(0x665F38F8, ((ColorDrawable) view(R.id.navigation_item_password).getBackground()).getColor());
        assertFalse(view(R.id.navigation_item_wallpaper).getBackground() instanceof ColorDrawable);
        // The local wallpaper bar shows on the wallpaper and theme pages but not on the password
        // page.
        assertEquals(GONE, view(R.id.go_local_wallpaper).getVisibility());
        tapDrawerItem(R.id.navigation_item_settings);
        assertTrue(shownPage() instanceof SettingsFragment);
        assertFalse(view(R.id.navigation_item_password).getBackground() instanceof ColorDrawable);
        tapDrawerItem(R.id.navigation_item_wallpaper);
        assertTrue(shownPage() instanceof WallpaperFragment);
        assertEquals(VISIBLE, view(R.id.go_local_wallpaper).getVisibility());
    }

    @Test
    public void pageIndexOpensPageOnLaunchAndOnNewIntent() {
        // Page indexes, as these tests use them: 0 wallpaper, 1 theme, 2 password, 3 settings.
        launch(new Intent().putExtra("page_index", 1));
        assertTrue(shownPage() instanceof ThemeFragment);
        assertEquals(VISIBLE, view(R.id.go_local_wallpaper).getVisibility());
        newIntent(new Intent().putExtra("page_index", 3));
        assertTrue(shownPage() instanceof SettingsFragment);
        // An intent without page_index keeps the current page and hands its extras to that page;
        // the private field is read by reflection.
        newIntent(new Intent().putExtra("from", "notification"));
        assertTrue(shownPage() instanceof SettingsFragment);
        assertEquals("notification", ((android.os.Bundle) ReflectionHelpers.getField(shownPage(), "extras")).getString("from"));
    }

    @Test
    public void firstLaunchShowsWallpaperPageAndTheGuideWithoutOverlayPermission() {
        // The first-launch flag overrides page_index 2 and opens the wallpaper page, and the guide
        // shows because overlay permission is not granted here.
        launch(new Intent().putExtra("EXTRA_IS_FIRST_LAUNCH", true).putExtra("page_index", 2));
        assertTrue(shownPage() instanceof WallpaperFragment);
        assertTrue(latestAlert().isShowing());
    }

    @Test
    public void passwordAndSettingsPagesWaitForTheConfirmedGuide() {
        launch(null);
        tapDrawerItem(R.id.navigation_item_password);
        // Cancelling the guide keeps the wallpaper page and stores no confirmation.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(Duration.ZERO);
        assertTrue(shownPage() instanceof WallpaperFragment);
        assertFalse(Preferences.hasConfirmedGuide());

        tapDrawerItem(R.id.navigation_item_password);
        Dialog guide = latestAlert();
        // Confirming stores the flag, asks for overlay permission with request 101 because it is
        // missing, and then opens the password page.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        assertTrue(Preferences.hasConfirmedGuide());
        assertEquals(101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertTrue(shownPage() instanceof PasswordFragment);

        tapDrawerItem(R.id.navigation_item_settings);
        assertTrue(shownPage() instanceof SettingsFragment);
        // Once confirmed, the settings page opens without a new dialog, so the latest dialog is
        // still the earlier guide.
        assertEquals(guide, ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsBadgeStaysClearedOnceTheSettingsPageWasOpened() {
        Preferences.setGuideConfirmed(true);
        launch(null);
        // The badge shows at launch because this package has no notification-listener access in
        // the test environment.
        assertEquals(VISIBLE, view(R.id.badge_setting).getVisibility());
        tapDrawerItem(R.id.navigation_item_settings);
        assertEquals(GONE, view(R.id.badge_setting).getVisibility());
        // A pause and resume must not bring the badge back after the settings page was opened.
        controller.pause().resume();
        assertEquals(GONE, view(R.id.badge_setting).getVisibility());
    }

    @Test
    public void localWallpaperBarOpensLocalActivity() {
        launch(null);
        view(R.id.go_local_wallpaper).performClick();
        assertEquals(LocalActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reviewOpensMarketAndRateGuideThatATouchDismisses() {
        launch(null);
        // The market URI carries the test app's package name, and the rate guide is shown as a
        // FloatingWindow.
        tapDrawerItem(R.id.navigation_item_review);
        assertEquals("market://details?id=com.lock.screen.apps.security",
                shadowOf(app).getNextStartedActivity().getDataString());
        // A single down event at (1, 1) is enough to remove the guide window.
        floatingWindow().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(floatingWindow());
    }

    @Test
    public void feedbackOpensFeedbackScreen() {
        launch(null);
        tapDrawerItem(R.id.navigation_item_feedback);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingFeedbackActivity.class.getName(), started.getComponent().getClassName());
        // The feedback screen is started with "FeedbackClick" as its "from" extra.
        assertEquals("FeedbackClick", started.getStringExtra("from"));
    }

    @Test
    public void updateOpensMarket() {
        launch(null);
        tapDrawerItem(R.id.navigation_item_update);
        assertEquals("market://details?id=com.lock.screen.apps.security",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void disableDialogCancelsOrDisablesTheLockerAndLeavesThePasswordPage() {
        // Starting on the password page shows that disabling also returns to the wallpaper page.
        launch(new Intent().putExtra("page_index", 2));
        tapDrawerItem(R.id.navigation_item_disable);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        assertTrue(Preferences.isLockerEnabled());
        // Cancel changes nothing: the locker stays enabled and no service is stopped.
        assertNull(shadowOf(app).getNextStoppedService());

        tapDrawerItem(R.id.navigation_item_disable);
        // The disable button stops LockService, flips the label, shows a toast and shows the
        // wallpaper page.
        ShadowDialog.getLatestDialog().findViewById(R.id.disable_button).performClick();
        idle(Duration.ZERO);
        assertFalse(Preferences.isLockerEnabled());
        assertEquals(LockService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Enable locker", text(R.id.tv_drawer_disable_locker));
        assertEquals("Locker disabled", ShadowToast.getTextOfLatestToast());
        assertTrue(shownPage() instanceof WallpaperFragment);
    }

    @Test
    public void enableStartsTheLockerAgain() {
        // Stored before launch, so the activity reads a disabled locker at start and labels the
        // item "Enable locker".
        Preferences.setLockerEnabled(false);
        launch(null);
        assertEquals("Enable locker", text(R.id.tv_drawer_disable_locker));
        // Drops service starts recorded before the tap, so the next started service must come from
        // it.
        shadowOf(app).clearStartedServices();
        // For a disabled locker the same item enables at once, without a dialog.
        tapDrawerItem(R.id.navigation_item_disable);
        assertTrue(Preferences.isLockerEnabled());
        assertEquals(LockService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Locker enabled", ShadowToast.getTextOfLatestToast());
        assertEquals("Disable locker", text(R.id.tv_drawer_disable_locker));
    }

    @Test
    public void lockerEnabledEventResetsTheDrawerLabel() {
        launch(null);
        ((TextView) view(R.id.tv_drawer_disable_locker)).setText("Enable locker");
        // The event that enabling posts resets the label synchronously, since no idle comes before
        // the assert.
        Preferences.setLockerEnabled(true);
        assertEquals("Disable locker", text(R.id.tv_drawer_disable_locker));
    }

    @Test
    public void homeKeyLogsTheOpenPageOrSubTab() {
        Preferences.setGuideConfirmed(true);
        launch(null);
        // The system broadcast for closing system dialogs, with the reason the home key uses.
        Intent homeKey = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        ((TabLayout) shownPage().getView()).getTabAt(1).select();
        app.sendBroadcast(homeKey);
        idle(Duration.ZERO);
        // Logs 384 with the selected sub-tab's title: tab 1 of the wallpaper page is Recommend.
        assertEquals("384 Recommend", lastStatsLog());
        newIntent(new Intent().putExtra("page_index", 1));
        ((TabLayout) shownPage().getView()).getTabAt(1).select();
        app.sendBroadcast(homeKey);
        idle(Duration.ZERO);
        // Tab 1 of the theme page is Launcher.
        assertEquals("384 Launcher", lastStatsLog());
        tapDrawerItem(R.id.navigation_item_password);
        app.sendBroadcast(homeKey);
        idle(Duration.ZERO);
        // A page without sub-tabs logs its own name.
        assertEquals("384 Password", lastStatsLog());
    }

    @Test
    public void secondLaunchOpensNotificationAccessAndShowsTheGuideLater() {
        // One extra counted launch makes this start count as a second launch.
        Preferences.countLaunch();
        ShadowSettings.setCanDrawOverlays(true);
        launch(null);
        // With overlay permission, the second launch opens the notification-listener settings for
        // a result.
        IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.intent.getAction());
        assertNull(floatingWindow());
        // The guide window appears only after 500 ms of simulated time.
        idle(Duration.ofMillis(500));
        assertNotNull(floatingWindow());
    }

    @Test
    public void secondLaunchWithoutOverlayPermissionFinishes() {
        Preferences.countLaunch();
        launch(null);
        // Without overlay permission the second launch finishes the activity instead.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondLaunchWithNotificationAccessShowsNoGuideAndNoBadge() {
        Preferences.countLaunch();
        // Uses the package-and-class form that SystemHelper.isNotificationAccessGranted looks for.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.jalmelor.lockscreen.NotificationMonitorService");
        launch(null);
        // With access granted, no settings screen is opened, the activity stays, and the badge is
        // hidden.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(activity.isFinishing());
        assertEquals(GONE, view(R.id.badge_setting).getVisibility());
    }

    @Test
    public void backClosesTheOpenDrawerBeforeFinishing() {
        launch(null);
        DrawerLayout drawer = (DrawerLayout) view(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back closes the open drawer; only the second finishes the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordPageStoresThePinAndRefusesAnEmptyOne() {
        launch(new Intent().putExtra("page_index", 2));
        View page = shownPage().getView();
        // An empty submit shows the empty-input toast and stores nothing.
        page.findViewById(R.id.submit).performClick();
        assertEquals("Please fill in the field first", ShadowToast.getTextOfLatestToast());
        assertNull(stored("password"));
        ((EditText) page.findViewById(R.id.input)).setText("2468");
        page.findViewById(R.id.submit).performClick();
        assertEquals("2468", stored("password"));
    }

    @Test
    public void settingsPageShowsAndOpensNotificationAccess() {
        launch(new Intent().putExtra("page_index", 3));
        TextView row = (TextView) shownPage().getView();
        // Access is off in the test environment, so the row shows the off text.
        assertEquals("Notification access: off, tap to turn it on", row.getText().toString());
        row.performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void localActivityStoresThePickedImageOrNothingAndCloses() {
        // Cancelled first, then OK: the null check before each result proves that the cancelled
        // pick stored nothing.
        for (int result : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            LocalActivity local = Robolectric.buildActivity(LocalActivity.class).setup().get();
            IntentForResult pick = shadowOf(local).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            assertNull(stored("wallpaper"));
            // The same image URI comes back both times, so only the OK result may store it.
            shadowOf(local).receiveResult(pick.intent, result,
                    new Intent().setData(Uri.parse("content://media/images/7")));
            assertTrue(local.isFinishing());
        }
        assertEquals("content://media/images/7", stored("wallpaper"));
    }

    @Test
    public void feedbackScreenSendsTheTextAndRefusesAnEmptyOne() {
        SettingFeedbackActivity feedback = Robolectric.buildActivity(SettingFeedbackActivity.class,
                new Intent().putExtra("from", "FeedbackClick")).setup().get();
        // An empty submit shows a toast and starts no activity.
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("Please fill in the field first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        ((EditText) feedback.findViewById(R.id.input)).setText("Love the clock");
        feedback.findViewById(R.id.submit).performClick();
        // The started intent is the chooser, which carries the send intent with the text as its
        // EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Love the clock", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }
}
