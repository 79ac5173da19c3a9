/*
 * Runs when an input surface is released: it lowers the processor's input count and then hands the
 * surface and its texture to a release task.
 */
package dual;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import app.dispatch.DispatchTask;
import function.ValueConsumer;

public final class DualSurfaceReleaseCallback implements ValueConsumer {
    public final DualSurfaceProcessor processor;
    public final SurfaceTexture texture;
    public final Surface surface;

    public DualSurfaceReleaseCallback(DualSurfaceProcessor processor, SurfaceTexture texture, Surface surface) {
        this.processor = processor;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void accept(Object result) {
        // Counted down before the release task runs, so the count already leaves out this input
        // while it is being freed.
        processor.inputSurfaceCount--;
        new DispatchTask(13, surface, texture).run();
    }
}
