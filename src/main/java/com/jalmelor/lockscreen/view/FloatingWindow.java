package com.jalmelor.lockscreen.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ihs.commons.utils.HSLog;

/**
 * The root of a guide layout, shown as an overlay window over other apps. The window can take
 * focus, so that its key listener gets the back key.
 */
public class FloatingWindow extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FloatingWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private WindowManager getWindowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Adds the window, unless it is already shown; it is dismissed after duration ms, or stays
     * until dismiss() when duration is -1.
     */
    public void show(long duration) {
        try {
            if (getParent() == null) {
                getWindowManager().addView(this, new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                : WindowManager.LayoutParams.TYPE_PHONE, 0, PixelFormat.TRANSLUCENT));
            }
        } catch (WindowManager.BadTokenException | SecurityException e) {
            // Without the overlay permission the guide can't be shown.
            HSLog.e("cannot show the floating window: " + e);
            return;
        }
        if (duration > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, duration);
        }
    }

    public void showDelayed(long delay, final long duration) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(duration);
            }
        }, delay);
    }

    public void dismiss() {
        if (getParent() != null) {
            getWindowManager().removeView(this);
        }
    }

    /**
     * Drops a pending show or dismiss.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
