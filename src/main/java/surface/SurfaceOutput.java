/*
 * Wraps an output surface and keeps the close listener registered by whoever last asked for the
 * surface.
 */
package surface;

import android.view.Surface;

import function.ValueConsumer;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class SurfaceOutput {
    public final Surface surface;
    public final AtomicReference<ValueConsumer> closeListener = new AtomicReference<>();

    public SurfaceOutput(Surface surface) {
        this.surface = surface;
    }

    public Surface getSurface(Executor executor, ValueConsumer closeListener) {
        // Only the latest listener is kept; an earlier one is replaced.
        this.closeListener.set(closeListener);
        return surface;
    }
}
