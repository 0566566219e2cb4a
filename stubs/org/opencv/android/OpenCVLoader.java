package org.opencv.android;

import android.content.Context;

/**
 * Stand-in for OpenCV's Android loader over the served org.openpnp:opencv build, which carries the
 * desktop natives (Linux x86_64 and ARMv8) that org.opencv.core and imgproc call.
 */
public class OpenCVLoader {
    private static boolean loaded;

    /** Loads the bundled natives once; false when they cannot be loaded on this machine. */
    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                loaded = false;
            }
        }
        return loaded;
    }

    /** There is no OpenCV Manager to ask: the callback hears that the set-up failed. */
    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        // Never loads anything: it reports INIT_FAILED at once, on the calling thread, and returns
        // false, while OpenCV's version asks the OpenCV Manager app to load the library and calls
        // back later.
        callback.onManagerConnected(LoaderCallbackInterface.INIT_FAILED);
        return false;
    }
}
