/*
 * Builds sliding-menu canvas transformers from an enum. ZOOM is the only kind, and any other
 * argument, including null, gives null.
 */
package com.dalvadex.android.animation;

import android.graphics.Canvas;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Canvas transformers for the sliding menu's behind view.
 */
public class TransformerFactory {
    public enum SlidingMenuTransformer {
        ZOOM
    }

    /**
     * ZOOM grows the menu from 75% to full size as it opens.
     */
    public static SlidingMenu.CanvasTransformer create(SlidingMenuTransformer type) {
        if (type != SlidingMenuTransformer.ZOOM) {
            return null;
        }
        return new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // Linear in the open fraction: 0 gives 0.75, 0.5 gives 0.875 and 1 gives 1.0.
                float scale = percentOpen * 0.25f + 0.75f;
                // Scaling about the canvas centre keeps the menu centred while it grows.
                canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
        };
    }
}
