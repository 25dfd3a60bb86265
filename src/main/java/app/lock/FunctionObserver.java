/*
 * LiveData Observer that forwards each changed value to the wrapped Function1. equals and hashCode
 * both delegate to that function, so two wrappers around equal functions count as the same
 * observer.
 */
package app.lock;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionObserver implements Observer {
    public final Function1 function;

    public FunctionObserver(LockResultHandler function) {
        this.function = function;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof Observer) && (obj instanceof FunctionObserver) && Intrinsics.areEqual(this.function, ((FunctionObserver) obj).function);
    }

    @Override
    public final int hashCode() {
        return function.hashCode();
    }

    @Override
    public final void onChanged(Object obj) {
        function.invoke(obj);
    }
}
