/*
 * Stand-in for the view-model store owner that r_2.kt casts to under an obfuscated name; the
 * served androidx.lifecycle has no such class. It owns one store for its lifetime.
 */
package androidx.lifecycle;

public class S_2 implements ViewModelStoreOwner {
    private final ViewModelStore store = new ViewModelStore();

    @Override
    public ViewModelStore getViewModelStore() {
        return store;
    }
}
