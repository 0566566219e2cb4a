package photo.editor.beard.app.livepreview;

import android.graphics.Bitmap;

import com.google.firebase.ml.common.FirebaseMLException;

import java.nio.ByteBuffer;

import photo.editor.beard.app.livepreview.camera.FrameMetadata;

/**
 * An interface to process the images provided by the camera source.
 */
public interface FrameProcessor {

    /**
     * Processes a camera frame.
     *
     * @param data         The latest frame data, or in other words, the most recent snapshot of the video
     *                     stream.
     * @param frameMetadata The metadata associated with the frame (contains the size of the frame and
     *                     the rotation with respect to top of the image.
     * @param graphicOverlay  The graphic overlay which renders the result of the image processing.
     * @throws FirebaseMLException When the processing fails.
     */
    void processFrame(
            ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay)
            throws FirebaseMLException;

    /**
     * Takes a ready bitmap plus the overlay, whereas processFrame takes raw frame bytes together
     * with their metadata.
     */
    void showBitmap(Bitmap bitmap, GraphicOverlay graphicOverlay);

    /**
     * Stops the frame processor and frees up resources.
     */
    void stop();
}
