/*
 * Draws the whole bitmap through the sticker's matrix; the sticker's size is the bitmap's size.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for the sticker library (not served): a sticker that draws a bitmap with its paint.
 */
public class BitmapSticker extends Sticker {
    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BitmapSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The paint the bitmap is drawn with; subclasses may add to it. */
    public Paint getPaint() {
        return paint;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, getMatrix(), getPaint());
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }
}
