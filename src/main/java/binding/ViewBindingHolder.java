package binding;

import android.view.View;

/**
 * Binding of an inflated layout: its root view and, by kind, the view the screen works with (kind
 * 16 is the lock screen, whose root is also its fragment container).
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
