// Stand-in for the two-input OpenGL renderer: no GPU is here; see surface.GlRenderer.
package dual;

import surface.GlRenderer;

public final class DualGlRenderer extends GlRenderer {
    public final int primaryTextureId;
    public final int secondaryTextureId;

    public DualGlRenderer(boolean initialized, Thread glThread, int primaryTextureId, int secondaryTextureId) {
        super(initialized, glThread, primaryTextureId);
        this.primaryTextureId = primaryTextureId;
        this.secondaryTextureId = secondaryTextureId;
    }
}
