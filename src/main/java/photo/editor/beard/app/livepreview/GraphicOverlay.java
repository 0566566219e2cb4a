package photo.editor.beard.app.livepreview;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view which renders a series of custom graphics to be overlaid on top of an associated preview
 * (i.e., the camera preview). The creator can add graphics objects, update the objects, and remove
 * them, triggering the appropriate drawing and invalidation within the view.
 */
public class GraphicOverlay extends View {
    /**
     * Guards the graphics list and the source size and facing. onDraw holds it while drawing, so
     * add, remove and clear from another thread never change the list during iteration.
     */
    private final Object lock = new Object();
    private int imageWidth;
    private int imageHeight;

    // The factor of overlay View size to image size. Anything in the image coordinates need to be
    // scaled by this amount to fit with the area of overlay View.
    private float widthScale = 1.0f;
    /**
     * Both scales stay 1.0, drawing image coordinates unchanged, until onDraw sees a non-zero
     * source size.
     */
    private float heightScale = 1.0f;
    // The facing of the camera; the front camera's graphics are mirrored horizontally.
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * Drawn in insertion order, so later graphics paint over earlier ones.
     */
    private final List<Graphic> graphics = new ArrayList<>();

    /**
     * Base class for a custom graphics object to be rendered within the graphic GraphicOverlay.
     * Subclass
     * this and implement the {@link Graphic#draw(Canvas)} method to define the graphics element. Add
     * instances to the overlay using {@link GraphicOverlay#add(Graphic)}.
     */
    public static abstract class Graphic {
        private GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        /**
         * Draw the graphic on the supplied canvas. Drawing should use the following methods to
         * convert to view coordinates for the graphics that are drawn:
         *
         * <ol>
         * <li>{@link Graphic#scaleX(float)} and {@link Graphic#scaleY(float)} adjust the size of
         * the supplied value from the image scale to the view scale.
         * <li>{@link Graphic#translateX(float)} and {@link Graphic#translateY(float)} adjust the
         * coordinate from the image's coordinate system to the view coordinate system.
         * </ol>
         *
         * @param canvas drawing canvas
         */
        public abstract void draw(Canvas canvas);

        /**
         * Adjusts the supplied value from the image scale to the view scale.
         */
        public float scaleX(float horizontal) {
            return horizontal * overlay.widthScale;
        }

        /**
         * Adjusts the supplied value from the image scale to the view scale.
         */
        public float scaleY(float vertical) {
            return vertical * overlay.heightScale;
        }

        /**
         * Returns the application context of the app.
         */
        public Context getAppContext() {
            return overlay.getContext().getApplicationContext();
        }

        /**
         * Adjusts the x coordinate from the image's coordinate system to the view coordinate system.
         */
        public float translateX(float x) {
            // The front camera mirrors x about the view's right edge. With view width 1080,
            // widthScale 1.5 and x = 100, the result is 1080 - 150 = 930.
            if (overlay.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return overlay.getWidth() - scaleX(x);
            } else {
                return scaleX(x);
            }
        }

        /**
         * Adjusts the y coordinate from the image's coordinate system to the view coordinate system.
         */
        public float translateY(float y) {
            return scaleY(y);
        }

        public void update() {
            // postInvalidate may be called from any thread, not only the UI thread.
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getFacing() {
        return facing;
    }

    /**
     * Removes all graphics from the overlay.
     */
    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    /**
     * Adds a graphic to the overlay.
     */
    public void add(Graphic graphic) {
        // Unlike clear and remove, this requests no redraw. Callers rely on update() or a later
        // invalidation.
        synchronized (lock) {
            graphics.add(graphic);
        }
    }

    /**
     * Removes a graphic from the overlay.
     */
    public void remove(Graphic graphic) {
        synchronized (lock) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    /**
     * Sets the camera attributes for size and facing direction, which informs how to transform image coordinates later.
     */
    public void setSourceInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.imageWidth = previewWidth;
            this.imageHeight = previewHeight;
            this.facing = facing;
        }
        postInvalidate();
    }

    /**
     * Draws the overlay with its associated graphic objects.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {
            // A zero size keeps the previous scales, so a division by zero never turns the scale
            // into Infinity.
            if ((imageWidth != 0) && (imageHeight != 0)) {
                // Recomputed on every draw from the canvas size. With a 1080-wide canvas and a
                // 720-wide image, widthScale is 1.5.
                widthScale = canvas.getWidth() / (float) imageWidth;
                heightScale = canvas.getHeight() / (float) imageHeight;
            }

            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
