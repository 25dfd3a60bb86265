/*
 * Inflates the settings layout with no parent and without attaching it, and keeps the root for the
 * activity to use as its content. The layout's root must be a FrameLayout, or inflate throws
 * ClassCastException.
 */
package com.beldezo.chatlock.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.beldezo.chatlock.R;

/** View binding of the settings screen's layout, whose root is the fragment container. */
public final class ActivitySettingsBinding {
    private final FrameLayout root;

    private ActivitySettingsBinding(FrameLayout root) {
        this.root = root;
    }

    public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
        return new ActivitySettingsBinding((FrameLayout) inflater.inflate(R.layout.activity_settings, null, false));
    }

    public FrameLayout getRoot() {
        return root;
    }
}
