/*
 * Base for frame processors. Each NV21 camera frame is converted to an ARGB bitmap, turned
 * upright, stored as the latest frame and wrapped into a FirebaseVisionImage for the subclass's
 * detect. When the task succeeds, onSuccess gets that same bitmap and metadata and the overlay is
 * redrawn; failures go to onFailure. showBitmap takes the same path for a still bitmap, with
 * rotation 0 and the overlay's facing.
 */
package photo.editor.beard.app.livepreview;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.nio.ByteBuffer;

import photo.editor.beard.app.livepreview.camera.FrameMetadata;

/**
 * Turns each camera frame into an upright bitmap, kept for getBitmap, and hands it to the detector;
 * the subclass draws the result over the overlay.
 */
public abstract class BaseVisionProcessor<T> implements FrameProcessor {
    /**
     * volatile because processFrame writes it on the processing thread while getBitmap may read it
     * on another.
     */
    private volatile Bitmap bitmap;

    @Override
    public void processFrame(ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay) {
        Bitmap frame = nv21ToBitmap(data, frameMetadata);
        bitmap = frame;
        detectInImage(frame, frameMetadata, graphicOverlay);
    }

    @Override
    public void showBitmap(Bitmap bitmap, GraphicOverlay graphicOverlay) {
        this.bitmap = bitmap;
        // Rotation 0, because a given bitmap is taken as already upright.
        detectInImage(bitmap, new FrameMetadata(bitmap.getWidth(), bitmap.getHeight(), 0,
                graphicOverlay.getFacing()), graphicOverlay);
    }

    private void detectInImage(Bitmap frame, FrameMetadata metadata, GraphicOverlay graphicOverlay) {
        detect(FirebaseVisionImage.fromBitmap(frame))
                .addOnSuccessListener(results -> {
                    onSuccess(frame, results, metadata, graphicOverlay);
                    graphicOverlay.postInvalidate();
                })
                .addOnFailureListener(this::onFailure);
    }

    /** The last frame handed to the detector. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void stop() {
    }

    private static Bitmap nv21ToBitmap(ByteBuffer data, FrameMetadata metadata) {
        int w = metadata.getWidth(), h = metadata.getHeight();
        byte[] nv21 = new byte[data.remaining()];
        // duplicate lets the bytes be read without moving the caller's buffer position.
        data.duplicate().get(nv21);
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int luma = (nv21[y * w + x] & 0xff) - 16;
                // NV21 holds all w*h luma bytes first, then one interleaved V,U pair per 2x2
                // block: (y/2)*w picks the chroma row and x&~1 the even column. Example: with w 4
                // and h 2, pixel (3,1) reads V at 8+0+2 = 10 and U at 11.
                int uv = w * h + (y / 2) * w + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                // Video-range YUV to RGB coefficients; luma below 16 is treated as black, and
                // clamp keeps each channel in 0 to 255.
                float yy = 1.164f * Math.max(0, luma);
                int r = clamp(yy + 1.596f * v);
                int g = clamp(yy - 0.813f * v - 0.391f * u);
                int b = clamp(yy + 2.018f * u);
                // Alpha is always full.
                argb[y * w + x] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        Bitmap frame = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        if (metadata.getRotation() == 0) {
            return frame;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(metadata.getRotation());
        // filter true smooths the rotated pixels; at 90 or 270 degrees the result's width and
        // height swap.
        return Bitmap.createBitmap(frame, 0, 0, w, h, matrix, true);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    protected abstract Task<T> detect(FirebaseVisionImage image);

    protected abstract void onSuccess(@Nullable Bitmap originalCameraImage, @NonNull T results,
                                      @NonNull FrameMetadata frameMetadata, @NonNull GraphicOverlay graphicOverlay);

    protected abstract void onFailure(@NonNull Exception e);
}
