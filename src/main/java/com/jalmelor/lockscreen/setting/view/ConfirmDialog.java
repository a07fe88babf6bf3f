package com.jalmelor.lockscreen.setting.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.jalmelor.lockscreen.util.Preferences;
import com.jalmelor.lockscreen.util.SystemHelper;
import com.lock.screen.apps.security.R;

/**
 * The guide that asks to let the locker show over the lock screen. Confirming records the guide as
 * confirmed, asks for the overlay permission (request 101) when it is missing, then runs
 * onConfirmed, which may be null. Cancelling does nothing.
 */
public class ConfirmDialog {
    public static Dialog create(final Context context, final Runnable onConfirmed) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.guide_title)
                .setMessage(R.string.guide_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Preferences.setGuideConfirmed(true);
                        if (!SystemHelper.canDrawOverLock()) {
                            ((Activity) context).startActivityForResult(new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + context.getPackageName())), 101);
                        }
                        if (onConfirmed != null) {
                            onConfirmed.run();
                        }
                    }
                }).create();
    }
}
