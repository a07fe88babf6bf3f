/*
 * Builds a short-duration toast for a message; callers must still call show() on the result.
 */
package com.jalmelor.lockscreen.view;

import android.content.Context;
import android.widget.Toast;

public class MessageToast {
    public static Toast makeText(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
