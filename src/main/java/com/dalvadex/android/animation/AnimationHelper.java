package com.dalvadex.android.animation;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;

/**
 * Animation settings shared by the screens.
 */
public class AnimationHelper {
    /**
     * How the picture pagers turn from one picture to the next.
     */
    public static final JazzyViewPager.TransitionEffect PAGER_TRANSITION_EFFECT = JazzyViewPager.TransitionEffect.Tablet;
}
