/*
 * STAND-IN for jfeinstein's SlidingMenu (not served by any registry), in small form: attached to
 * the window, it holds the menu behind the activity's content; opening slides the content aside
 * by the behind width (with the shadow at its edge), draws the menu through the canvas
 * transformer and tells the open listener; toggle and back close it again. No swipe gestures.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_WINDOW = 0;

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    public interface OnOpenListener {
        void onOpen();
    }

    private final FrameLayout behind;
    private View above;
    private CanvasTransformer transformer;
    private OnOpenListener openListener;
    private Drawable shadow;
    private int shadowWidth;
    private int behindWidth;
    private boolean showing;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                canvas.save();
                if (transformer != null) {
                    // The transformer only ever gets 0 or 1 here, unlike the library, which passes
                    // the fraction open while the menu slides.
                    transformer.transformCanvas(canvas, showing ? 1f : 0f);
                }
                super.dispatchDraw(canvas);
                canvas.restore();
            }
        };
        behind.setVisibility(GONE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The mode is ignored in this stub, so the menu always sits on the one side handled here,
     * unlike the library, where setMode chooses the left, right or both sides.
     */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setBehindWidthRes(int resId) {
        behindWidth = getResources().getDimensionPixelSize(resId);
        behind.setPadding(0, 0, 0, 0);
    }

    /**
     * The fade degree is ignored in this stub, while the library uses it to fade the menu as it
     * opens and closes.
     */
    public void setFadeDegree(float degree) {
    }

    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        View menu = LayoutInflater.from(getContext()).inflate(layoutResId, behind, false);
        behind.addView(menu, new LayoutParams(behindWidth > 0 ? behindWidth : LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    public void setBehindCanvasTransformer(CanvasTransformer t) {
        transformer = t;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    /** Wraps the whole window content (SLIDING_WINDOW), as the library does. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        above = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void showMenu() {
        showing = true;
        behind.setVisibility(VISIBLE);
        if (above != null) {
            above.setTranslationX(behindWidth);
        }
        invalidate();
        if (openListener != null) {
            openListener.onOpen();
        }
    }

    /**
     * The animate flag is ignored, so the content snaps back at once; the library slides it back
     * when animate is true.
     */
    public void showContent(boolean animate) {
        showing = false;
        behind.setVisibility(GONE);
        if (above != null) {
            above.setTranslationX(0);
        }
        invalidate();
    }

    public void toggle() {
        if (showing) {
            showContent(true);
        } else {
            showMenu();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showing && shadow != null) {
            shadow.setBounds(behindWidth - shadowWidth, 0, behindWidth, getHeight());
            shadow.draw(canvas);
        }
    }
}
