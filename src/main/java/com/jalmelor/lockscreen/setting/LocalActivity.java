/*
 * Opens the system content picker for any image type as soon as the screen is created. It stores
 * the picked URI as the wallpaper only when the pick succeeded, then finishes in every case.
 */
package com.jalmelor.lockscreen.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalmelor.lockscreen.util.Preferences;

/**
 * Lets the user pick an image from the device as the locker's wallpaper, then closes.
 */
public class LocalActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, stores nothing and leaves the earlier
        // wallpaper in place.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Preferences.setWallpaper(data.getData().toString());
        }
        // Finishing on every result means this screen never stays visible on its own once the
        // picker returns.
        finish();
    }
}
