/*
 * Hosts a preference screen in frameLayout through SettingsFragment. After onCreatePreferences has
 * inflated root_preferences, the fragment's onViewCreated opens the shared preference file and
 * sets the initial switch states. These come from the accessibility service check and the stored
 * "full_lock" and "finger_print" booleans. It then gives each preference a SettingsClickListener
 * built with its own integer. The auto_start entry is removed from its category on devices whose
 * manufacturer does not match the listed vendors.
 */
package com.beldezo.chatlock.lock.activity;

import app.lock.SettingsClickListener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.beldezo.chatlock.R;
import com.beldezo.chatlock.databinding.ActivitySettingsBinding;

import kotlin.text.StringsKt;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActivitySettingsBinding binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, new SettingsFragment()).commit();
    }

    public static final class SettingsFragment extends androidx.preference.PreferenceFragmentCompat {
        public SharedPreferences sharedPreferences;
        public SharedPreferences.Editor sharedPrefsEditor;

        /**
         * Returns true when at least one activity that accepts CATEGORY_DEFAULT can handle the
         * intent, since MATCH_DEFAULT_ONLY filters out the rest.
         */
        public static boolean isIntentResolvable(Context context, Intent intent) {
            return context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    .size() > 0;
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            Intrinsics.checkNotNullParameter(view, "view");
            super.onViewCreated(view, savedInstanceState);
            // Uses the same file as LockActivity, so values written here are visible there.
            SharedPreferences prefs = requireContext().getSharedPreferences(getResources().getString(R.string.sharefPrefName), Context.MODE_PRIVATE);
            Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
            this.sharedPreferences = prefs;

            SharedPreferences.Editor editor = prefs.edit();
            Intrinsics.checkNotNullExpressionValue(editor, "edit(...)");
            this.sharedPrefsEditor = editor;

            // Every key checked with checkNotNull must exist in root_preferences, or view creation
            // throws. Only auto_start and category may be absent.
            SwitchPreference accessibilityPrefs = findPreference("accessibility_permission");
            Intrinsics.checkNotNull(accessibilityPrefs);
            // The initial state comes from MainActivity.isAccessibilityServiceEnabled, not from
            // the preference file.
            accessibilityPrefs.setChecked(MainActivity.isAccessibilityServiceEnabled(requireContext()));
            accessibilityPrefs.setOnPreferenceChangeListener(new SettingsClickListener(this, 0));

            PreferenceCategory category = findPreference("category");

            Preference autoStartPref = findPreference("auto_start");
            if (autoStartPref != null && category != null) {
                // Lowercased first, so a manufacturer of "Xiaomi" becomes "xiaomi" and keeps the
                // entry.
                String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.getDefault());
                // The auto-start setting is only offered on these vendors' devices.
                if (!StringsKt.contains(manufacturer, "oppo", false) && !StringsKt.contains(manufacturer, "vivo", false) && !StringsKt.contains(manufacturer, "xiaomi", false) && !StringsKt.contains(manufacturer, "letv", false)) {
                    category.removePreference(autoStartPref);
                }
            }
            // The listener is attached even when the entry was just removed from the category.
            if (autoStartPref != null) {
                autoStartPref.setOnPreferenceClickListener(new SettingsClickListener(this, 1));
            }

            Preference batteryOptimizePref = findPreference("battery_optimize");
            Intrinsics.checkNotNull(batteryOptimizePref);
            batteryOptimizePref.setOnPreferenceClickListener(new SettingsClickListener(this, 2));

            SwitchPreference fullLockPref = findPreference("full_lock");
            Intrinsics.checkNotNull(fullLockPref);
            // Defaults to off when the key has never been written. The same applies to
            // finger_print below.
            fullLockPref.setChecked(this.sharedPreferences.getBoolean("full_lock", false));
            fullLockPref.setOnPreferenceChangeListener(new SettingsClickListener(this, 3));

            SwitchPreference fingerPrintPref = findPreference("finger_print");
            Intrinsics.checkNotNull(fingerPrintPref);
            fingerPrintPref.setChecked(this.sharedPreferences.getBoolean("finger_print", false));
            fingerPrintPref.setOnPreferenceChangeListener(new SettingsClickListener(this, 4));

            Preference passwordPref = findPreference("reset_pin");
            Intrinsics.checkNotNull(passwordPref);
            passwordPref.setOnPreferenceClickListener(new SettingsClickListener(this, 5));
        }

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Inflates the preferences that onViewCreated later looks up by key.
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
        }
    }
}
