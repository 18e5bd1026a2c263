/*
 * Immutable holder of one tab's display name, set in the constructor and only read afterwards.
 */
package com.amazon.tv.details;

/**
 * A tab of the details page menu, listed by {@link DetailsMenuListFragment} through
 * {@link DetailsTabAdapter}, which shows its name.
 */
public class Tab {
    private final CharSequence mTabName;

    public Tab(CharSequence tabName) {
        mTabName = tabName;
    }

    public CharSequence getTabName() {
        return mTabName;
    }
}
