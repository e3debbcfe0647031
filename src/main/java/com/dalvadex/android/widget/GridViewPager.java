/*
 * ViewPager that takes over a touch gesture once a move strays more than 4 px horizontally from
 * the last recorded x.
 */
package com.dalvadex.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GridViewPager extends ViewPager {

    private float lastX = 0;

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean consumed = super.onInterceptTouchEvent(event);
        if (event.getAction() != MotionEvent.ACTION_DOWN &&
                Math.abs(event.getX() - lastX) > 4) {
            // Intercept once the horizontal move exceeds the threshold
            consumed = true;
        } else {
            // lastX follows each down and each small move, so slow drift of 4 px or less per event
            // never triggers the takeover.
            lastX = event.getX();
        }
        return consumed;
   }

}
