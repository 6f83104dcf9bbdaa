/*
 * Fills each node's bounding box with a flat gray rectangle for the overview and skips the label
 * and border. Position and size are scaled by the inherited zoom after the inherited offset is
 * added.
 */
package biz.rallerio.diagram.gui.overview;

import biz.rallerio.diagram.gui.AbstractResourceRenderer;
import biz.rallerio.diagram.gui.ResourceRenderer;

import interfaces.diagram.Node;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Map;

/**
 * Renders very fast but only little details.
 * This renderer was developed for an optimzed overview-window.
 * 
 * 
 */
public class FastNodeRenderer extends AbstractResourceRenderer implements ResourceRenderer {
    
    private Color color = new Color(200,200,200);
 
    /*
     * (non-Javadoc)
     * @see biz.rallerio.diagram.gui.AbstractResourceRenderer#adjustRendering()
     */
    protected void adjustRendering() {
    }

    /*
     * (non-Javadoc)
     * @see biz.rallerio.diagram.gui.AbstractResourceRenderer#renderPrepared(java.awt.Graphics2D,
     *      java.lang.Object, java.util.Map)
     */
    protected void renderPrepared(Graphics2D g, Object resource, Map renderingHints) {
        // Resources that are not nodes are rejected with an exception instead of being ignored.
        if (!(resource instanceof Node)) {
            throw new RuntimeException("Class 'Node' excepted. Was: " + resource.getClass());
        }

        Node node = (Node) resource;
        
        // For example x 10 with xOffset 5 at zoom 0.5 gives 7. Width and height are scaled
        // separately, so each is truncated on its own.
        int x = (int)((xOffset + node.getX()) * zoom);
        int y = (int)((yOffset + node.getY()) * zoom);
        int width = (int)(node.getWidth() * zoom);
        int height = (int)(node.getHeight() * zoom);
        
        g.setColor(color);
        g.fillRect(x,y,width, height);
    }
}
