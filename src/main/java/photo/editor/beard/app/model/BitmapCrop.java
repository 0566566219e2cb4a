/*
 * Pairs a bitmap with a rectangle in two public fields, which the no-argument constructor leaves
 * null.
 */
package photo.editor.beard.app.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class BitmapCrop {
    public Bitmap bitmap;
    public Rect bounds;

    public BitmapCrop() {
    }

    public BitmapCrop(Bitmap bitmap, Rect bounds) {
        this.bitmap = bitmap;
        this.bounds = bounds;
    }
}
