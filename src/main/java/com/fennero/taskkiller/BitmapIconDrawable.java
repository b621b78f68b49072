/*
 * Wraps a bitmap as a Drawable whose intrinsic and minimum sizes are the bitmap's pixel size,
 * fixed when it is built.
 */
package com.fennero.taskkiller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class BitmapIconDrawable extends Drawable {
	private int width;
	private int height;
	private Bitmap bitmap;
	  
	/**
	 * A null bitmap gives a drawable that reports a size of 0 by 0.
	 */
	public BitmapIconDrawable(Bitmap bit) {
		super();
		bitmap = bit;
		if (bitmap != null) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		} else {
			width = 0;
			height = 0;
		}
	}
	
	/**
	 * Draws the bitmap unscaled at the canvas origin; the drawable's bounds are not applied, so
	 * placement depends only on the canvas it is given.
	 */
	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getMinimumHeight() {
		return height;
	}

	@Override
	public int getMinimumWidth() {
		return width;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * Alpha requests are ignored and drawing always uses a null paint, so neither alpha nor a
	 * color filter reaches the output.
	 */
	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

}
