/*
 * One-argument Kotlin lambda whose behavior depends on kind. Kind 0 handles a TaskResult saying
 * whether a passcode exists. It shows a toast on error; otherwise it builds a PinDialogFragment
 * for unlocking or for creating a 4-digit passcode and places it in the LockActivity's navigation
 * host. Every other kind renders a collection element as text.
 */
package app.lock;

import kotlin.collections.AbstractCollection;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import com.beldezo.chatlock.R;
import com.beldezo.chatlock.lock.activity.LockActivity;
import support.TaskException;
import pinconfig.PinDialogConfig;
import pinlock.PinDialogFragment;
import tasks.TaskResult;

import android.content.SharedPreferences;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class LockResultHandler extends Lambda implements Function1 {
    public final int kind;

    /** The {@link LockActivity} for kind 0, otherwise the collection being printed. */
    public final Object target;

    public LockResultHandler(int kind, Object target) {
        // Declares an arity of one for the Kotlin Lambda base.
        super(1);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        return switch (kind) {
            case 0 -> {
                TaskResult result = (TaskResult) value;
                // A null result is ignored and nothing is shown.
                if (result == null) yield Unit.INSTANCE;

                TaskException exception = result.exception;
                LockActivity activity = (LockActivity) target;
                if (exception != null) {
                    Toast.makeText(activity, "Can not get pin code info", Toast.LENGTH_SHORT).show();
                } else {
                    // result.result must be a Boolean. For example, true gives the title "Unlock
                    // with Pin or Fingerprint" and false gives "Create Passcode".
                    boolean isPinSet = ((Boolean) result.result).booleanValue();
                    String title = isPinSet ? "Unlock with Pin or Fingerprint" : "Create Passcode";
                    SharedPreferences sp = activity.sharedPreferences;
                    if (sp == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                        throw null;
                    }

                    // Fingerprint is treated as enabled when the key has never been written.
                    boolean hasFingerPrint = sp.getBoolean("finger_print", true);
                    PinDialogFragment fragment = new PinDialogFragment();
                    fragment.listener = new PinLockListener(4, activity);
                    // Only the unlock flow gets the stored passcode (empty string if missing) and
                    // the activity's backHandler; the create flow gets neither.
                    if (isPinSet) {
                        SharedPreferences sp2 = activity.sharedPreferences;
                        if (sp2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                            throw null;
                        }

                        fragment.savedPasscode = sp2.getString("passCode", "");
                        fragment.backHandler = activity.backHandler;
                    }
                    PinDialogConfig config = new PinDialogConfig();
                    config.header = "";
                    config.subheader = "";
                    config.fingerprintEnabled = hasFingerPrint;
                    config.title = title;
                    config.isPinSet = isPinSet;
                    config.passcodeLength = 4;
                    config.showTitle = true;
                    config.showKeypad = true;
                    config.cancelable = true;
                    config.vibrate = true;
                    config.errorMessage = "Please input code again";
                    fragment.config = config;
                    fragment.applyConfig(config);
                    fragment.tapHandler = activity.tapHandler;
                    // replace removes whatever fragment the navigation host showed before and puts
                    // the PIN screen in its place.
                    activity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.nav_host_fragment_activity_lock, fragment).commit();
                }
                yield Unit.INSTANCE;
            }

            // The identity check writes "(this Collection)" for an element that is the collection
            // itself, so printing a self-containing collection does not recurse.
            default ->
                    value == (AbstractCollection) target ? "(this Collection)" : String.valueOf(value);
        };
    }
}
