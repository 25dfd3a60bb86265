/*
 * Inflates the splash layout with no parent and without attaching it, and keeps the root for the
 * activity to show. The layout's root must be a FrameLayout, or inflate throws ClassCastException.
 */
package com.beldezo.chatlock.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.beldezo.chatlock.R;

/** View binding of the splash screen's layout. */
public final class ActivitySplashScreenBinding {
    private final FrameLayout root;

    private ActivitySplashScreenBinding(FrameLayout root) {
        this.root = root;
    }

    public static ActivitySplashScreenBinding inflate(LayoutInflater inflater) {
        return new ActivitySplashScreenBinding((FrameLayout) inflater.inflate(R.layout.activity_splash_screen, null, false));
    }

    public FrameLayout getRoot() {
        return root;
    }
}
