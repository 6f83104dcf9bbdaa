/*
 * A transparent panel that paints one Node through a ResourceRenderer, first applying an optional
 * set of Swing rendering hints. The node can be passed in, or built as a SimpleNode from a label
 * and size.
 */
package biz.rallerio.diagram.gui;

import biz.rallerio.diagram.SimpleNode;

import interfaces.diagram.Node;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Map;

import javax.swing.JPanel;

public class NodeComponent extends JPanel {

    private ResourceRenderer renderer;
    private Node node;
    private Map swingRenderingHints;

    public NodeComponent(ResourceRenderer renderer) {
        this.renderer = renderer;
        // Not opaque, so Swing paints whatever lies behind the parts the renderer leaves
        // untouched.
        setOpaque(false);
    }

    public void setNode(Node node) {
        this.node = node;
    }

    /**
     * Replaces any node set earlier; its position is whatever a new SimpleNode starts with.
     */
    public void createNode(String label, int width, int height) {
        node = new SimpleNode();
        node.setLabel(label);
        node.setWidth(width);
        node.setHeight(height);
    }

    public Node getNode() {
        return node;
    }

    public void paint(Graphics g) {
        if (swingRenderingHints != null) {
            ((Graphics2D) g).addRenderingHints(swingRenderingHints);
        }

        // The hints are applied even when there is no node to draw.
        if (node == null) {
            return;
        }

        // The node is shifted back by the renderer's offset so that the renderer, which adds the
        // offset again, draws it at the node's own coordinates. The shift is undone after
        // rendering to restore the stored position.
        Point offset = renderer.getOffset();
        node.setX(node.getX() - offset.x);
        node.setY(node.getY() - offset.y);

        renderer.render((Graphics2D) g, node);
        
        node.setX(node.getX() + offset.x);
        node.setY(node.getY() + offset.y);
    }

    public Map getSwingRenderingHints() {
        return swingRenderingHints;
    }

    public void setSwingRenderingHints(Map swingRenderingHints) {
        this.swingRenderingHints = swingRenderingHints;
    }
}
