/*
 * Gives the inherited sub-tab row its titles from the wallpaper_tabs array.
 */
package com.jalmelor.lockscreen.setting;

import com.lock.screen.apps.security.R;

/**
 * Sub-tabs 0 Daily, 1 Recommend, 2 Category.
 */
public class WallpaperFragment extends SubTabFragment {
    @Override
    int getTabTitles() {
        return R.array.wallpaper_tabs;
    }
}
