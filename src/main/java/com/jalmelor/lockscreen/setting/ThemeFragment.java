/*
 * Gives the inherited sub-tab row its titles from the theme_tabs array.
 */
package com.jalmelor.lockscreen.setting;

import com.lock.screen.apps.security.R;

/**
 * Sub-tabs 0 Locker, 1 Launcher.
 */
public class ThemeFragment extends SubTabFragment {
    @Override
    int getTabTitles() {
        return R.array.theme_tabs;
    }
}
