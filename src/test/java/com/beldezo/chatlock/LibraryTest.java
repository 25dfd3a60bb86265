/*
 * Robolectric tests that drive library pieces through the calls a caller makes. They cover copying
 * collections into arrays, the suggestion adapter against a fake provider, animator and pre-draw
 * listeners on plain views, the back-dispatch and view-model lambda, and the element-to-string
 * handler. Each test builds its own objects and checks the visible outcome rather than internal
 * steps.
 */
package com.beldezo.chatlock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.BackDispatcher;
import androidx.activity.MergedLambda;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import app.collections.CollectionArrays;
import app.lock.LockResultHandler;
import app.ui.transition.ExpandablePreDrawListener;
import app.ui.transition.VisibilityAnimatorListener;

import com.beldezo.chatlock.lock.activity.ChoseAppActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import support.SuggestionsAdapter;

/** L1-L6: the library pieces, each through the call a caller makes. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /** A collection whose size() is only a hint, as CollectionArrays allows. */
    private static List<Object> sized(int size, Object... elements) {
        // size() reports the given hint while the iterator walks every element, so a copy that
        // trusted size would give the wrong length.
        return new AbstractList<Object>() {
            @Override
            public Object get(int index) {
                return elements[index];
            }

            @Override
            public int size() {
                return size;
            }

            @Override
            public Iterator<Object> iterator() {
                return Arrays.asList(elements).iterator();
            }
        };
    }

    @Test
    public void collectionArraysCopyWhatTheIteratorYields() {
        // Hint and element count agree: three in, three out.
        assertArrayEquals(new Object[] {"a", "b", "c"}, CollectionArrays.toObjectArray(sized(3, "a", "b", "c")));
        // The hint says 2 but the iterator yields four, so the array grows to four.
        assertArrayEquals(new Object[] {"a", "b", "c", "d"}, CollectionArrays.toObjectArray(sized(2, "a", "b", "c", "d")));
        // The hint says 3 but the iterator yields one, so the array is trimmed to one.
        assertArrayEquals(new Object[] {"a"}, CollectionArrays.toObjectArray(sized(3, "a")));

        Object[] room = {"x", "x", "x", "x"};
        // A four-slot array holds two elements, so the same array comes back instead of a new one.
        assertSame(room, CollectionArrays.toArrayInto(sized(2, "a", "b"), room));
        // Slot 2, just past the last element, becomes null, and slot 3 keeps its old "x".
        assertArrayEquals(new Object[] {"a", "b", null, "x"}, room);
        // A one-slot String array cannot hold three, so a new array is made. It keeps String as
        // its component type, not Object.
        Object[] grown = CollectionArrays.toArrayInto(sized(3, "a", "b", "c"), new String[1]);
        assertEquals(String.class, grown.getClass().getComponentType());
        assertArrayEquals(new Object[] {"a", "b", "c"}, grown);
    }

    /**
     * Fake suggestion provider with three names, given ids 1 to 3: Alice 1, Albert 2, Bob 3.
     */
    public static final class Suggestions extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "suggest_text_1"});
            String[] names = {"Alice", "Albert", "Bob"};
            for (int i = 0; i < names.length; i++) {
                // Only URIs ending in the suggestion-query path match. Names are compared in lower
                // case with the first selection argument, so "al" matches Alice and Albert, and
                // "b" matches Bob.
                if (uri.getPath().endsWith("/search_suggest_query") && names[i].toLowerCase().startsWith(args[0])) {
                    cursor.addRow(new Object[] {i + 1, names[i]});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Filtering runs on a worker thread and posts its result to the main looper. This polls up to
     * 500 times at 10 ms, about 5 s in all, idling the looper each round so the result is
     * delivered, and fails if it never arrives.
     */
    private static void filter(SuggestionsAdapter adapter, String query) throws InterruptedException {
        boolean[] done = {false};
        adapter.getFilter().filter(query, count -> done[0] = true);
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
    }

    @Test
    public void suggestionsDropDownShowsProviderRows() throws Exception {
        // Registers the fake provider under the same authority that the searchable names below.
        Robolectric.setupContentProvider(Suggestions.class, "test.suggestions");
        // Any activity will do as host; this one only supplies a window and context.
        ChoseAppActivity activity = Robolectric.buildActivity(ChoseAppActivity.class).setup().get();
        SearchView searchView = new SearchView(activity);
        activity.addContentView(searchView, new FrameLayout.LayoutParams(-1, -2));
        // Marks the window visible, so the search view counts as shown when the filter results
        // arrive.
        searchView.getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.label, "@string/app_name")
                .addAttribute(android.R.attr.searchSuggestAuthority, "test.suggestions")
                .build();
        // SearchableInfo is built by reflection from two attributes: a label and the suggest
        // authority. No suggest path is given, so the query URI ends directly in the
        // suggestion-query path.
        SearchableInfo searchable = ReflectionHelpers.callConstructor(SearchableInfo.class,
                ClassParameter.from(android.content.Context.class, activity),
                ClassParameter.from(AttributeSet.class, attributes),
                ClassParameter.from(ComponentName.class, activity.getComponentName()));
        SuggestionsAdapter adapter = new SuggestionsAdapter(activity, searchView, searchable);

        filter(adapter, "al");
        // "al" returns Alice and Albert, and position 1 is Albert, whose _id is 2.
        assertEquals(2, adapter.getCount());
        assertEquals(2, adapter.getItemId(1));
        FrameLayout parent = new FrameLayout(activity);
        // The drop-down row at position 1 shows Albert's suggest_text_1 text.
        assertEquals("Albert", ((TextView) adapter.getDropDownView(1, null, parent).findViewById(android.R.id.text1)).getText().toString());

        // While the search view is hidden, filtering "b" leaves the earlier two results in place.
        searchView.setVisibility(View.GONE);
        filter(adapter, "b");
        assertEquals(2, adapter.getCount());
        // Once the view is visible again, the same query takes effect and Bob becomes the first
        // row.
        searchView.setVisibility(View.VISIBLE);
        filter(adapter, "b");
        assertEquals("Bob", ((TextView) adapter.getView(0, null, parent).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void visibilityListenerShowsBeforeAndHidesAfter() {
        View view = new View(RuntimeEnvironment.getApplication());
        // The view starts invisible, so showing it is observable.
        view.setVisibility(View.INVISIBLE);
        ValueAnimator show = ValueAnimator.ofFloat(0f, 1f);
        show.addListener(new VisibilityAnimatorListener(true, view));
        // The show listener makes the view visible as soon as the animator starts.
        show.start();
        assertEquals(View.VISIBLE, view.getVisibility());
        ValueAnimator hide = ValueAnimator.ofFloat(1f, 0f);
        hide.addListener(new VisibilityAnimatorListener(false, view));
        hide.start();
        // A hide animator that is only started leaves the view visible while it runs.
        assertEquals(View.VISIBLE, view.getVisibility());
        // end() jumps to the final value and fires the end callback, which hides the view.
        hide.end();
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void preDrawListenerAppliesCapturedStateOnce() {
        View child = new View(RuntimeEnvironment.getApplication());
        child.setVisibility(View.INVISIBLE);
        FloatingActionButton fab = new FloatingActionButton(RuntimeEnvironment.getApplication());
        // The fab stays expanded for the first two checks.
        fab.expansion.expanded = true;
        ExpandableBehavior behavior = new ExpandableBehavior();
        behavior.currentState = 2;
        child.getViewTreeObserver().addOnPreDrawListener(new ExpandablePreDrawListener(behavior, child, 1, fab));
        // True means drawing goes ahead; with currentState 2 the child keeps its INVISIBLE
        // visibility.
        assertTrue(child.getViewTreeObserver().dispatchOnPreDraw());
        assertEquals(View.INVISIBLE, child.getVisibility());

        behavior.currentState = 1;
        // With currentState 1, a new listener makes the child visible on the next pre-draw.
        child.getViewTreeObserver().addOnPreDrawListener(new ExpandablePreDrawListener(behavior, child, 1, fab));
        child.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(View.VISIBLE, child.getVisibility());
        fab.expansion.expanded = false;
        // Collapsing the fab and drawing again leaves the child visible, so the state is applied
        // once and not read again.
        child.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(View.VISIBLE, child.getVisibility());
    }

    @Test
    public void backDispatcherCasesAndPerOwnerModel() {
        // older is enabled and added first. newer is disabled and added second.
        BackDispatcher dispatcher = new BackDispatcher();
        OnBackPressedCallback older = callback(true);
        OnBackPressedCallback newer = callback(false);
        dispatcher.callbacks.add(older);
        dispatcher.callbacks.add(newer);
        // Kind 0 returns Unit and makes the only enabled callback, older, the in-progress one.
        assertSame(Unit.INSTANCE, new MergedLambda(0, dispatcher).invoke());
        assertSame(older, dispatcher.inProgressCallback);
        // Kind 1 clears the in-progress callback.
        new MergedLambda(1, dispatcher).invoke();
        assertNull(dispatcher.inProgressCallback);
        newer.setEnabled(true);
        // With both callbacks enabled, kind 2 picks newer, the last enabled one.
        new MergedLambda(2, dispatcher).invoke();
        assertSame(newer, dispatcher.inProgressCallback);

        ViewModelStore store = new ViewModelStore();
        ViewModelStoreOwner owner = () -> store;
        // Two calls on the same owner share one store and return the same model. An owner with
        // another store gets a different one.
        Object model = new MergedLambda(3, owner).invoke();
        assertSame(model, new MergedLambda(3, owner).invoke());
        ViewModelStore otherStore = new ViewModelStore();
        assertNotSame(model, new MergedLambda(3, (ViewModelStoreOwner) () -> otherStore).invoke());
    }

    private static OnBackPressedCallback callback(boolean enabled) {
        return new OnBackPressedCallback(enabled) {
            @Override
            public void handleOnBackPressed() {
            }
        };
    }

    @Test
    public void printHandlerNamesTheCollectionItself() {
        // A one-element collection whose iterator yields 7.
        kotlin.collections.AbstractCollection<Object> collection = new kotlin.collections.AbstractCollection<Object>() {
            @Override
            public int getSize() {
                return 1;
            }

            @Override
            public Iterator<Object> iterator() {
                return new ArrayList<Object>(List.of(7)).iterator();
            }
        };
        // The handler gets the collection, so it can tell when an element is that collection
        // itself.
        LockResultHandler handler = new LockResultHandler(1, collection);
        // The collection itself prints as "(this Collection)", as collection toString does to
        // avoid endless recursion.
        assertEquals("(this Collection)", handler.invoke(collection));
        assertEquals("7", handler.invoke(7));
        // Other values print as their string form, and null prints as "null".
        assertEquals("null", handler.invoke(null));
    }
}
