/*
 * Static helpers that convert between android.graphics and OpenCV points, read one point of a face
 * contour, and work out unit directions for moving a point a set distance. diffVector and
 * movePointAlongDirection go together: the first gives the direction and the second walks along
 * it.
 */
package photo.editor.beard.app.filter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;

import java.util.ArrayList;
import java.util.List;

/**
 * Point helpers for the beard warp: conversions between android and OpenCV points, contour look-ups
 * and moves along a direction.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /** Each point is kept inside the rectangle, so its pixel can be read. */
    public static List<org.opencv.core.Point> clampPointsToSize(List<Point> points, org.opencv.core.Rect size) {
        List<org.opencv.core.Point> result = new ArrayList<>();
        for (Point p : points) {
            // Each coordinate is clamped to the last pixel inside the rect: with x 10 and width
            // 100 the range is 10 to 109, so 150 becomes 109 and 5 becomes 10.
            result.add(new org.opencv.core.Point(
                    Math.max(size.x, Math.min(size.x + size.width - 1, p.x)),
                    Math.max(size.y, Math.min(size.y + size.height - 1, p.y))));
        }
        return result;
    }

    public static List<org.opencv.core.Point> toCvPoints(List<Point> points) {
        List<org.opencv.core.Point> result = new ArrayList<>();
        for (Point p : points) {
            result.add(new org.opencv.core.Point(p.x, p.y));
        }
        return result;
    }

    public static Point toPoint(PointF point) {
        // The cast drops the fraction toward zero: 3.9 becomes 3 and -0.5 becomes 0.
        return new Point((int) point.x, (int) point.y);
    }

    /** The point at index of the face's contour of that type. */
    public static PointF getContourPoint(FirebaseVisionFace face, int contourType, int index) {
        // An index past the contour's point count makes get throw.
        FirebaseVisionPoint point = face.getContour(contourType).getPoints().get(index);
        return new PointF(point.getX(), point.getY());
    }

    /** The unit direction from a to b, as {dx, dy}; {0, 0} when they are the same point. */
    public static float[] diffVector(Point a, Point b) {
        float dx = b.x - a.x, dy = b.y - a.y;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // Guards the division; without it, identical points would give NaN components.
        if (length == 0) {
            return new float[]{0, 0};
        }
        // Example: a at (0,0) and b at (3,4) give length 5 and direction {0.6, 0.8}.
        return new float[]{dx / length, dy / length};
    }

    /** A new point, distance along the {dx, dy} direction from point. */
    public static PointF movePointAlongDirection(PointF point, float distance, float[] direction) {
        // Example: from (0,0), distance 10 along {0.6, 0.8} gives (6, 8).
        return new PointF(point.x + distance * direction[0], point.y + distance * direction[1]);
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
