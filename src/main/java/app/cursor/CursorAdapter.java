/*
 * Adapts a database Cursor to list and drop-down views. changeCursor swaps the cursor, moves
 * observer registrations to the new one, records its "_id" column and sets dataValid, and the
 * getters check dataValid before reading rows. Subclasses create row views in newView and fill
 * them in bindView. getView and getDropDownView move the single shared cursor before each bind, so
 * its position is wherever the last call left it. getFilter lazily creates one CursorFilter, whose
 * results come back through changeCursor.
 */
package app.cursor;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import support.CursorDataSetObserver;
import support.SuggestionsAdapter;

public abstract class CursorAdapter extends BaseAdapter implements Filterable, Client {
    public boolean autoRequery;
    public Cursor cursor;
    /**
     * Registered on each new non-null cursor by changeCursor only when set; nothing shown here
     * creates it.
     */
    public ChangeObserver changeObserver;
    public boolean dataValid;
    /**
     * Like changeObserver, moved from the old cursor to the new one on every swap, but only when
     * non-null.
     */
    public CursorDataSetObserver dataSetObserver;
    public CursorFilter filter;
    /**
     * Index of the "_id" column in the current cursor, or -1 when there is no cursor; getItemId
     * reads row ids from it.
     */
    public int rowIdColumn;

    /**
     * Change the underlying cursor to a new cursor. If there is an existing cursor it will be
     * closed.
     *
     * @param cursor The new cursor to be used
     */
    public void changeCursor(Cursor cursor) {
        Cursor oldCursor = this.cursor;
        // Passing the cursor already held does nothing: oldCursor is cleared so the close at the
        // end is skipped and no observer is notified.
        if (cursor == oldCursor) {
            oldCursor = null;
        } else {
            // Observers are unregistered before the old cursor is closed, so it no longer reports
            // into this adapter.
            if (oldCursor != null) {
                if (this.changeObserver != null) {
                    oldCursor.unregisterContentObserver(this.changeObserver);
                }
                if (this.dataSetObserver != null) {
                    oldCursor.unregisterDataSetObserver(this.dataSetObserver);
                }
            }
            this.cursor = cursor;
            if (cursor != null) {
                if (this.changeObserver != null) {
                    cursor.registerContentObserver(this.changeObserver);
                }
                if (this.dataSetObserver != null) {
                    cursor.registerDataSetObserver(this.dataSetObserver);
                }
                // Every non-null cursor passed in must have an "_id" column; otherwise
                // getColumnIndexOrThrow throws IllegalArgumentException and the old cursor is
                // never closed.
                this.rowIdColumn = cursor.getColumnIndexOrThrow("_id");
                this.dataValid = true;
                // notify the observers about the new cursor
                notifyDataSetChanged();
            } else {
                this.rowIdColumn = -1;
                this.dataValid = false;
                // notify the observers about the lack of a data set
                notifyDataSetInvalidated();
            }
        }
        // The old cursor is closed only at the end, after the replacement is installed and
        // observers are notified.
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    @Override
    public final int getCount() {
        // With no valid data the list reports zero rows, so no view is requested for it.
        if (this.dataValid && this.cursor != null) {
            return this.cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // Only dataValid is checked, and the result of moveToPosition is ignored. A new view is
        // inflated from the SuggestionsAdapter fields inflater and dropDownLayout rather than from
        // newView. Null is returned while there is no valid data.
        if (this.dataValid) {
            this.cursor.moveToPosition(position);
            if (view == null) {
                SuggestionsAdapter adapter = (SuggestionsAdapter) this;
                view = adapter.inflater.inflate(adapter.dropDownLayout, parent, false);
            }
            bindView(view, this.cursor);
            return view;
        } else {
            return null;
        }
    }

    @Override
    public final Filter getFilter() {
        if (this.filter == null) {
            CursorFilter cursorFilter = new CursorFilter();
            cursorFilter.adapter = this;
            this.filter = cursorFilter;
        }
        return this.filter;
    }

    @Override
    public final Object getItem(int position) {
        if (this.dataValid && this.cursor != null) {
            this.cursor.moveToPosition(position);
            // Returns the shared cursor itself, positioned at the row, so a later move by any
            // caller changes what this result reads.
            return this.cursor;
        } else {
            return null;
        }
    }

    @Override
    public final long getItemId(int position) {
        if (this.dataValid && this.cursor != null) {
            // A position outside the cursor, such as 5 on a 3-row cursor, makes moveToPosition
            // return false and gives id 0.
            if (this.cursor.moveToPosition(position)) {
                return this.cursor.getLong(this.rowIdColumn);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Unlike getCount, which returns 0, this throws, so callers must ask only for positions
        // below getCount while data is valid.
        if (!this.dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        } else if (!this.cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        } else {
            if (view == null) {
                view = newView(parent);
            }
            bindView(view, this.cursor);
            return view;
        }
    }

    public abstract void bindView(View view, Cursor cursor);

    /**
     * @param cursor The cursor to find a description in
     * @return The description for {@code cursor}
     */
    public abstract String convertToString(Cursor cursor);

    public abstract View newView(ViewGroup parent);
}
