package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * Stand-in for the sticker library (not served): dragging this icon scales the current sticker
 * about its centre, without turning it.
 */
public class l implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView view, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomAndRotate(event, false);
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
    }
}
