/*
 * Each call returns a new detector built from the given options.
 */
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;

/**
 * Stand-in for the on-device vision library (not served): hands out the face detector.
 */
public class FirebaseVision {
    private static final FirebaseVision INSTANCE = new FirebaseVision();

    public static FirebaseVision getInstance() {
        return INSTANCE;
    }

    public FirebaseVisionFaceDetector getVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
        return new FirebaseVisionFaceDetector(options);
    }
}
