/*
 * Helpers shared by the tests and StartApp: collecting the visible texts of a view tree,
 * registering a launchable com.whatsapp with Robolectric's package manager, and inserting a chat
 * row straight into the app's database.
 */
package com.beldezo.chatlock;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import database.LockDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/** What the start and the tests share: the texts a screen shows, an installed WhatsApp, a stored chat. */
public final class Screens {
    private Screens() {
    }

    /**
     * Walks the tree depth first, parents before children, and keeps every non-empty TextView
     * text, buttons included; a view that is not VISIBLE drops its whole subtree.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    public static void installWhatsapp(Context context) {
        ComponentName main = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        // The activity alone is not enough: the MAIN/LAUNCHER filter is what lets a launcher query
        // for com.whatsapp resolve to it.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    public static void storeChat(Context context, String name, int isLock) {
        ContentValues values = new ContentValues();
        values.put("username", name);
        values.put("isLock", isLock);
        // Inserts into the chatlock table directly so that a test can choose isLock; isCheckLock
        // is always 0. The tests rely on getAllEntries returning rows in insertion order.
        values.put("isCheckLock", 0);
        new LockDatabaseHelper(context).getWritableDatabase().insert("chatlock", null, values);
    }
}
