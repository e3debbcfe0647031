/*
 * Lazily creates one shared holder whose menuFragment is assigned from outside.
 */
package com.dalvadex.android.widget;

import com.dalvadex.android.fragment.SlidingMenuLeftFragment;

/**
 * Holds the sliding menu fragment of the most recently created activity.
 */
public class SlidingMenuHelper {
    private static SlidingMenuHelper instance;

    /**
     * Null until assigned, and readers such as SlidingMenuHelperOpenListener check for that.
     */
    public SlidingMenuLeftFragment menuFragment;

    public static SlidingMenuHelper getInstance() {
        if (instance == null) {
            instance = new SlidingMenuHelper();
        }
        return instance;
    }
}
