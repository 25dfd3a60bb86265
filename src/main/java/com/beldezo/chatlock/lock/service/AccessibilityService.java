/*
 * Watches accessibility events from the com.whatsapp package to lock single chats and, when
 * enabled, the whole app. A RelativeLayout event's text gives a chat title: the part before the
 * first comma, with "[" removed. The title is checked against the chatlock table, which is
 * reloaded into entries on each such event. When MainActivity.sDialogShown is set, the title is
 * stored as a new locked row unless it already exists, and MainActivity is reopened; otherwise a
 * row with isLock 1 starts LockActivity with fromService "Chat". Separately, window-state changes
 * in that package start LockActivity with "Whatsapp" when the full_lock preference is on, and
 * fullLockActive stops repeat launches until another app's event arrives.
 */
package com.beldezo.chatlock.lock.service;

import kotlin.jvm.internal.Intrinsics;

import database.LockDatabaseHelper;

import model.ChatLockEntry;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.beldezo.chatlock.R;
import com.beldezo.chatlock.lock.activity.LockActivity;
import com.beldezo.chatlock.lock.activity.MainActivity;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AccessibilityService extends android.accessibilityservice.AccessibilityService {
    /**
     * Assigned in onCreate; each read is guarded by a call that throws
     * UninitializedPropertyAccessException while it is still null.
     */
    public Context context;
    /**
     * Package name of the latest event that had one; it is written and read only within
     * onAccessibilityEvent.
     */
    public String currentPackage;
    public LockDatabaseHelper db;
    /**
     * Copy of the database rows, cleared and refilled from db.getAllEntries() for each chat event
     * with a title, so it includes rows inserted by earlier events.
     */
    public final ArrayList entries;
    /**
     * Set when the full-app lock screen is launched and cleared when another app's event arrives,
     * so each visit to the package shows that lock at most once.
     */
    public boolean fullLockActive;

    /**
     * Returns the isLock value of the first entry whose username equals s, or 0 when none matches,
     * including for an empty list. With duplicate usernames, the earliest row in list order wins.
     */
    public static Integer lookupLockFlag(ArrayList list, String s)
    {
        Iterator iterator = list.iterator();
        do
        {
            if(!iterator.hasNext())
                return Integer.valueOf(0);
            ChatLockEntry chatlockentry = (ChatLockEntry)iterator.next();
            if(!Intrinsics.areEqual(chatlockentry.username, s))
                continue;
            Log.e("TAG", String.valueOf(chatlockentry.isLock));
            return chatlockentry.isLock;
        } while(true);
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent accessibilityevent)
    {
        System.out.println("event======");
        Context obj = context;
        if(obj == null)
            Intrinsics.throwUninitializedPropertyAccessException("context");
        // The file is read on every event, so a changed full_lock setting
        // applies from the next WhatsApp window change.
        SharedPreferences sharedpreferences = getSharedPreferences(obj.getResources().getString(R.string.sharefPrefName), MODE_PRIVATE);
        // Events without a package name are ignored entirely, including the full-lock handling
        // below.
        if(accessibilityevent != null && accessibilityevent.getPackageName() != null)
        {
            try
            {
                label0:
                {
                    String s = accessibilityevent.getPackageName().toString();
                    currentPackage = s;
                    // Chat handling needs both the package match and a RelativeLayout class name;
                    // any other event skips straight to the full-lock section.
                    if(!StringsKt.contains(s, "com.whatsapp", false) || !StringsKt.contains(currentPackage, "com.whatsapp", false) || !StringsKt.contains(String.valueOf(accessibilityevent.getClassName()), "android.widget.RelativeLayout", false))
                        break label0;
                    // getText() returns a list, so its string form is bracketed: for example,
                    // "[Family, online]" becomes "Family, online]" once "[" is dropped, and the
                    // title taken below is "Family".
                    s = accessibilityevent.getText().toString();
                    System.out.println("obj======" + s);
                    if(StringsKt.contains(s, "[", false))
                        s = StringsKt.replace(s, "[", "", false);
                    // Text with no comma has no title to match, so such an event only reaches the
                    // full-lock check.
                    if(!StringsKt.contains(s, ",", false))
                        break label0;
                    // The chat or group title is the first comma-separated part of the event text
                    List list = StringsKt.split(s, new String[] {
                        ","
                    }, false, 0);
                    StringBuilder stringbuilder = new StringBuilder();
                    stringbuilder.append((String)list.get(0));
                    entries.clear();
                    if(db == null)
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                    entries.addAll(db.getAllEntries());
                    // sDialogShown marks add mode: the next chat event with a title registers that
                    // title instead of being checked for a lock.
                    if(MainActivity.sDialogShown)
                    {
                        String chatName = stringbuilder.toString();
                        Intrinsics.checkNotNullExpressionValue(chatName, "toString(...)");
                        Iterator iterator = entries.iterator();
                        Toast toast;
                        while(true)
                        {
                            // Reached only when no entry has this title, so each title is inserted
                            // at most once. New rows are locked (isLock 1), with isCheckLock 0 and
                            // a null appname.
                            if(!iterator.hasNext())
                            {
                                String username = stringbuilder.toString();
                                Integer checkLock = 0;
                                Integer lock = 1;
                                if(db == null)
                                    Intrinsics.throwUninitializedPropertyAccessException("db");
                                ContentValues values = new ContentValues();
                                values.put("username", username);
                                values.put("appname", (String)null);
                                values.put("isLock", lock);
                                values.put("isCheckLock", checkLock);
                                SQLiteDatabase writableDatabase = db.getWritableDatabase();
                                writableDatabase.insert("chatlock", null, values);
                                // The writable database is closed right after the single insert.
                                writableDatabase.close();
                                obj = context;
                                if(obj == null)
                                    Intrinsics.throwUninitializedPropertyAccessException("context");
                                toast = Toast.makeText(obj, "Chat/Group added successfully.", Toast.LENGTH_SHORT);
                                break;
                            }
                            if(!Intrinsics.areEqual(((ChatLockEntry)iterator.next()).username, chatName))
                                continue;
                            obj = context;
                            if(obj == null)
                                Intrinsics.throwUninitializedPropertyAccessException("context");
                            // A matching row only triggers this message; nothing is written.
                            toast = Toast.makeText(obj, "Already exist", Toast.LENGTH_SHORT);
                            break;
                        }
                        toast.show();
                        obj = context;
                        if(obj == null)
                            Intrinsics.throwUninitializedPropertyAccessException("context");
                        // FLAG_ACTIVITY_NEW_TASK is required to start an
                        // activity from a service context.
                        startActivity((new Intent(obj, MainActivity.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        // Clearing the flag ends add mode, so later events go to the lock branch
                        // instead.
                        MainActivity.sDialogShown = false;
                    } else
                    {
                        String chatName = stringbuilder.toString();
                        Intrinsics.checkNotNullExpressionValue(chatName, "toString(...)");
                        Iterator iterator = entries.iterator();
                        // Exits through label0 when no entry has this title. When one does, the
                        // same username match is run again inside lookupLockFlag to read its flag.
                        do
                        {
                            if(!iterator.hasNext())
                                break label0;
                        } while(!Intrinsics.areEqual(((ChatLockEntry)iterator.next()).username, chatName));
                        String lookupName = stringbuilder.toString();
                        Intrinsics.checkNotNullExpressionValue(lookupName, "toString(...)");
                        Integer lockFlag = lookupLockFlag(entries, lookupName);
                        // Only a flag of exactly 1 locks the chat; 0 or null let it open.
                        if(lockFlag != null && lockFlag.intValue() == 1)
                        {
                            Log.e("TAG", "onAccessibilityEvent: accessibility is active");
                            obj = context;
                            if(obj == null)
                                Intrinsics.throwUninitializedPropertyAccessException("context");
                            startActivity((new Intent(obj, LockActivity.class)).putExtra("fromService", "Chat").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                }
                // Both chat branches above fall through to
                // here, so one event can launch the chat lock and the full lock.
                if(accessibilityevent.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && StringsKt.contains(accessibilityevent.getPackageName().toString(), "com.whatsapp", false))
                {
                    // If full_lock is off, or the lock was already shown on this visit, the event
                    // ends here and fullLockActive is left unchanged.
                    if(sharedpreferences.getBoolean("full_lock", false) && !fullLockActive)
                    {
                        fullLockActive = true;
                        obj = context;
                        if(obj == null)
                            Intrinsics.throwUninitializedPropertyAccessException("context");
                        Intent intent = new Intent(obj, LockActivity.class);
                        intent.putExtra("fromService", "Whatsapp");
                        // CLEAR_TOP together with SINGLE_TOP reuses a LockActivity already at the
                        // top of its task instead of stacking another one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        return;
                    }
                    return;
                }
                String s = accessibilityevent.getPackageName().toString();
                obj = context;
                if(obj == null)
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                // Leaving to any app other than this one or WhatsApp re-arms the full lock
                if(!Intrinsics.areEqual(s, obj.getPackageName()) && !Intrinsics.areEqual(accessibilityevent.getPackageName().toString(), "com.whatsapp"))
                    fullLockActive = false;
                return;
            }
            catch(Exception exception)
            {
                // A failure is logged and the event dropped; the flag and the entries list keep
                // whatever state they had reached.
                exception.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate()
    {
        super.onCreate();
        // context and db both come from the application context. db must exist before the first
        // chat event reloads entries.
        Context obj = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(obj, "getApplicationContext(...)");
        context = obj;
        obj = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(obj, "getApplicationContext(...)");
        db = new LockDatabaseHelper(obj);
    }

    @Override
    public final void onInterrupt()
    {
    }

    @Override
    public final void onServiceConnected()
    {
    }

    @Override
    public final int onStartCommand(Intent intent, int i1, int j1)
    {
        // START_STICKY asks the system to recreate the service if it is killed after being started
        // with startService.
        return START_STICKY;
    }

    public AccessibilityService()
    {
        // entries is the only field set at construction; context and db wait for onCreate.
        entries = new ArrayList();
    }
}
