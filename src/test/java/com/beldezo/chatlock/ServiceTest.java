/*
 * Robolectric tests of AccessibilityService that feed it hand-built accessibility events and check
 * the activity it starts, its toasts and the rows in LockDatabaseHelper. send() fills an event
 * with a package, a class and text items, delivers it and returns the activity that the event
 * started, or null. chat() imitates a content change in a com.whatsapp conversation, the event
 * used both for per-chat locks and for add mode. The static MainActivity.sDialogShown turns add
 * mode on, so setUp clears it.
 */
package com.beldezo.chatlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.beldezo.chatlock.lock.activity.LockActivity;
import com.beldezo.chatlock.lock.activity.MainActivity;
import com.beldezo.chatlock.lock.service.AccessibilityService;

import database.LockDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J16-J18: the accessibility service. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private Context context;
    private AccessibilityService service;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MainActivity.sDialogShown = false;
        // setupService creates the service and runs onCreate; this one instance gets every event
        // of a test, so whatever it remembers between events carries over, which the full-lock
        // test depends on.
        service = Robolectric.setupService(AccessibilityService.class);
    }

    private Intent send(int type, String packageName, String className, String... texts) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(packageName);
        event.setClassName(className);
        for (String text : texts) {
            event.getText().add(text);
        }
        service.onAccessibilityEvent(event);
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // one event started.
        return shadowOf(service).getNextStartedActivity();
    }

    private Intent chat(String... texts) {
        return send(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, "com.whatsapp", "android.widget.RelativeLayout", texts);
    }

    @Test
    public void addModeStoresTheOpenChatOnce() {
        // With add mode on, the open chat is stored locked (isLock 1), a toast confirms it, the
        // service returns to MainActivity and clears add mode.
        MainActivity.sDialogShown = true;
        Intent next = chat("Alice", "online");
        assertEquals("Chat/Group added successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(MainActivity.sDialogShown);
        assertEquals("Alice", new LockDatabaseHelper(context).getAllEntries().get(0).username);
        assertEquals(Integer.valueOf(1), new LockDatabaseHelper(context).getAllEntries().get(0).isLock);

        // Adding the same name again is refused with a toast and still leaves one row.
        MainActivity.sDialogShown = true;
        chat("Alice", "online");
        assertEquals("Already exist", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new LockDatabaseHelper(context).getAllEntries().size());
    }

    @Test
    public void lockedChatOpensLockScreen() {
        Screens.storeChat(context, "Bob", 1);
        Screens.storeChat(context, "Carol", 0);
        // Bob is stored locked, so his chat starts LockActivity with fromService set to Chat;
        // Carol is unlocked and starts nothing.
        Intent lock = chat("Bob", "typing...");
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("Chat", lock.getStringExtra("fromService"));
        assertNull(chat("Carol", "online"));
        // An event with only a name, or one from a TextView rather than a RelativeLayout, is not
        // taken as an open chat.
        assertNull(chat("Bob"));
        assertNull(send(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, "com.whatsapp", "android.widget.TextView", "Bob", "online"));
    }

    @Test
    public void fullLockOpensOncePerWhatsappVisit() {
        // commit() writes full_lock synchronously into the file named by R.string.sharefPrefName
        // before the service sees any event.
        context.getSharedPreferences(context.getString(R.string.sharefPrefName), 0).edit().putBoolean("full_lock", true).commit();
        // The first com.whatsapp home window asks for the lock; later com.whatsapp windows, this
        // app's own window and com.whatsapp again do not. Only after another package, here the
        // launcher, comes to the front does the next com.whatsapp window lock again.
        Intent lock = send(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.whatsapp", "com.whatsapp.HomeActivity");
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("Whatsapp", lock.getStringExtra("fromService"));
        assertNull(send(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.whatsapp", "com.whatsapp.HomeActivity"));
        assertNull(send(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, context.getPackageName(), "android.widget.FrameLayout"));
        assertNull(send(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.whatsapp", "com.whatsapp.HomeActivity"));
        assertNull(send(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.android.launcher", "android.widget.FrameLayout"));
        assertEquals("Whatsapp", send(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.whatsapp", "com.whatsapp.HomeActivity").getStringExtra("fromService"));
    }
}
