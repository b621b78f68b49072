/*
 * Draws any Drawable into a new square ARGB bitmap two pixels wider and taller than the task list
 * icon size, centered and shrunk to fit while keeping its aspect ratio. Sizes and paints are read
 * lazily on the first render from that call's context and then kept. One static Canvas and one
 * static Rect serve every call, so rendering locks on that canvas.
 */
package com.fennero.taskkiller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.TableMaskFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;

import com.renwu.guanlsiapgjsiagpewt.R;

public final class IconRenderer {
    private static final Paint blurPaint = new Paint();
    private static final Paint highlightPaint = new Paint();
    private static final Paint accentPaint = new Paint();
    private static final Paint dimPaint = new Paint();
    private static final Rect tmpBounds = new Rect();
    private static final Canvas drawCanvas = new Canvas();
    /**
     * The value -1 marks sizes not read yet, and renderIcon uses it to call initSizes once.
     */
    private static int iconWidth = -1;
    private static int iconHeight = -1;
    private static int canvasWidth = -1;
    private static int canvasHeight = -1;
    static int[] colors;
    static int colorIndex;

    static {
        // Clears dithering and sets bitmap filtering for everything drawn through the shared
        // canvas.
        drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(
                Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
        colors = new int[]{Color.RED, Color.GREEN, Color.BLUE};
        colorIndex = 0;
    }

    public static Bitmap renderIcon(Drawable drawable, Context context) {
        // The lock covers the shared canvas, the bounds scratch Rect and the lazy size setup, so
        // two threads cannot draw into each other's bitmaps.
        synchronized (drawCanvas) {
            if (iconWidth == -1) {
                initSizes(context);
            }

            int drawableW = iconWidth;
            int drawableH = iconHeight;
            // A PaintDrawable is given the target size as its intrinsic size, and a BitmapDrawable
            // with no density gets the screen density so its intrinsic size is in screen pixels.
            if (drawable instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) drawable;
                painter.setIntrinsicWidth(drawableW);
                painter.setIntrinsicHeight(drawableH);
            } else if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
                if (bmpDrawable.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
                    bmpDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }
            int sourceW = drawable.getIntrinsicWidth();
            int sourceH = drawable.getIntrinsicHeight();
            // Example with icon size 48: a 96x64 source has ratio 1.5, so the height becomes
            // 48/1.5 = 32 (48x32); 64x96 gives 32x48; 96x96 stays 48x48. A source without a
            // positive size fills the whole icon area.
            if (sourceW > 0 && sourceH > 0) {
                if (drawableW < sourceW || drawableH < sourceH) {
                    float ratio = (float) sourceW / sourceH;
                    if (sourceW > sourceH) {
                        drawableH = (int) (drawableW / ratio);
                    } else if (sourceH > sourceW){
                        drawableW = (int) (drawableH * ratio);
                    }
                } else if (sourceW < drawableW && sourceH < drawableH) {
                    drawableW = sourceW;
                    drawableH = sourceH;
                }
            }
            int canvasW = canvasWidth;
            int canvasH = canvasHeight;
            Bitmap bitmap = Bitmap.createBitmap(
                    canvasW, canvasH, Bitmap.Config.ARGB_8888);
            Canvas canvas = drawCanvas;
            canvas.setBitmap(bitmap);
            // On a 50-pixel canvas, a 48x32 drawable gets left 1 and top 9.
            int left = (canvasW - drawableW) / 2;
            int top = (canvasH - drawableH) / 2;
            // The drawable's own bounds are restored afterwards, so the caller's layout of it is
            // unchanged.
            tmpBounds.set(drawable.getBounds());
            drawable.setBounds(left, top, left + drawableW, top + drawableH);
            drawable.draw(canvas);
            drawable.setBounds(tmpBounds);
            return bitmap;
        }
    }

    /**
     * Sets the icon size from resources and configures the paints; the blur radius is 5 times the
     * screen density, e.g. 15 at density 3.
     */
    private static void initSizes(Context context) {
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        iconWidth = iconHeight = (int) resources.getDimension(R.dimen.task_list_icon_size);
        canvasWidth = canvasHeight = iconWidth + 2;

        blurPaint.setMaskFilter(new BlurMaskFilter(density * 5, BlurMaskFilter.Blur.NORMAL));
        highlightPaint.setColor(0xFFFFC300);
        highlightPaint.setMaskFilter(TableMaskFilter.CreateClipTable(0, 30));
        accentPaint.setColor(0xFFFF8E00);
        accentPaint.setMaskFilter(TableMaskFilter.CreateClipTable(0, 30));
        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(0.2f);
        dimPaint.setColorFilter(new ColorMatrixColorFilter(saturation));
        dimPaint.setAlpha(0x88);
    }
}
