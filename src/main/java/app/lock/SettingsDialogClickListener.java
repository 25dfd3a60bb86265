/*
 * Dialog button listener for SettingsFragment with three behaviors by kind. 0 opens system
 * settings and dismisses the dialog. 1 opens accessibility settings as a new cleared task without
 * dismissing. Any other value calls StorageHelper.prepare and then opens LockActivity. The
 * constructor takes the fragment first and kind second.
 */
package app.lock;

import android.content.DialogInterface;
import android.content.Intent;

import com.beldezo.chatlock.lock.activity.LockActivity;
import com.beldezo.chatlock.lock.activity.SettingsActivity.SettingsFragment;
import storage.StorageHelper;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SettingsFragment fragment;

    public SettingsDialogClickListener(SettingsFragment settingsFragment, int i) {
        this.kind = i;
        this.fragment = settingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                fragment.startActivity(new Intent("android.settings.SETTINGS"));
                dialogInterface.dismiss();
                return;
            case 1: {
                Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                fragment.startActivity(intent);
                return;
            }
            default:
                // prepare runs before LockActivity is started, and this branch leaves the dialog
                // undismissed.
                StorageHelper.prepare();
                fragment.startActivity(new Intent(fragment.getActivity(), LockActivity.class));
                return;
        }
    }
}
