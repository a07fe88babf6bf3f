package com.jalmelor.lockscreen.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar under the selected tab; the layout makes it one tab wide.
 */
public class IndicatorView extends View {
    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void moveTo(int tab) {
        animate().translationX(tab * getWidth());
    }
}
