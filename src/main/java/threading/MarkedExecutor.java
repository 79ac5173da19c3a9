/*
 * Per-thread flag for being inside a task; a thread that never set it reads null.
 */
package threading;

public final class MarkedExecutor {
    public final ThreadLocal<Boolean> insideTask = new ThreadLocal<>();
}
