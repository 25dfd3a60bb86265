/*
 * Holds one final reference to a LockActivity and has no behavior of its own.
 */
package app.lock;

import com.beldezo.chatlock.lock.activity.LockActivity;

public final class ActivityHolder {
    public final LockActivity activity;

    public ActivityHolder(LockActivity lockActivity) {
        this.activity = lockActivity;
    }
}
