/*
 * Runnable that delivers one transformation info snapshot to an updater on whatever executor runs
 * it.
 */
package camera;

import function.ValueConsumer;

public final class TransformationDispatch implements Runnable {
    public final ValueConsumer updater;
    public final TransformationInfo info;
    public final int caseId;

    public TransformationDispatch(ValueConsumer updater, TransformationInfo info, int caseId) {
        this.updater = updater;
        this.info = info;
        this.caseId = caseId;
    }

    @Override
    public void run() {
        // Runs on the executor's thread, not on the thread that built the task.
        updater.accept(info);
    }
}
