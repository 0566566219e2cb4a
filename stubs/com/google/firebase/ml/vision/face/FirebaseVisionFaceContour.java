/*
 * Defines just five contour types, fewer than the library, and keeps the points list as passed.
 */
package com.google.firebase.ml.vision.face;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.List;

/**
 * Stand-in for the vision library's face contour (not served): the points of one contour type.
 */
public class FirebaseVisionFaceContour {
    public static final int FACE = 2;
    public static final int UPPER_LIP_TOP = 9;
    public static final int LOWER_LIP_BOTTOM = 12;
    public static final int NOSE_BRIDGE = 13;
    public static final int NOSE_BOTTOM = 14;

    private final int type;
    private final List<FirebaseVisionPoint> points;

    public FirebaseVisionFaceContour(int type, List<FirebaseVisionPoint> points) {
        this.type = type;
        this.points = points;
    }

    public int getFaceContourType() {
        return type;
    }

    public List<FirebaseVisionPoint> getPoints() {
        return points;
    }
}
