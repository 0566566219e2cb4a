/*
 * Holds boxed x and y as given.
 */
package com.google.firebase.ml.vision.common;

/**
 * Stand-in for the vision library's point (not served).
 */
public class FirebaseVisionPoint {
    private final Float x;
    private final Float y;

    public FirebaseVisionPoint(Float x, Float y) {
        this.x = x;
        this.y = y;
    }

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }
}
