/*
 * Stand-in for material's FloatingActionButton with only what ExpandablePreDrawListener reads:
 * the expansion state in expansion.expanded. The served material classes lack these members.
 */
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.widget.ImageButton;

import expandable.FloatingView;

public class FloatingActionButton extends ImageButton implements FloatingView {
    public final Expansion expansion = new Expansion();

    public FloatingActionButton(Context context) {
        super(context);
    }

    public static final class Expansion {
        /** Whether the button is expanded. */
        public boolean expanded;
    }
}
