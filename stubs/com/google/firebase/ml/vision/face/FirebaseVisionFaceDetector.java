package com.google.firebase.ml.vision.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.common.FirebaseMLException;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vision library's on-device face model (not served). It finds a face from the
 * picture's own pixels: the box around its skin-toned pixels, when they make up at least a fiftieth
 * of the picture. The contour points the app reads are laid inside that box in the proportions of a
 * face seen from the front.
 */
public class FirebaseVisionFaceDetector implements Closeable {
    private final FirebaseVisionFaceDetectorOptions options;
    private boolean closed;

    public FirebaseVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        if (closed) {
            return Tasks.forException(new FirebaseMLException("The face detector is closed"));
        }
        return Tasks.forResult(detect(image.getBitmap()));
    }

    @Override
    public void close() throws IOException {
        closed = true;
    }

    private List<FirebaseVisionFace> detect(Bitmap bitmap) {
        List<FirebaseVisionFace> faces = new ArrayList<>();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int step = Math.max(1, Math.max(w, h) / 200);
        int left = w, top = h, right = -1, bottom = -1, skin = 0, total = 0;
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                total++;
                if (isSkin(bitmap.getPixel(x, y))) {
                    skin++;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (skin == 0 || skin * 50 < total) {
            return faces;
        }
        Rect box = new Rect(left, top, Math.min(w, right + step), Math.min(h, bottom + step));
        Map<Integer, FirebaseVisionFaceContour> contours = new HashMap<>();
        if (options.contourMode == FirebaseVisionFaceDetectorOptions.ALL_CONTOURS) {
            layContours(box, contours);
        }
        faces.add(new FirebaseVisionFace(box, contours));
        return faces;
    }

    /** A common RGB skin rule: reddish, not grey, not too dark. */
    private static boolean isSkin(int c) {
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return Color.alpha(c) > 128 && r > 95 && g > 40 && b > 20 && r > g && r > b
                && r - g > 15 && max - min > 15;
    }

    private static void layContours(Rect box, Map<Integer, FirebaseVisionFaceContour> contours) {
        float cx = box.exactCenterX(), cy = box.exactCenterY(), w = box.width(), h = box.height();
        List<FirebaseVisionPoint> face = new ArrayList<>();
        // 36 points clockwise from the top of the head, 10 degrees apart.
        for (int i = 0; i < 36; i++) {
            double t = Math.toRadians(-90 + 10 * i);
            face.add(point(cx + w / 2 * Math.cos(t), cy + h / 2 * Math.sin(t)));
        }
        List<FirebaseVisionPoint> upperLip = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            upperLip.add(point(cx - 0.2 * w + 0.04 * w * i, box.top + 0.7 * h - 0.02 * h * Math.sin(Math.PI * i / 10)));
        }
        List<FirebaseVisionPoint> lowerLip = new ArrayList<>();
        for (int i = 0; i <= 8; i++) {
            lowerLip.add(point(cx + 0.18 * w - 0.045 * w * i, box.top + 0.78 * h + 0.03 * h * Math.sin(Math.PI * i / 8)));
        }
        List<FirebaseVisionPoint> noseBridge = new ArrayList<>();
        noseBridge.add(point(cx, box.top + 0.35 * h));
        noseBridge.add(point(cx, box.top + 0.55 * h));
        List<FirebaseVisionPoint> noseBottom = new ArrayList<>();
        noseBottom.add(point(cx - 0.1 * w, box.top + 0.6 * h));
        noseBottom.add(point(cx, box.top + 0.62 * h));
        noseBottom.add(point(cx + 0.1 * w, box.top + 0.6 * h));

        put(contours, FirebaseVisionFaceContour.FACE, face);
        put(contours, FirebaseVisionFaceContour.UPPER_LIP_TOP, upperLip);
        put(contours, FirebaseVisionFaceContour.LOWER_LIP_BOTTOM, lowerLip);
        put(contours, FirebaseVisionFaceContour.NOSE_BRIDGE, noseBridge);
        put(contours, FirebaseVisionFaceContour.NOSE_BOTTOM, noseBottom);
    }

    private static void put(Map<Integer, FirebaseVisionFaceContour> contours, int type, List<FirebaseVisionPoint> points) {
        contours.put(type, new FirebaseVisionFaceContour(type, points));
    }

    private static FirebaseVisionPoint point(double x, double y) {
        return new FirebaseVisionPoint((float) x, (float) y);
    }
}
