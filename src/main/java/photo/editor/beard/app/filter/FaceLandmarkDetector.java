/*
 * Lazily builds one ML Kit face detector in accurate mode with all contours, and runs detection on
 * its own single thread so that callers get a Future. For each face that has contour points, it
 * asks BeardWarper for the landmark points, shifts them to be relative to the face box's corner,
 * and packs them with the box and a box around the lips into a FaceInfo. setup only builds the
 * detector early and reports whether that worked; detectFacesAsync builds it itself when needed.
 */
package photo.editor.beard.app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceContour;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import photo.editor.beard.app.model.FaceInfo;

/**
 * Finds the faces of a picture off the main thread and gives each as the 34 beard landmark points
 * (BeardWarper.landmarkPoints) relative to the face's box.
 */
public class FaceLandmarkDetector {
    /**
     * Shared by every caller of getInstance and created on first use.
     */
    private static FaceLandmarkDetector instance;

    /**
     * Detections queue on this one thread and run one after another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private FirebaseVisionFaceDetector detector;

    public interface SetupCallback {
        void onReady();

        void onError(String message);
    }

    private FaceLandmarkDetector() {
    }

    public static FaceLandmarkDetector getInstance(Context context) {
        if (instance == null) {
            instance = new FaceLandmarkDetector();
        }
        return instance;
    }

    public void setup(SetupCallback callback) {
        try {
            ensureDetector();
        } catch (RuntimeException e) {
            callback.onError(e.getMessage());
            return;
        }
        callback.onReady();
    }

    /**
     * synchronized, so setup on one thread and a detection on the executor cannot both build a
     * detector.
     */
    private synchronized FirebaseVisionFaceDetector ensureDetector() {
        if (detector == null) {
            detector = FirebaseVision.getInstance().getVisionFaceDetector(
                    new FirebaseVisionFaceDetectorOptions.Builder()
                            .setPerformanceMode(FirebaseVisionFaceDetectorOptions.ACCURATE)
                            .setContourMode(FirebaseVisionFaceDetectorOptions.ALL_CONTOURS)
                            .build());
        }
        return detector;
    }

    /**
     * One FaceInfo per face with contours: eyeRect is the face's box, the points are relative to
     * its corner, and mouthRect bounds the lips. With firstFaceOnly, only the first such face.
     */
    public Future<List<FaceInfo>> detectFacesAsync(Bitmap bitmap, boolean firstFaceOnly) {
        return executor.submit(() -> {
            // Tasks.await blocks the executor thread until ML Kit finishes and rethrows its
            // failure, which the caller gets from the Future's get.
            List<FirebaseVisionFace> faces =
                    Tasks.await(ensureDetector().detectInImage(FirebaseVisionImage.fromBitmap(bitmap)));
            List<FaceInfo> result = new ArrayList<>();
            for (FirebaseVisionFace face : faces) {
                // Faces with no face-contour points are skipped and give no FaceInfo.
                if (face.getContour(FirebaseVisionFaceContour.FACE).getPoints().isEmpty()) {
                    continue;
                }
                // Copied into a new Rect, which the FaceInfo keeps.
                Rect box = new Rect(face.getBoundingBox());
                List<Point> points = new ArrayList<>();
                for (Point p : BeardWarper.getInstance().landmarkPoints(face)) {
                    // Example: with the box's corner at (200, 150), a landmark at (260, 300) is
                    // stored as (60, 150).
                    points.add(new Point(p.x - box.left, p.y - box.top));
                }
                result.add(new FaceInfo(points, box, mouthRect(face)));
                // Stops after the first face kept, so skipped faces without contours don't count
                // toward it.
                if (firstFaceOnly) {
                    break;
                }
            }
            return result;
        });
    }

    private static Rect mouthRect(FirebaseVisionFace face) {
        List<FirebaseVisionPoint> lips = new ArrayList<>(
                face.getContour(FirebaseVisionFaceContour.UPPER_LIP_TOP).getPoints());
        lips.addAll(face.getContour(FirebaseVisionFaceContour.LOWER_LIP_BOTTOM).getPoints());
        // Starts as null so the first point seeds the rect; with no lip points the method returns
        // null.
        Rect rect = null;
        for (FirebaseVisionPoint p : lips) {
            int x = p.getX().intValue(), y = p.getY().intValue();
            if (rect == null) {
                rect = new Rect(x, y, x, y);
            }
            // Grows the rect to take in each point, so right and bottom are the largest
            // coordinates reached, not one past them.
            rect.set(Math.min(rect.left, x), Math.min(rect.top, y), Math.max(rect.right, x), Math.max(rect.bottom, y));
        }
        return rect;
    }

    /** The first face that has contour points, or null. */
    public static FirebaseVisionFace selectFaceWithContour(List<FirebaseVisionFace> faces) {
        for (FirebaseVisionFace face : faces) {
            if (!face.getContour(FirebaseVisionFaceContour.FACE).getPoints().isEmpty()) {
                return face;
            }
        }
        return null;
    }
}
