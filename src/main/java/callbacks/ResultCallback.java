/*
 * Accepts the result of an activity launched through the activity result API and discards it. kind
 * is kept on the object, but onActivityResult never reads it, so every kind behaves the same.
 */
package callbacks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Result of an app opened after unlock. Kind 1 serves LockActivity, which finishes right after the
 * launch, so nothing is done with the result.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {
    public final int kind;

    public ResultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
    }
}
