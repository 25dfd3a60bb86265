package com.google.android.material.datepicker;

import com.beldezo.chatlock.lock.activity.LockActivity;

import pinlock.PinDialogFragment;

/**
 * Kind 4: the PIN pad's listener for a {@link LockActivity}. A new PIN is saved as "passCode"
 * before the user goes on; an accepted PIN or fingerprint goes on at once.
 */
public final class n_2 implements PinDialogFragment.Listener {
    public final int kind;
    public final Object target;

    public n_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onPinCreated(String encodedPin) {
        LockActivity activity = (LockActivity) target;
        activity.prefsEditor.putString("passCode", encodedPin).apply();
        LockActivity.openTargetApp(activity);
    }

    @Override
    public final void onUnlocked() {
        LockActivity.openTargetApp((LockActivity) target);
    }
}
