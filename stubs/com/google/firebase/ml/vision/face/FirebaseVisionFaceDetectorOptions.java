/*
 * The Builder defaults to FAST and NO_CONTOURS; without ALL_CONTOURS, detected faces carry no
 * contours.
 */
package com.google.firebase.ml.vision.face;

/**
 * Stand-in for the vision library's detector options (not served).
 */
public class FirebaseVisionFaceDetectorOptions {
    public static final int NO_CONTOURS = 1;
    public static final int ALL_CONTOURS = 2;
    public static final int FAST = 1;
    public static final int ACCURATE = 2;

    final int performanceMode;
    final int contourMode;

    private FirebaseVisionFaceDetectorOptions(int performanceMode, int contourMode) {
        this.performanceMode = performanceMode;
        this.contourMode = contourMode;
    }

    public static class Builder {
        private int performanceMode = FAST;
        private int contourMode = NO_CONTOURS;

        public Builder setPerformanceMode(int performanceMode) {
            this.performanceMode = performanceMode;
            return this;
        }

        public Builder setContourMode(int contourMode) {
            this.contourMode = contourMode;
            return this;
        }

        public FirebaseVisionFaceDetectorOptions build() {
            return new FirebaseVisionFaceDetectorOptions(performanceMode, contourMode);
        }
    }
}
