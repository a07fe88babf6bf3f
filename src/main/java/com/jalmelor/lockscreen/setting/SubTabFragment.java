/*
 * Base for pages that show nothing but a TabLayout filling the width. A subclass supplies a string
 * array resource, and one tab is built per entry in array order. getCurrentTab reads the selected
 * position back from the live TabLayout.
 */
package com.jalmelor.lockscreen.setting;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page with a row of sub-tabs, titled from a string array.
 */
abstract class SubTabFragment extends Fragment {
    private TabLayout tabLayout;
    private Bundle extras;

    /**
     * Returns a string array resource id, not a count.
     */
    abstract int getTabTitles();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabLayout = new TabLayout(getContext());
        tabLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Adding the first tab also selects it, so position 0 is selected after this loop.
        for (String title : getResources().getStringArray(getTabTitles())) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        return tabLayout;
    }

    /**
     * The first tab is selected until the page's view exists.
     */
    public int getCurrentTab() {
        // With an empty title array no tab is ever selected, and TabLayout reports -1 for that.
        return tabLayout == null ? 0 : tabLayout.getSelectedTabPosition();
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
