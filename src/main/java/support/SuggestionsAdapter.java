/*
 * Supplies the search view's suggestion rows from the content provider named by the searchable's
 * suggest authority. It creates one single-line drop-down row per cursor row and fills it with
 * that row's suggest_text_1 value. The constructor connects a ChangeObserver and a
 * CursorDataSetObserver to this adapter, so content changes requery the cursor and cursor events
 * reach the list.
 */
package support;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.cursor.ChangeObserver;
import app.cursor.CursorAdapter;

/**
 * The search view's suggestion drop-down: rows from the searchable's suggestion provider, each
 * showing its text 1.
 */
public final class SuggestionsAdapter extends CursorAdapter {
    public final LayoutInflater inflater;
    public final int dropDownLayout;
    public final SearchView searchView;
    public final SearchableInfo searchable;

    public SuggestionsAdapter(Context context, SearchView searchView, SearchableInfo searchable) {
        this.inflater = LayoutInflater.from(context);
        this.dropDownLayout = android.R.layout.simple_dropdown_item_1line;
        this.searchView = searchView;
        this.searchable = searchable;
        this.autoRequery = true;
        this.rowIdColumn = -1;
        this.changeObserver = new ChangeObserver(this);
        this.dataSetObserver = new CursorDataSetObserver(this);
    }

    /** Queries the suggestion provider, with the query as the selection's argument. */
    public Cursor getSuggestions(SearchableInfo searchable, String query) {
        // With no searchable or no suggest authority, the result is null and no query is made.
        String authority = searchable == null ? null : searchable.getSuggestAuthority();
        if (authority == null) {
            return null;
        }
        Uri.Builder uri = new Uri.Builder().scheme("content").authority(authority);
        if (searchable.getSuggestPath() != null) {
            // appendEncodedPath adds the path as written, so a suggest path containing slashes
            // keeps its separate segments.
            uri.appendEncodedPath(searchable.getSuggestPath());
        }
        uri.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
        // The user's text goes in as the only selection argument, not into the URI. The query
        // passes no projection and no sort order, so the provider decides columns and order.
        return inflater.getContext().getContentResolver()
                .query(uri.build(), null, searchable.getSuggestSelection(), new String[] {query}, null);
    }

    @Override
    public View newView(ViewGroup parent) {
        return inflater.inflate(dropDownLayout, parent, false);
    }

    @Override
    public void bindView(View view, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(convertToString(cursor));
    }

    @Override
    public String convertToString(Cursor cursor) {
        // A null cursor or a missing text-1 column gives null, and bindView then puts that null
        // into the text view.
        int column = cursor == null ? -1 : cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
        return column < 0 ? null : cursor.getString(column);
    }
}
