package com.beldezo.chatlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.beldezo.chatlock.lock.activity.LockActivity;
import com.beldezo.chatlock.lock.activity.SettingsActivity;
import com.beldezo.chatlock.lock.activity.SettingsActivity.SettingsFragment;
import com.beldezo.chatlock.lock.service.AccessibilityService;

import java.security.KeyStore;

import keystore.AndroidKeyStoreProvider;
import keystore.KeyStoreHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J11-J15: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Context context;
    private SettingsActivity activity;
    private SettingsFragment fragment;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        context = RuntimeEnvironment.getApplication();
    }

    private <T extends Preference> T open(String key) {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment sits in R.id.frameLayout; findPreference gives null for a key the screen
        // does not show, which the auto-start test checks.
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        return fragment.findPreference(key);
    }

    private void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // Null when nothing was started since the last call, because the intent is removed as it
        // is read.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void accessibilitySwitchShowsServiceAndOpensItsSettings() {
        SwitchPreference accessibility = open("accessibility_permission");
        assertFalse(accessibility.isChecked());
        // Clicking does not tick the switch; it shows a dialog whose positive button opens the
        // system accessibility settings.
        accessibility.performClick();
        assertFalse(accessibility.isChecked());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started().getAction());

        // With the service listed as enabled, a newly opened screen shows the switch checked.
        Settings.Secure.putInt(context.getContentResolver(), "accessibility_enabled", 1);
        Settings.Secure.putString(context.getContentResolver(), "enabled_accessibility_services",
                context.getPackageName() + "/" + AccessibilityService.class.getName());
        assertTrue(((SwitchPreference) open("accessibility_permission")).isChecked());
    }

    @Test
    public void autoStartOnlyOnListedVendorsOpensSystemSettings() {
        // A manufacturer outside the list gets no auto-start entry; a listed one does. ShadowBuild
        // is reset between tests, so the change stays inside this test.
        ShadowBuild.setManufacturer("Google");
        assertNull(open("auto_start"));
        ShadowBuild.setManufacturer("Xiaomi");
        Preference autoStart = open("auto_start");
        assertNotNull(autoStart);
        autoStart.performClick();
        // The negative button starts nothing, while the positive one opens the general system
        // settings.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(started());
        autoStart.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SETTINGS, started().getAction());
    }

    @Test
    public void batteryOptimiseRequestsOnlyWhenResolvable() {
        Preference battery = open("battery_optimize");
        // No activity handles the request yet, so the click starts nothing and shows a toast
        // instead.
        battery.performClick();
        assertNull(started());
        assertEquals("Battery optimisation settings are not available", ShadowToast.getTextOfLatestToast());

        Intent request = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                .setData(android.net.Uri.parse("package:" + context.getPackageName()));
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Battery";
        // Registering a ResolveInfo for exactly this intent, data included, makes it resolvable;
        // the next click then starts it with the same package URI.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(request, settings);
        battery.performClick();
        assertEquals(request.getDataString(), started().getDataString());
    }

    @Test
    public void fullLockAndFingerprintSwitchesAreStored() {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.sharefPrefName), 0);
        // finger_print is stored as true before opening, while full_lock is absent, so the two
        // switches start checked and unchecked from the preferences.
        prefs.edit().putBoolean("finger_print", true).commit();
        SwitchPreference fullLock = open("full_lock");
        SwitchPreference fingerPrint = fragment.findPreference("finger_print");
        assertFalse(fullLock.isChecked());
        assertTrue(fingerPrint.isChecked());
        fullLock.performClick();
        fingerPrint.performClick();
        // Each click writes the flipped value straight into the same preferences file.
        assertTrue(prefs.getBoolean("full_lock", false));
        assertFalse(prefs.getBoolean("finger_print", true));
    }

    @Test
    public void resetPinDropsKeyAndLockScreenAsksForNewPin() throws Exception {
        // A PIN is encoded through the holder first, so the reset has a stored key to act on.
        KeyStoreHolder.INSTANCE.helper.encode("1234");
        open("reset_pin").performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // A KeyStore must be loaded before any query; load(null) is the form used for a
        // device-style store.
        keyStore.load(null);
        assertFalse(keyStore.containsAlias(KeyStoreHolder.ALIAS));
        Intent next = started();
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
        // The captured intent is replayed into a real LockActivity; with no key left, its screen
        // must offer Create Passcode.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.texts(lock.getWindow().getDecorView()).contains("Create Passcode"));
    }
}
