/*
 * An empty FrameLayout that shows nothing.
 */
package com.adsmodule;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service's native ad view: a plain, empty view that shows no ad.
 */
public class MyNativeView extends FrameLayout {
    public MyNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
