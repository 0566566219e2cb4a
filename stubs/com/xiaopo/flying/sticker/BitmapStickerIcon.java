/*
 * draw records the icon's centre, and contains hit-tests a 30-pixel radius around it, so an icon
 * never drawn tests against 0,0.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the sticker library (not served): an icon drawn at one corner of the current
 * sticker (0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom) with the event a touch on it
 * starts.
 */
public class BitmapStickerIcon {
    static final float RADIUS = 30f;

    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent event;
    float x;
    float y;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    /** Sets the event a touch on this icon starts. */
    public void setIconEvent(StickerIconEvent event) {
        this.event = event;
    }

    StickerIconEvent getEvent() {
        return event;
    }

    int getGravity() {
        return gravity;
    }

    void draw(Canvas canvas, float x, float y) {
        this.x = x;
        this.y = y;
        drawable.setBounds((int) (x - RADIUS), (int) (y - RADIUS), (int) (x + RADIUS), (int) (y + RADIUS));
        drawable.draw(canvas);
    }

    boolean contains(float px, float py) {
        return (px - x) * (px - x) + (py - y) * (py - y) <= RADIUS * RADIUS;
    }
}
