/*
 * Keeps lock rows in chatlock.db at schema version 1. getAllEntries reads every row into
 * ChatLockEntry objects, and setLock changes one row's isLock. The database file is opened on the
 * first getReadableDatabase or getWritableDatabase call, which runs onCreate when the file is new.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import model.ChatLockEntry;

/** The locked chats, one row each in the chatlock table. */
public final class LockDatabaseHelper extends SQLiteOpenHelper {

    public LockDatabaseHelper(Context context) {
        super(context, "chatlock.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow and are not reused after deletes, so ordering by id gives
        // the order in which rows were inserted.
        db.execSQL("CREATE TABLE chatlock (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, appname TEXT, isLock INTEGER, isCheckLock INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and builds it empty, so every stored chat is lost on
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS chatlock");
        onCreate(db);
    }

    /** Every stored chat, in the order they were added. */
    public final ArrayList<ChatLockEntry> getAllEntries() {
        ArrayList<ChatLockEntry> entries = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // try-with-resources closes the cursor even if a column lookup throws.
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, and an empty
        // table gives an empty list.
        try (Cursor cursor = db.query("chatlock", null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                entries.add(new ChatLockEntry(
                        cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("username")),
                        cursor.getString(cursor.getColumnIndexOrThrow("appname")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("isLock")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("isCheckLock"))));
            }
        }
        return entries;
    }

    /** Sets isLock, 1 locked or 0 open, for the row with this id. */
    public final void setLock(int id, int isLock) {
        ContentValues values = new ContentValues();
        values.put("isLock", isLock);
        SQLiteDatabase db = getWritableDatabase();
        // An id that matches no row updates nothing and raises no error. The count of changed rows
        // is not used.
        db.update("chatlock", values, "id = ?", new String[] {String.valueOf(id)});
    }
}
