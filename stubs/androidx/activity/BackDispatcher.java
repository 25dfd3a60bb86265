/*
 * Stand-in for the androidx back dispatcher that MergedLambda drives; the served androidx.activity
 * keeps these members private. Only the members that MergedLambda uses.
 */
package androidx.activity;

import java.util.ArrayList;

public class BackDispatcher {
    /** The registered back callbacks, oldest first. */
    public final ArrayList<OnBackPressedCallback> callbacks = new ArrayList<>();
    /** The callback that the back event in progress goes to, or null when none is in progress. */
    public OnBackPressedCallback inProgressCallback;

    /** Starts a back event: it goes to the newest enabled callback. */
    public void startBackEvent() {
        inProgressCallback = null;
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).isEnabled()) {
                inProgressCallback = callbacks.get(i);
                return;
            }
        }
    }
}
