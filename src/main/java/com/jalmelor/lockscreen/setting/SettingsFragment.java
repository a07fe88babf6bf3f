/*
 * Shows one tappable row whose text reflects whether this package holds notification-listener
 * access. The text is refreshed in onResume, which runs after onCreateView has built the row.
 * Tapping opens the system listener settings, and on returning from them onResume updates the row
 * again. Extras from setExtras or handleIntent are kept in a field.
 */
package com.jalmelor.lockscreen.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmelor.lockscreen.util.SystemHelper;
import com.lock.screen.apps.security.R;

/**
 * One row, notification access: it shows whether access is granted and opens the
 * notification-listener settings when tapped.
 */
public class SettingsFragment extends Fragment {
    private Bundle extras;
    private TextView notificationAccessRow;

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Passes on the intent's extras as they are, so an intent without extras replaces the stored
     * Bundle with null.
     */
    public void handleIntent(Intent intent) {
        setExtras(intent.getExtras());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of simple_list_item_1 is a TextView, so the inflated row can be cast and used
        // as the whole page.
        notificationAccessRow = (TextView) inflater.inflate(android.R.layout.simple_list_item_1,
                container, false);
        notificationAccessRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivitySafely logs instead of crashing when a device has no screen for
                // this settings action.
                SystemHelper.startActivitySafely(getActivity(),
                        new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            }
        });
        return notificationAccessRow;
    }

    /**
     * Access may have changed in the system settings that the row opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateView having set the row, which happens before onResume for a fragment
        // that has a view.
        notificationAccessRow.setText(SystemHelper.isNotificationAccessGranted(getContext())
                ? R.string.notification_access_on : R.string.notification_access_off);
    }
}
