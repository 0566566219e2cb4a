package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * Stand-in for the sticker library (not served): dragging this icon zooms and rotates the current
 * sticker about its centre.
 */
public class ZoomIconEvent implements StickerIconEvent {
    private final boolean rotate;

    public ZoomIconEvent() {
        this(true);
    }

    ZoomIconEvent(boolean rotate) {
        this.rotate = rotate;
    }

    @Override
    public void onActionDown(StickerView view, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomAndRotate(event, rotate);
    }

    /**
     * Does nothing here; the library's version tells the view's operation listener that the zoom
     * has finished.
     */
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
    }
}
