/*
 * Remembers one thread and throws IllegalStateException when checked from any other thread.
 */
package sync;

import util.Checks;

public final class Worker {
    public final Thread thread;

    public Worker(Thread thread) {
        this.thread = thread;
    }

    public void checkThread() {
        Checks.checkState(Thread.currentThread() == thread);
    }
}
