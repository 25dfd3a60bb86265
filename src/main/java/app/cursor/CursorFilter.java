/*
 * Runs suggestion queries for a SuggestionsAdapter and hands the resulting cursor back to it. Per
 * android.widget.Filter, performFiltering runs on a worker thread and publishResults on the UI
 * thread. performFiltering returns the cursor with its count, or null and 0 when the search view
 * is hidden or the query fails. publishResults passes any new non-null cursor to changeCursor,
 * which then holds it and closes it on the next swap.
 */
package app.cursor;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import support.SuggestionsAdapter;

public final class CursorFilter extends Filter {
    /**
     * Set by CursorAdapter.getFilter; every method here casts it to SuggestionsAdapter or
     * CursorAdapter.
     */
    public Client adapter;

    @Override
    public final CharSequence convertResultToString(Object obj) {
        Cursor cursor = (Cursor) obj;
        return ((SuggestionsAdapter) adapter).convertToString(cursor);
    }

    @Override
    public final FilterResults performFiltering(CharSequence charSequence) {
        SuggestionsAdapter adapter = (SuggestionsAdapter) this.adapter;
        // A null constraint is queried as the empty string.
        String query = charSequence == null ? "" : charSequence.toString();
        View searchView = adapter.searchView;
        Cursor cursor;
        // Queries only while both the search view and its window are visible. Otherwise the
        // result is empty.
        if (searchView.getVisibility() == View.VISIBLE && searchView.getWindowVisibility() == View.VISIBLE) {
            try {
                cursor = adapter.getSuggestions(adapter.searchable, query);
                if (cursor != null) {
                    // Touch the cursor so the query runs on this worker thread.
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                // Any RuntimeException from the query is logged and treated as no results.
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                cursor = null;
            }
        } else {
            cursor = null;
        }
        FilterResults filterResults = new FilterResults();
        if (cursor != null) {
            filterResults.count = cursor.getCount();
            filterResults.values = cursor;
        } else {
            filterResults.count = 0;
            filterResults.values = null;
        }
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        Client adapter = this.adapter;
        Cursor current = ((CursorAdapter) adapter).cursor;
        Object obj = filterResults.values;
        // Null results (hidden view or failed query) leave the current cursor in place, and the
        // cursor already held is not passed in again.
        if (obj != null && obj != current) {
            ((SuggestionsAdapter) adapter).changeCursor((Cursor) obj);
        }
    }
}
