/*
 * Both callbacks end in LockActivity.openTargetApp on target, so target must be a LockActivity or
 * the cast throws. A newly created PIN is written to preferences first. An unlock goes straight
 * on.
 */
package app.lock;

import com.beldezo.chatlock.lock.activity.LockActivity;

import pinlock.PinDialogFragment;

/**
 * Kind 4: the PIN pad's listener for a {@link LockActivity}. A new PIN is saved as "passCode"
 * before the user goes on; an accepted PIN or fingerprint goes on at once.
 */
public final class PinLockListener implements PinDialogFragment.Listener {
    public final int kind;
    public final Object target;

    public PinLockListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onPinCreated(String encodedPin) {
        LockActivity activity = (LockActivity) target;
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the new passCode can be read before openTargetApp runs.
        activity.prefsEditor.putString("passCode", encodedPin).apply();
        LockActivity.openTargetApp(activity);
    }

    @Override
    public final void onUnlocked() {
        LockActivity.openTargetApp((LockActivity) target);
    }
}
