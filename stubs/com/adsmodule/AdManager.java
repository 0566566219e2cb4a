/*
 * Shows no ad: init is empty and every show call runs the listener at once.
 */
package com.adsmodule;

import android.app.Activity;

/**
 * Stand-in for the ad service, which is not served: it shows no ad and hands each request straight
 * on to its listener, as the real module does once an ad has closed.
 */
public class AdManager {
    private static AdManager instance;

    public interface AdClosedListener {
        void onAdClosed();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(Activity activity) {
    }

    public void show(Activity activity, AdClosedListener listener) {
        listener.onAdClosed();
    }

    public void showAd(Activity activity, AdClosedListener listener) {
        listener.onAdClosed();
    }

    public void showInterstitial(Activity activity, AdClosedListener listener) {
        listener.onAdClosed();
    }
}
