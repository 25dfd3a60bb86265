package app.lock;

import androidx.lifecycle.Observer;

import functions.ValueFunction;
import util.Checks;

/**
 * Forwards each observed value to the wrapped function. Equality and hash follow that function, so
 * two wrappers of one function count as the same observer.
 */
public final class FunctionObserver implements Observer {
    public final ValueFunction function;

    public FunctionObserver(LockResultHandler function) {
        this.function = function;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof Observer) && (obj instanceof FunctionObserver) && Checks.areEqual(this.function, ((FunctionObserver) obj).function);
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
