/*
 * Runs the adapter's cursor query again when content changes, if autoRequery is set, and records
 * in dataValid whether the requery worked. The main-looper handler delivers onChange on the main
 * thread, which is where the adapter's fields are used.
 */
package app.cursor;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

/** Requeries the adapter's cursor when its content changes, if the adapter asks for that. */
public final class ChangeObserver extends ContentObserver {
    public final CursorAdapter adapter;

    public ChangeObserver(CursorAdapter adapter) {
        super(new Handler(Looper.getMainLooper()));
        this.adapter = adapter;
    }

    @Override
    public final boolean deliverSelfNotifications() {
        // True, so changes made through this observer's own content also cause a requery.
        return true;
    }

    @Override
    public final void onChange(boolean selfChange) {
        Cursor cursor = adapter.cursor;
        // A null or closed cursor is skipped, and dataValid keeps its previous value.
        if (adapter.autoRequery && cursor != null && !cursor.isClosed()) {
            adapter.dataValid = cursor.requery();
        }
    }
}
