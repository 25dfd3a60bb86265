/*
 * The two calls a filter needs from its adapter: swap in a new cursor, and render the current row
 * as text.
 */
package app.cursor;

import android.database.Cursor;

/** What a {@link CursorFilter} works on: an adapter that describes rows and takes a new cursor. */
public interface Client {
    void changeCursor(Cursor cursor);

    String convertToString(Cursor cursor);
}
