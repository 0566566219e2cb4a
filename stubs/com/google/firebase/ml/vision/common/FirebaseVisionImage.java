/*
 * Keeps the given bitmap as is for the detector to read.
 */
package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;

/**
 * Stand-in for the vision library's image (not served): wraps the picture to look at.
 */
public class FirebaseVisionImage {
    private final Bitmap bitmap;

    private FirebaseVisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static FirebaseVisionImage fromBitmap(Bitmap bitmap) {
        return new FirebaseVisionImage(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
