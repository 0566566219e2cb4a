package org.opencv.android;

/**
 * Stand-in for OpenCV's Android loader callback (the served OpenCV build has none): status codes
 * and the callback that hears whether OpenCV is ready.
 */
public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int MARKET_ERROR = 2;
    int INIT_FAILED = 0xff;

    /**
     * Only this callback is declared here; OpenCV's interface also has onPackageInstall.
     */
    void onManagerConnected(int status);
}
