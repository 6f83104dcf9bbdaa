/*
 * Base for renderers that holds a zoom factor, a drawing offset and a map of rendering properties.
 * It passes either the stored map or a merged copy to the subclass's renderPrepared. Setting the
 * zoom or bulk-adding properties calls adjustRendering so subclasses can rebuild cached values.
 * Adding a single property does not.
 */
package biz.rallerio.diagram.gui;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractResourceRenderer implements ResourceRenderer {

    protected float zoom = 1f; // Zoom factor
    /**
     * getRenderingProperties returns this map itself, so callers' edits change the stored defaults
     * directly.
     */
    protected Map renderingProperties = new HashMap();
    protected int xOffset;
    protected int yOffset;

    public void setZoom(float zoom) {
        this.zoom = zoom;
        adjustRendering();
    }

    /**
     * Only stored here; subclasses apply it when they compute drawing positions.
     */
    public void setOffset(int x, int y) {
        xOffset = x;
        yOffset = y;
    }

    public Point getOffset() {
        return new Point(xOffset, yOffset);
    }

    protected abstract void adjustRendering();

    public void addRenderingProperty(Object key, Object value) {
        renderingProperties.put(key, value);
    }

    public void addRenderingProperties(Map renderProperties) {
        renderingProperties.putAll(renderProperties);
        adjustRendering();
    }

    public Map getRenderingProperties() {
        return renderingProperties;
    }

    protected abstract void renderPrepared(Graphics2D g, Object resource,
            Map renderProperties);

    /**
     * Per-call properties override stored ones in a fresh copy, so the stored map is left
     * unchanged. A null map skips the copy.
     */
    public void render(Graphics2D g, Object resource,
            Map additionalRenderProperties) {
        if (additionalRenderProperties == null) {
            renderPrepared(g, resource, renderingProperties);
            return;
        }
        Map properties = new HashMap(renderingProperties);
        properties.putAll(additionalRenderProperties);
        renderPrepared(g, resource, properties);
    }

    public void render(Graphics2D g, Object resource) {
        renderPrepared(g, resource, renderingProperties);
    }
}
