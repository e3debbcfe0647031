/*
 * STAND-IN for jfeinstein's JazzyViewPager (not served by any registry), in small form: a
 * ViewPager that turns its pages while they scroll with the chosen transition effect. Pages are
 * found through the objects the adapter registers for their positions.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class JazzyViewPager extends ViewPager {
    public enum TransitionEffect {
        /**
         * Only two effects exist in this stub; the library also offers others such as CubeIn,
         * Accordion and ZoomIn.
         */
        Standard, Tablet
    }

    private TransitionEffect effect = TransitionEffect.Standard;
    private final Map<Integer, Object> objects = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    private View pageAt(int position) {
        Object o = objects.get(position);
        return o instanceof Fragment ? ((Fragment) o).getView() : o instanceof View ? (View) o : null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        View left = pageAt(position);
        View right = pageAt(position + 1);
        if (effect == TransitionEffect.Tablet) {
            turn(left, offset == 0 ? 0 : 30f * offset);
            turn(right, offset == 0 ? 0 : -30f * (1 - offset));
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }

    private static void turn(View page, float degrees) {
        if (page != null) {
            page.setPivotX(page.getWidth() / 2f);
            page.setPivotY(page.getHeight() / 2f);
            page.setRotationY(degrees);
        }
    }
}
