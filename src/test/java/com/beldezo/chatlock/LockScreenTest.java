/*
 * Robolectric tests of the splash delay, PIN creation and unlock, routing after unlock by the
 * fromService extra, fingerprint unlock, keystore failure, and leaving a chat lock on stop. setUp
 * installs AndroidKeyStoreProvider and calls Screens.installWhatsapp before each test, because the
 * lock screen reads and writes the PIN through the key store and the routing tests expect
 * com.whatsapp to launch. Launches are checked with getNextStartedActivity, which removes the
 * intent it returns, so a later null means no further launch.
 */
package com.beldezo.chatlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.beldezo.chatlock.lock.activity.LockActivity;
import com.beldezo.chatlock.lock.activity.MainActivity;
import com.beldezo.chatlock.lock.activity.SplashScreenActivity;

import java.time.Duration;
import java.util.List;

import keystore.AndroidKeyStoreProvider;
import keystore.KeyStoreHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** J1-J5: splash, lock screen and PIN pad. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private Context context;

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        context = RuntimeEnvironment.getApplication();
        Screens.installWhatsapp(context);
    }

    /**
     * Without fromService no extra is added. setup() runs create, start and resume, and idling the
     * main looper then runs any work they posted.
     */
    private ActivityController<LockActivity> open(String fromService) {
        Intent intent = new Intent(context, LockActivity.class);
        if (fromService != null) {
            intent.putExtra("fromService", fromService);
        }
        ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private void setPin(String pin) throws Exception {
        // The PIN is encoded with the same helper the app uses.
        String encoded = KeyStoreHolder.INSTANCE.helper.encode(pin);
        // Mode 0 is MODE_PRIVATE. commit() writes synchronously, so the stored PIN is in place
        // before the activity opens.
        context.getSharedPreferences(context.getString(R.string.sharefPrefName), 0).edit().putString("passCode", encoded).commit();
    }

    private static void press(LockActivity activity, String keys) {
        // split("") yields one string per character, so "2580" presses 2, 5, 8 and 0 in turn.
        for (String key : keys.split("")) {
            press(activity.getWindow().getDecorView(), key);
        }
    }

    /**
     * Depth-first search for the first Button whose text equals key. performClick returns false
     * when the button has no click listener, and the search then carries on.
     */
    private static boolean press(View view, String key) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(key)) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (press(group.getChildAt(i), key)) {
                    return true;
                }
            }
        }
        // When nothing matches, nothing is pressed and no error is raised; the test's later
        // assertions fail instead.
        return false;
    }

    private static List<String> texts(LockActivity activity) {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void splashOpensLockScreenAfterFiveSeconds() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // After four seconds nothing has been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // One more second reaches five, and the lock screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LockActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunCreatesPinAndOpensMainScreen() throws Exception {
        LockActivity activity = open(null).get();
        // With no stored passCode, the screen asks for a new PIN.
        assertTrue(texts(activity).contains("Create Passcode"));
        // Four digits create the PIN directly, with no confirmation step.
        press(activity, "2580");
        String saved = activity.sharedPreferences.getString("passCode", null);
        // The saved value is the encoded PIN, verified through the same helper; a different PIN
        // must not match.
        assertTrue(KeyStoreHolder.INSTANCE.helper.check("2580", saved));
        assertFalse(KeyStoreHolder.INSTANCE.helper.check("2581", saved));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPinStaysAndRightPinUnlocks() throws Exception {
        setPin("1234");
        LockActivity activity = open(null).get();
        assertTrue(texts(activity).contains("Unlock with Pin or Fingerprint"));
        press(activity, "1111");
        // A wrong PIN shows the retry message and starts nothing.
        assertTrue(texts(activity).contains("Please input code again"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        press(activity, "1234");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unlockRoutesByWhereTheLockCameFrom() throws Exception {
        setPin("1234");
        // From "Whatsapp", unlocking launches the com.whatsapp package and finishes the lock
        // screen.
        LockActivity whatsapp = open("Whatsapp").get();
        press(whatsapp, "1234");
        assertEquals("com.whatsapp", shadowOf(whatsapp).getNextStartedActivity().getPackage());
        assertTrue(whatsapp.isFinishing());

        // From "Chat", unlocking moves the task to the back instead of starting anything.
        LockActivity chat = open("Chat").get();
        press(chat, "1234");
        assertTrue(shadowOf(chat).isTaskMovedToBack());
    }

    @Test
    public void enrolledFingerprintUnlocksWhenEnabled() throws Exception {
        setPin("1234");
        // Fingerprint unlock needs the finger_print setting plus hardware that is detected and has
        // a print enrolled.
        context.getSharedPreferences(context.getString(R.string.sharefPrefName), 0).edit().putBoolean("finger_print", true).commit();
        ShadowFingerprintManager fingerprints = org.robolectric.shadow.api.Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        LockActivity activity = open(null).get();
        // Finds and clicks the button labelled Fingerprint with the same search used for the
        // digits.
        press(activity.getWindow().getDecorView(), "Fingerprint");
        fingerprints.authenticationSucceeds();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyStoreFailureShowsToastAndNoPad() {
        // Without the provider, the PIN cannot be read: a toast appears and the fragment container
        // stays empty, so no PIN pad is shown.
        AndroidKeyStoreProvider.uninstall();
        LockActivity activity = open(null).get();
        assertEquals("Can not get pin code info", ShadowToast.getTextOfLatestToast());
        FrameLayout container = activity.findViewById(R.id.nav_host_fragment_activity_lock);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void chatLockLeavesForWhatsappOnStopOnce() {
        ActivityController<LockActivity> controller = open("Chat");
        // Stopping a "Chat" lock launches WhatsApp and finishes the activity.
        controller.pause().stop();
        LockActivity activity = controller.get();
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
        assertTrue(activity.isFinishing());
        // Restarting and stopping again starts nothing more, so the launch happens only once.
        controller.restart().stop();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
