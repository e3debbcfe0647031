/*
 * Image view that draws its drawable as a center-cropped circle, with an optional coloured ring
 * and drop shadow, in place of the ImageView's own drawing. Styled attributes set the ring width,
 * colour and shadow at construction. Each onDraw turns the drawable into a bitmap, crops it to a
 * square the size of the smaller canvas side, and paints it through a shader inside the ring. The
 * side length found in onDraw is kept in viewSize, which onMeasure reuses when its spec is
 * unspecified.
 */
package com.dalvadex.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalvadex.android.R;

public class CircularImageView extends ImageView {

    private Bitmap sourceBitmap;
    private Paint imagePaint = new Paint();
    private Paint borderPaint;
    /**
     * Smaller of the canvas width and height from the last draw; it stays zero until the first
     * draw.
     */
    private int viewSize;
    private int borderWidth;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.circularImageViewStyle);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        imagePaint.setAntiAlias(true);          // for image painting

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.CircularImageView, defStyle, 0);
        if (array.getBoolean(R.styleable.CircularImageView_civ_a_border, true)) {
            // Default ring is 4 dp rounded to pixels: at density 2.0 this is 8.5, truncated to 8
            // px. When the border attribute is false, the width stays 0 and the paint keeps its
            // default colour.
            int defaultBorderSize = (int) (4 * getContext().getResources().getDisplayMetrics().density + 0.5f);
            setBorderWidth(array.getDimensionPixelOffset(R.styleable.CircularImageView_civ_b_border_width, defaultBorderSize));
            setBorderColor(array.getColor(R.styleable.CircularImageView_civ_c_border_color, Color.WHITE));
        }

        boolean isShadowed = array.getBoolean(R.styleable.CircularImageView_civ_d_shadow, false);
        if (isShadowed) {
            // The shadow on the ring is drawn through a software layer that uses this paint.
            setLayerType(LAYER_TYPE_SOFTWARE, borderPaint);
            borderPaint.setShadowLayer(4.0f, 0.0f, 2.0f, Color.BLACK);
        }
        array.recycle();
    }

    /**
     * Set the border width of this view.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        this.requestLayout();
        this.invalidate();
    }

    /**
     * Set the border color of this view.
     */
    public void setBorderColor(int borderColor) {
        if (borderPaint != null) {
            borderPaint.setColor(borderColor);
        }
        this.invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {

        Drawable drawable = getDrawable();

        // Non-bitmap drawables are rendered into a new bitmap at their intrinsic size, or at the
        // view's size when they have none (a colour, for example).
        Bitmap bitmap = (drawable == null) ? null :
            (drawable instanceof BitmapDrawable) ?
                ((BitmapDrawable) drawable).getBitmap() :
                Bitmap.createBitmap(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth(),
                        drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight(),
                        Bitmap.Config.ARGB_8888);

        if (drawable != null && !(drawable instanceof BitmapDrawable)) {
            Canvas bitmapCanvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
            drawable.draw(bitmapCanvas);
        }
        sourceBitmap = bitmap;

        if (sourceBitmap != null) {
            viewSize = canvas.getWidth() < canvas.getHeight() ?
                    canvas.getWidth() : canvas.getHeight();
            // The shader is anchored at the canvas origin and the cropped bitmap is viewSize
            // square, so a circle centred in that square shows the middle of the image.
            BitmapShader shader = new BitmapShader(
                    centerCropBitmap(sourceBitmap, viewSize),
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            imagePaint.setShader(shader);

            // Center point of the circle.
            int left = borderWidth + (viewSize - 2 * borderWidth) / 2;
            int top = borderWidth + (viewSize - 2 * borderWidth) / 2;
            float radius = (viewSize - 2 * borderWidth) / 2 + borderWidth - 4.0f;
            canvas.drawCircle(left, top, radius, borderPaint); // draw circle border
            radius = (viewSize - 2 * borderWidth) / 2 - 4.0f; // should be smaller than the border
            canvas.drawCircle(left, top, radius, imagePaint);  // draw circle image
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified spec falls back to viewSize from the last draw, which is 0 before the
        // first draw.
        widthSize = (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) ? widthSize : viewSize;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        heightSize = (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) ? heightSize : viewSize;

        // The reported height is two pixels more than the spec rule gives.
        heightSize += 2;
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Center crop the bitmap.
     */
    private static Bitmap centerCropBitmap(Bitmap bitmap, int size) {
        // Null is also returned when scaling or cropping throws.
        if (bitmap == null || size <= 0) {
            return null;
        }

        Bitmap bm = null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The shorter side is scaled to size and the longer one in proportion: 200x100 at size 50
        // becomes 100x50. Then startX 25 and startY 0 cut out the middle 50x50 square.
        if (w >= h) {
            w = w * size / h; // get the scaled width
            h = size;
        } else {
            h = h * size / w; // get the scaled height
            w = size;
        }
        try {
            bm = Bitmap.createScaledBitmap(bitmap, w, h, false);
        } catch (Exception e) {
            return null;
        }
        int startX = (w - size) / 2;
        int startY = (h - size) / 2;
        try {
            Bitmap bmp = Bitmap.createBitmap(bm, startX, startY, size, size);
            // Scaling and cropping hand back their input when there is nothing to do; only a
            // separate scaled copy is recycled.
            if (bm != bitmap && bm != bmp) {
                bm.recycle();
            }
            return bmp;
        } catch (Exception e) {
            return null;
        }
    }

}
