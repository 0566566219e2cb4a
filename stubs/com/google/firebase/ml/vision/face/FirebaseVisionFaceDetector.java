/*
 * Runs detection synchronously and returns a Task that is already complete, or already failed
 * after close, unlike the library, whose model works in the background. Faces come from a colour
 * rule, not a model. Performance mode is ignored, and contours are laid at fixed proportions only
 * in ALL_CONTOURS mode.
 */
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
 * picture's own pixels: one face for each separate region of skin-toned pixels that makes up at
 * least a fiftieth of the picture, left to right, boxed by that region. The contour points the app
 * reads are laid inside each box in the proportions of a face seen from the front.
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
        // The step keeps the longer side near 200 samples. For example, 60 by 80 gives step 1,
        // while 1000 by 800 gives step 5 and a 200 by 160 grid.
        int step = Math.max(1, Math.max(w, h) / 200);
        int cols = (w + step - 1) / step, rows = (h + step - 1) / step, total = cols * rows;
        boolean[] skin = new boolean[total];
        for (int i = 0; i < total; i++) {
            skin[i] = isSkin(bitmap.getPixel(i % cols * step, i / cols * step));
        }
        // One face for each region of skin samples that touch on the grid (diagonals included).
        List<Rect> boxes = new ArrayList<>();
        int[] queue = new int[total];
        for (int start = 0; start < total; start++) {
            if (!skin[start]) {
                continue;
            }
            skin[start] = false;
            int head = 0, tail = 0, left = w, top = h, right = -1, bottom = -1;
            queue[tail++] = start;
            while (head < tail) {
                int i = queue[head++], cx = i % cols, cy = i / cols;
                left = Math.min(left, cx * step);
                top = Math.min(top, cy * step);
                right = Math.max(right, cx * step);
                bottom = Math.max(bottom, cy * step);
                for (int ny = Math.max(0, cy - 1); ny <= Math.min(rows - 1, cy + 1); ny++) {
                    for (int nx = Math.max(0, cx - 1); nx <= Math.min(cols - 1, cx + 1); nx++) {
                        if (skin[ny * cols + nx]) {
                            skin[ny * cols + nx] = false;
                            queue[tail++] = ny * cols + nx;
                        }
                    }
                }
            }
            // tail is the region's sample count, so a 200 by 160 grid needs at least 640.
            if (tail * 50 >= total) {
                boxes.add(new Rect(left, top, Math.min(w, right + step), Math.min(h, bottom + step)));
            }
        }
        boxes.sort((a, b) -> Integer.compare(a.left, b.left));
        for (Rect box : boxes) {
            Map<Integer, FirebaseVisionFaceContour> contours = new HashMap<>();
            if (options.contourMode == FirebaseVisionFaceDetectorOptions.ALL_CONTOURS) {
                layContours(box, contours);
            }
            faces.add(new FirebaseVisionFace(box, contours));
        }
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
