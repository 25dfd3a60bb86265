/*
 * Animator listener that sets a view's visibility around an animation. With visible true it shows
 * the view when the animation starts, so the animation plays on a visible view. With visible false
 * it hides the view only after the animation ends, so the hiding animation is seen first.
 */
package app.ui.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    public final boolean visible;
    public final View view;

    public VisibilityAnimatorListener(boolean z, View view) {
        this.visible = z;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (!visible) {
            // Hidden but still taking up layout space.
            this.view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        if (visible) {
            this.view.setVisibility(View.VISIBLE);
        }
    }
}
