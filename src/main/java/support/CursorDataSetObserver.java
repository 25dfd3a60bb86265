/*
 * Reacts to the cursor's own data-set events: a change marks the adapter's data valid, and an
 * invalidation marks it invalid. Each time, the flag is set before the adapter notifies, so
 * listeners that respond to the notification already see the new state.
 */
package support;

import android.database.DataSetObserver;

import app.cursor.CursorAdapter;

/** Keeps the adapter's dataValid in step with its cursor and passes the change on. */
public final class CursorDataSetObserver extends DataSetObserver {
    public final CursorAdapter adapter;

    public CursorDataSetObserver(CursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onChanged() {
        adapter.dataValid = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        adapter.dataValid = false;
        adapter.notifyDataSetInvalidated();
    }
}
