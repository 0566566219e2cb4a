/*
 * Holds a list of points together with an eye rectangle and a mouth rectangle, read and written
 * through plain getters and setters. The constructor keeps the caller's list by reference, so
 * later edits to that list show through getPoints.
 */
package photo.editor.beard.app.model;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public class FaceInfo {
    List<Point> points;
    Rect eyeRect;
    Rect mouthRect;

    public FaceInfo(List<Point> points, Rect eyeRect, Rect mouthRect) {
        this.points = points;
        this.eyeRect = eyeRect;
        this.mouthRect = mouthRect;
    }

    /**
     * Leaves all three fields null until the setters run.
     */
    public FaceInfo() {
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public Rect getEyeRect() {
        return eyeRect;
    }

    public void setEyeRect(Rect eyeRect) {
        this.eyeRect = eyeRect;
    }

    public Rect getMouthRect() {
        return mouthRect;
    }

    public void setMouthRect(Rect mouthRect) {
        this.mouthRect = mouthRect;
    }
}
