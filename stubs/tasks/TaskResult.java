/*
 * Stand-in for the PIN-pad library's task result: either a result or the error that stopped the
 * task.
 */
package tasks;

import support.TaskException;

public class TaskResult {
    public final Object result;
    public final TaskException exception;

    public TaskResult(Object result) {
        this.result = result;
        this.exception = null;
    }

    public TaskResult(TaskException exception) {
        this.result = null;
        this.exception = exception;
    }
}
