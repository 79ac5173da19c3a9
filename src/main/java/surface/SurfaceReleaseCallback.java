/*
 * Handles the release of a request's input surface. It lowers the processor's input count,
 * detaches the request's transformation listener and executor, and then hands the surface and
 * texture to a release task.
 */
package surface;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import app.dispatch.DispatchTask;
import camera.SurfaceRequest;
import function.ValueConsumer;

public final class SurfaceReleaseCallback implements ValueConsumer {
    public final SurfaceProcessor processor;
    public final SurfaceRequest request;
    public final SurfaceTexture texture;
    public final Surface surface;

    public SurfaceReleaseCallback(SurfaceProcessor processor, SurfaceRequest request, SurfaceTexture texture, Surface surface) {
        this.processor = processor;
        this.request = request;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void accept(Object result) {
        processor.inputSurfaceCount--;
        // Clearing both fields under the request lock means a concurrent setTransformationInfo
        // sees both fields or neither, and no later update reaches the processor.
        synchronized (request.lock) {
            request.transformationListener = null;
            request.transformationExecutor = null;
        }
        new DispatchTask(13, surface, texture).run();
    }
}
