/*
 * Requests a surface of a given size, stores the surface, the executor and the release callback
 * once they are provided, and pushes transformation updates to a registered listener. The listener
 * and its executor are guarded by one lock, which the release callback also takes when it clears
 * them, so updates and release never interleave.
 */
package camera;

import android.util.Size;
import android.view.Surface;

import function.ValueConsumer;

import java.util.concurrent.Executor;

public final class SurfaceRequest {
    public final Size resolution;
    public final boolean isPrimary;
    /**
     * Guards transformationInfo, transformationListener and transformationExecutor; the release
     * callback takes it as well.
     */
    public final Object lock = new Object();
    public TransformationInfo transformationInfo;
    public ValueConsumer transformationListener;
    public Executor transformationExecutor;
    public Surface surface;
    public Executor surfaceExecutor;
    public ValueConsumer releaseCallback;

    public SurfaceRequest(Size resolution, boolean isPrimary) {
        this.resolution = resolution;
        this.isPrimary = isPrimary;
    }

    /**
     * Stores the surface and the callback to run on the executor when it is released; calling this
     * again overwrites all three.
     */
    public void provideSurface(Surface surface, Executor executor, ValueConsumer releaseCallback) {
        this.surface = surface;
        this.surfaceExecutor = executor;
        this.releaseCallback = releaseCallback;
    }

    public void setTransformationInfo(TransformationInfo info) {
        synchronized (lock) {
            transformationInfo = info;
            // With no listener the info is only stored. Holding the lock keeps a concurrent
            // release from nulling the executor between this check and execute.
            if (transformationListener != null) {
                transformationExecutor.execute(new TransformationDispatch(transformationListener, info, 0));
            }
        }
    }
}
