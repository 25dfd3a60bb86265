/*
 * Stand-in for material's ExpandableBehavior with only what ExpandablePreDrawListener calls: its
 * current state and onExpandedStateChange(), which applies an expansion change to the dependent
 * view.
 */
package com.google.android.material.transformation;

import android.view.View;

public class ExpandableBehavior {
    /** The current state: 0 not set, 1 expanded, 2 collapsed. */
    public int currentState;

    /** Shows the child while the dependency is expanded and hides it when it is collapsed. */
    public void onExpandedStateChange(View dependency, View child, boolean expanded, boolean animated) {
        // Material declares this method abstract; this body sets the state and the child's
        // visibility itself.
        currentState = expanded ? 1 : 2;
        child.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
    }
}
