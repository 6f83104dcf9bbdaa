/*
 * Draws a connection for the overview as one straight light-gray line from the centre of its
 * source node to the centre of its destination node, with no arrow or label. renderPrepared does
 * all the work, and adjustRendering is left empty. The offset and zoom come from the inherited
 * renderer state.
 */
package biz.rallerio.diagram.gui.overview;

import biz.rallerio.diagram.gui.AbstractResourceRenderer;
import biz.rallerio.diagram.gui.ResourceRenderer;

import interfaces.diagram.Connection;
import interfaces.diagram.Node;
import interfaces.diagram.Resource;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Map;

/**
 * Renders very fast but only little details.
 * This renderer was developed for an optimzed overview-window.
 * 
 * 
 */
public class FastConnectionRenderer extends AbstractResourceRenderer implements ResourceRenderer {

    private Color lineColor = new Color(220, 220, 220);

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
        if (!(resource instanceof Connection)) {
            // Passing anything but a Connection is a caller error and fails loudly instead of
            // drawing nothing.
            throw new RuntimeException("Class 'Connection' excepted. Was: " + resource.getClass());
        }
        Connection con = (Connection) resource;
        
        Resource s = con.getSource();
        Resource d = con.getDestination();
        // A connection whose ends are not both set, or are not both nodes, is skipped silently.
        if (s==null || d==null) return;
        
        if (!(s instanceof Node) || !(d instanceof Node)) return;
        Node source = (Node) s;
        Node dest = (Node) d;
        
        int x1 = source.getX()
                + (source.getWidth() / 2);
        int y1 = source.getY()
                + (source.getHeight() / 2);
        int x2 = dest.getX()
                + (dest.getWidth() / 2);
        int y2 = dest.getY()
                + (dest.getHeight() / 2);
        // The offset is added in model units before scaling, e.g. centre x 30 with xOffset 5 at
        // zoom 0.5 gives (30+5)*0.5 = 17.5, truncated to 17.
        x1 = (int) ((x1 + xOffset) * zoom);
        y1 = (int) ((y1 + yOffset) * zoom);
        x2 = (int) ((x2 + xOffset) * zoom);
        y2 = (int) ((y2 + yOffset) * zoom);
        
        g.setColor(lineColor);
        // The stroke scales with zoom so the line keeps a model thickness of 2.
        BasicStroke stroke = new BasicStroke(2*zoom);
        g.setStroke(stroke);
        g.drawLine(x1, y1, x2, y2);
    }
}
