/*
 * Executor that posts each command to the GL handler, so commands run later on that handler's
 * thread, in the order they were posted.
 */
package executor;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class GlExecutor implements Executor {
    public final Handler glHandler;

    public GlExecutor(Handler glHandler) {
        this.glHandler = glHandler;
    }

    @Override
    public void execute(Runnable command) {
        glHandler.post(command);
    }
}
