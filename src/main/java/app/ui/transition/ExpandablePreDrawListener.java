/*
 * One-shot pre-draw hook that applies a FloatingActionButton's expansion state to a dependent view
 * before it is drawn. On its first call it unregisters itself. Then, if the behavior's
 * currentState still equals the state captured at creation, it calls onExpandedStateChange without
 * animation, using the button's current expanded flag.
 */
package app.ui.transition;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

import expandable.FloatingView;

public final class ExpandablePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandableBehavior behavior;
    public final int expandedState;
    public final FloatingView fab;
    public final View view;

    public ExpandablePreDrawListener(ExpandableBehavior expandableBehavior, View view, int i, FloatingView floatingView) {
        this.behavior = expandableBehavior;
        this.view = view;
        this.expandedState = i;
        this.fab = floatingView;
    }

    @Override
    public final boolean onPreDraw() {
        View view = this.view;
        // Removed first so the hook runs only once, whether or not the state still matches.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        ExpandableBehavior expandableBehavior = this.behavior;
        // Only apply the state change if the behavior is still in the state this listener was created for.
        if (expandableBehavior.currentState == expandedState) {
            FloatingView fab = this.fab;
            // The FloatingView must also be a FloatingActionButton; the final false asks for the
            // change without animation.
            expandableBehavior.onExpandedStateChange((View) fab, view, ((FloatingActionButton) fab).expansion.expanded, false);
            // Both branches return false, which cancels this drawing pass.
            return false;
        }
        return false;
    }
}
