/*
 * Stand-in for the PIN-pad library's key store failure; getError() hands it on as a task error.
 */
package keystore;

import support.TaskException;

public class KeyStoreFailure extends Exception {
    public final int code;

    public KeyStoreFailure(String message, int code) {
        super(message);
        this.code = code;
    }

    public TaskException getError() {
        return new TaskException(getMessage(), code);
    }
}
