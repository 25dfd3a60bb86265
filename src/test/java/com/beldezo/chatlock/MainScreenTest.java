/*
 * Robolectric tests of MainActivity and ChoseAppActivity. Each test builds a screen through its
 * lifecycle, drains the main looper so that posted work runs, then clicks views and checks
 * dialogs, toasts, started intents, shared preferences and the rows in LockDatabaseHelper. The
 * static MainActivity.sDialogShown is the add-mode flag shared by the chooser, the main screen and
 * the accessibility service, so setUp resets it first. Whether the service counts as on comes only
 * from the two secure settings that enableService writes; a test that skips it opens on the
 * permission dialog. Chats are stored through Screens.storeChat before open() so that they exist
 * when the screen fills its list.
 */
package com.beldezo.chatlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.beldezo.chatlock.lock.activity.ChoseAppActivity;
import com.beldezo.chatlock.lock.activity.MainActivity;
import com.beldezo.chatlock.lock.activity.SettingsActivity;
import com.beldezo.chatlock.lock.service.AccessibilityService;

import database.LockDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J6-J10: the main screen, its database and the chat picker. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The flag is static and survives between tests in the same JVM, so a value left by an
        // earlier test would leak into this one; false is the state that the add-mode checks start
        // from.
        MainActivity.sDialogShown = false;
    }

    private void enableService() {
        // Both settings are needed: the flag turns accessibility on and the colon-separated list
        // names each enabled service as package/class. An unrelated entry comes first, so the
        // screen must pick its own service out of several rather than match the whole string.
        Settings.Secure.putInt(context.getContentResolver(), "accessibility_enabled", 1);
        Settings.Secure.putString(context.getContentResolver(), "enabled_accessibility_services",
                "other/.Service:" + context.getPackageName() + "/" + AccessibilityService.class.getName());
    }

    private MainActivity open() {
        // setup() runs create, start, resume and makes the window visible; idle() then runs
        // whatever the activity posted to the main looper, such as showing a dialog.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsLockedChatsAndSwitchStoresTheLock() {
        enableService();
        Screens.storeChat(context, "Alice", 1);
        Screens.storeChat(context, "Family", 0);
        MainActivity activity = open();
        RecyclerView list = activity.binding.recyclerView;
        // The list is measured and laid out by hand at 720 by 1280 pixels so that its rows get
        // view holders; findViewHolderForAdapterPosition gives null for rows that were never laid
        // out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows follow the order in which the chats were stored: position 0 is Alice (stored
        // locked, 1) and position 1 is Family (0).
        View alice = list.findViewHolderForAdapterPosition(0).itemView;
        View family = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Alice", ((TextView) alice.findViewById(R.id.tvName)).getText().toString());
        assertTrue(((Switch) alice.findViewById(R.id.switchLock)).isChecked());
        assertFalse(((Switch) family.findViewById(R.id.switchLock)).isChecked());
        // Each click flips its switch, Alice from 1 to 0 and Family from 0 to 1. The asserts read
        // the rows back through a new helper, so they check what reached the database rather than
        // the views.
        alice.findViewById(R.id.switchLock).performClick();
        family.findViewById(R.id.switchLock).performClick();
        assertEquals(Integer.valueOf(0), new LockDatabaseHelper(context).getAllEntries().get(0).isLock);
        assertEquals(Integer.valueOf(1), new LockDatabaseHelper(context).getAllEntries().get(1).isLock);
    }

    @Test
    public void accessibilityDialogAsksUntilAllowed() {
        // No enableService here, so the screen opens with the service off and shows its permission
        // dialog at once.
        MainActivity activity = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Accept with the checkbox unticked only shows a toast; the dialog stays open.
        activity.dBinding.btnAccept.performClick();
        assertEquals("TAP ON I ALLOW TO USE THIS ACCESSIBILITY PERMISSION", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Once the box is ticked, accept closes the dialog, stores access_service as true and
        // opens the system accessibility settings.
        activity.dBinding.checkboxAccept.setChecked(true);
        activity.dBinding.btnAccept.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.sharedPreferences.getBoolean("access_service", false));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // textAccess shows the dialog again with the box still ticked, and cancel closes it
        // without any further check.
        activity.binding.textAccess.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertTrue(activity.dBinding.checkboxAccept.isChecked());
        activity.dBinding.btnCancel.performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void noAccessibilityDialogWhileServiceIsOn() {
        enableService();
        open();
        // Robolectric clears ShadowDialog's record between tests, so null here means this screen
        // showed no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void batteryBannerShowsOnlyWhileOptimised() {
        MainActivity activity = open();
        // The shadow PowerManager starts with the app not exempt from battery optimisation, so the
        // banner is visible.
        assertEquals(View.VISIBLE, activity.binding.textBg.getVisibility());
        activity.binding.textBg.performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The request names this very package through a package: URI, for example package:
        // followed by context.getPackageName().
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + context.getPackageName(), request.getDataString());

        // After the package is marked exempt, a newly opened screen hides the banner with GONE,
        // not INVISIBLE.
        shadowOf(context.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(context.getPackageName(), true);
        assertEquals(View.GONE, open().binding.textBg.getVisibility());
    }

    @Test
    public void settingsIconOpensSettingsAndBackSendsTaskBack() {
        enableService();
        MainActivity activity = open();
        activity.binding.ivSettings.performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back does not finish the main screen; it moves the whole task behind other apps instead.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void addPicksWhatsappAndTurnsAddModeOn() {
        enableService();
        MainActivity main = open();
        main.binding.btnAddApp.performClick();
        assertEquals(ChoseAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Robolectric starts no activity from startActivity, so the chooser is built directly
        // after its intent has been checked.
        ChoseAppActivity chooser = Robolectric.buildActivity(ChoseAppActivity.class).setup().get();
        chooser.findViewById(R.id.tvWhatsapp).performClick();
        // Tapping the com.whatsapp entry shows a hint dialog; its negative button closes it and
        // leaves add mode off.
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        hint.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dismissal and any posted work finish before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hint.isShowing());
        assertFalse(MainActivity.sDialogShown);

        // With no com.whatsapp installed, the positive button shows a toast and add mode stays
        // off.
        chooser.findViewById(R.id.tvWhatsapp).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.sDialogShown);

        // Once a launcher activity for com.whatsapp is registered, the positive button turns add
        // mode on and starts an intent aimed at that package.
        Screens.installWhatsapp(context);
        chooser.findViewById(R.id.tvWhatsapp).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.sDialogShown);
        assertEquals("com.whatsapp", shadowOf(chooser).getNextStartedActivity().getPackage());
    }
}
