/*
 * Reads and writes the locker's settings as static calls on one private SharedPreferences file
 * named "locker", looked up from the application context on each call. Writes go through apply, so
 * a read made right after a write sees the new value while the disk write finishes in the
 * background. Enabling the locker also posts an event that observers can react to.
 */
package com.jalmelor.lockscreen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ihs.app.framework.HSApplication;
import com.ihs.commons.events.EventManager;

public class Preferences {
    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences("locker", Context.MODE_PRIVATE);
    }

    private static void put(String key, boolean value) {
        // Shared by the boolean setters; each call opens and applies its own editor.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getLaunchCount() {
        return prefs().getInt("launch_count", 0);
    }

    public static void countLaunch() {
        // Reads the count and then writes it: a fresh install reads 0 and stores 1, and the next
        // start stores 2.
        prefs().edit().putInt("launch_count", getLaunchCount() + 1).apply();
    }

    public static boolean isSettingBadgeClicked() {
        return prefs().getBoolean("setting_badge_clicked", false);
    }

    public static void setSettingBadgeClicked(boolean clicked) {
        put("setting_badge_clicked", clicked);
    }

    public static boolean isLockerEnabled() {
        // Defaults to true, so the locker counts as enabled until it is turned off.
        return prefs().getBoolean("locker_enabled", true);
    }

    /**
     * Enabling the locker posts EVENT_LOCKER_ENABLED to the observers.
     */
    public static void setLockerEnabled(boolean enabled) {
        put("locker_enabled", enabled);
        // Only enabling posts the event; disabling just stores the flag.
        if (enabled) {
            EventManager.post("EVENT_LOCKER_ENABLED");
        }
    }

    public static boolean hasConfirmedGuide() {
        return prefs().getBoolean("guide_confirmed", false);
    }

    public static void setGuideConfirmed(boolean confirmed) {
        put("guide_confirmed", confirmed);
    }

    public static void setPassword(String password) {
        prefs().edit().putString("password", password).apply();
    }

    public static void setWallpaper(String uri) {
        prefs().edit().putString("wallpaper", uri).apply();
    }
}
