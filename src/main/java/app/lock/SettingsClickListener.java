/*
 * One class serves every preference on the settings screen. The kind given at construction decides
 * which branch each callback takes, so each preference must get the kind meant for it. Change
 * callbacks write booleans through the fragment's shared-preferences editor. Click callbacks
 * either show a confirmation dialog or open the system battery-optimisation screen.
 */
package app.lock;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.beldezo.chatlock.R;
import com.beldezo.chatlock.lock.activity.SettingsActivity.SettingsFragment;

/**
 * Serves the settings screen by kind: 0 the accessibility switch, 1 auto start, 2 battery
 * optimisation, 3 full lock, 4 fingerprint, 5 reset PIN.
 */
public final class SettingsClickListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;
    public final int kind;

    public SettingsClickListener(SettingsFragment settingsFragment, int kind) {
        this.fragment = settingsFragment;
        this.kind = kind;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Every kind other than 0 and 3, including 4, saves the new value as finger_print.
        // newValue must be a Boolean, or the cast throws.
        switch (kind) {
            case 0:
                // The switch keeps showing the service's real state; only the system screen changes it.
                showDialog(R.string.accessibility_message, 1);
                return false;
            case 3:
                // Returning true lets the preference show the new value, which matches what was
                // just saved.
                fragment.sharedPrefsEditor.putBoolean("full_lock", (Boolean) newValue).apply();
                return true;
            default:
                fragment.sharedPrefsEditor.putBoolean("finger_print", (Boolean) newValue).apply();
                return true;
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Every kind other than 1 and 2 shows the reset-PIN dialog.
        switch (kind) {
            case 1:
                showDialog(R.string.auto_start_message, 0);
                break;
            case 2: {
                // The data URI is "package:" followed by this app's package name, which names the
                // app the system screen asks about.
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        Uri.parse("package:" + fragment.requireContext().getPackageName()));
                // Checked first, because startActivity throws ActivityNotFoundException when no
                // activity handles the intent.
                if (SettingsFragment.isIntentResolvable(fragment.requireContext(), intent)) {
                    fragment.startActivity(intent);
                } else {
                    Toast.makeText(fragment.requireContext(), "Battery optimisation settings are not available", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                showDialog(R.string.reset_pin_message, 2);
        }
        // True marks the click as handled, whichever branch ran.
        return true;
    }

    /**
     * okKind goes to SettingsDialogClickListener and so selects what OK does. Cancel always gets
     * DismissClickListener(1).
     */
    private void showDialog(int message, int okKind) {
        new AlertDialog.Builder(fragment.requireContext())
                .setMessage(message)
                .setPositiveButton(R.string.ok, new SettingsDialogClickListener(fragment, okKind))
                .setNegativeButton(R.string.cancel, new DismissClickListener(1))
                .show();
    }
}
