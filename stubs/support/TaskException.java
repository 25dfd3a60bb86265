/*
 * Stand-in for the PIN-pad library's task error: a message and a numeric code telling which
 * stage failed.
 */
package support;

public class TaskException extends Exception {
    public final int code;

    public TaskException(String message, int code) {
        super(message);
        this.code = code;
    }
}
