/*
 * Holds the helper and, each time the menu opens, asks its current menu fragment to refresh.
 */
package com.dalvadex.android.widget;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Refreshes the menu's profile and notification flag each time the menu opens.
 */
public class SlidingMenuHelperOpenListener implements SlidingMenu.OnOpenListener {
    final SlidingMenuHelper helper;

    public SlidingMenuHelperOpenListener(SlidingMenuHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onOpen() {
        // Reads the fragment when the menu opens and does nothing while none is set.
        if (helper.menuFragment != null) {
            helper.menuFragment.refreshUserProfile();
            helper.menuFragment.refreshNotificationFlag();
        }
    }
}
