/*
 * Holds three values set once at construction. It neither inflates nor looks anything up itself,
 * so the caller must pass a content view that belongs under root.
 */
package binding;

import android.view.View;

/**
 * Binding of an inflated layout: its root view, the kind of layout and the view that the screen
 * works with.
 */
public final class ViewBindingHolder {
    public final View root;
    public final int kind;
    public final View content;

    public ViewBindingHolder(View root, int kind, View content) {
        this.root = root;
        this.kind = kind;
        this.content = content;
    }
}
