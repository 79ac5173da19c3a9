/*
 * State checks that throw IllegalStateException when an initialized flag differs from the expected
 * value or the caller is not on the GL thread.
 */
package gl;

import util.Checks;

public final class GlUtils {
    public static void checkInitialized(boolean actual, boolean expected) {
        Checks.checkState(actual == expected);
    }

    public static void checkGlThread(Thread glThread) {
        Checks.checkState(Thread.currentThread() == glThread);
    }
}
