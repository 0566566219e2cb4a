/*
 * An overlay graphic that stretches a bitmap over the frame-sized area, using the overlay's scaleX
 * and scaleY to map frame pixels to view pixels.
 */
package photo.editor.beard.app.livepreview.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import photo.editor.beard.app.livepreview.GraphicOverlay;

/**
 * Draws a frame-sized bitmap over the whole overlay, mirrored horizontally when asked.
 */
public class BitmapGraphic extends GraphicOverlay.Graphic {
    private final Bitmap bitmap;
    private final boolean mirror;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BitmapGraphic(GraphicOverlay overlay, Bitmap bitmap, boolean mirror) {
        super(overlay);
        this.bitmap = bitmap;
        this.mirror = mirror;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF dst = new RectF(0, 0, scaleX(bitmap.getWidth()), scaleY(bitmap.getHeight()));
        canvas.save();
        if (mirror) {
            // Flips about the destination's vertical centre line; save and restore keep the flip
            // from carrying over to later drawing on the canvas.
            canvas.scale(-1, 1, dst.centerX(), 0);
        }
        canvas.drawBitmap(bitmap, null, dst, paint);
        canvas.restore();
    }
}
