// Stand-in for the OpenGL renderer: no GPU is here, so it keeps the output surfaces and only counts frames.
package surface;

import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public class GlRenderer {
    public final boolean initialized;
    public final Thread glThread;
    public final int textureId;
    public final List<Surface> outputSurfaces = new ArrayList<>();
    public int framesDrawn;

    public GlRenderer(boolean initialized, Thread glThread, int textureId) {
        this.initialized = initialized;
        this.glThread = glThread;
        this.textureId = textureId;
    }

    public void registerOutputSurface(Surface surface) {
        outputSurfaces.add(surface);
    }

    public void drawFrame() {
        framesDrawn++;
    }
}
