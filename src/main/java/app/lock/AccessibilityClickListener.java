/*
 * Handles a dialog button click in MainActivity. When the acceptance checkbox is ticked, it stores
 * access_service=true, opens the system accessibility settings and dismisses the dialog. Otherwise
 * it only shows a toast and leaves the dialog open. The activity's dBinding and editor must
 * already be assigned, or Kotlin's uninitialized-property exception is thrown.
 */
package app.lock;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.beldezo.chatlock.lock.activity.MainActivity;
import dialog.MainBinding;
import kotlin.jvm.internal.Intrinsics;

public final class AccessibilityClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public AccessibilityClickListener(MainActivity mainActivity, Dialog dialog) {
        this.activity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Dialog dialog = this.dialog;
        MainBinding mainBinding = mainActivity.dBinding;
        if (mainBinding != null) {
            if (!mainBinding.checkboxAccept.isChecked()) {
                Toast.makeText(mainActivity.getApplicationContext(), "TAP ON I ALLOW TO USE THIS ACCESSIBILITY PERMISSION", Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences.Editor editor = mainActivity.editor;
            if (editor != null) {
                // The flag is stored before leaving for settings; apply() writes it
                // asynchronously.
                editor.putBoolean("access_service", true).apply();
                Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                // NEW_TASK with CLEAR_TASK opens settings as a fresh task, and NO_ANIMATION
                // suppresses the transition.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mainActivity.startActivity(intent);
                dialog.dismiss();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("editor");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("dBinding");
        throw null;
    }
}
