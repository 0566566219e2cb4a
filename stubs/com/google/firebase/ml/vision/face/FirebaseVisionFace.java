/*
 * Box and contour map are kept as passed; the map is empty unless contours were requested.
 */
package com.google.firebase.ml.vision.face;

import android.graphics.Rect;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the vision library's detected face (not served): its box and its contours by type.
 */
public class FirebaseVisionFace {
    private final Rect boundingBox;
    private final Map<Integer, FirebaseVisionFaceContour> contours;

    public FirebaseVisionFace(Rect boundingBox, Map<Integer, FirebaseVisionFaceContour> contours) {
        this.boundingBox = boundingBox;
        this.contours = contours;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    /** A type the face has no points for gives a contour with no points. */
    public FirebaseVisionFaceContour getContour(int type) {
        FirebaseVisionFaceContour contour = contours.get(type);
        return contour != null ? contour : new FirebaseVisionFaceContour(type, Collections.emptyList());
    }
}
