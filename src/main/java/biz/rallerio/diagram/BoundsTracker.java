/*
 * Keeps the rectangle that encloses a diagram's visible nodes and recalculates it only when
 * needed. It registers itself as a listener on the diagram when constructed. A diagram-modified
 * event always marks the rectangle stale. Add and modify events for nodes mark it stale only when
 * the node reaches outside the cached rectangle or is one of the four nodes that set its edges.
 * getBounds recalculates from getNodes only while the rectangle is stale.
 */
package biz.rallerio.diagram;

import interfaces.diagram.Node;
import interfaces.diagram.NodeDiagram;
import interfaces.diagram.NodeDiagramModificationListener;

import java.awt.Rectangle;
import java.util.Iterator;

/**
 * Tracks the bounds of the node diagram, so that it is quick to
 * get the current bounds. The bounds will automatically be updated
 * by implementing NodeDiagramModificationListener.
 */
public class BoundsTracker implements NodeDiagramModificationListener {

    private NodeDiagram diagram;

    private Rectangle bounds;

    /**
     * Starts false, so the first getBounds call always calculates.
     */
    private boolean boundsOk;

    /**
     * Together with the next three fields, these are the nodes that set each edge at the last
     * calculation; checks against them use identity.
     */
    private Node topBoundNode;

    private Node bottomBoundNode;

    private Node leftBoundNode;

    private Node rightBoundNode;

    public BoundsTracker(NodeDiagram diagram) {
        this.diagram = diagram;
        diagram.addModificationListener(this);
        bounds = new Rectangle();
    }

    public void diagramModifiedEvent(NodeDiagram diagram) {
        boundsOk = false;
    }

    public void resourceAddedEvent(NodeDiagram diagram, Object resource) {
        if (!(resource instanceof Node))
            return;
        Node node = (Node)resource;
        checkBoundsValidWithNode(node);
    }

    public void resourceModifiedEvent(NodeDiagram diagram, Object resource) {
        if (!(resource instanceof Node))
            return;
        Node node = (Node)resource;
        checkBoundsValidWithNode(node);
    }

    private void checkBoundsValidWithNode(Node node) {
        if (bounds == null) {
            boundsOk = false;
            return;
        }
        int nx = node.getX();
        int ny = node.getY();
        // A node reaching outside the cached rectangle means the bounds must grow. A node lying
        // exactly on an edge still counts as inside, because the comparisons are strict.
        if (nx < bounds.x || ny < bounds.y || nx + node.getWidth() > bounds.x + bounds.width || ny + node.getHeight() > bounds.y + bounds.height) {
            boundsOk = false;
            return;
        }
        // A bounding node may have moved inwards, so the bounds may shrink
        if (node == leftBoundNode || node == rightBoundNode || node == topBoundNode || node == bottomBoundNode)
            boundsOk = false;
    }

    public Rectangle getBounds() {
        synchronized (bounds) {
            if (!boundsOk) {
                boundsOk = true;
                bounds = calculateBounds();
            }
        }
        return bounds;
    }

    private Rectangle calculateBounds() {
        // With no visible nodes the loop never runs and the result is an empty rectangle at the
        // origin.
        int bx1 = 0;
        int by1 = 0;
        int bx2 = 0;
        int by2 = 0;
        boolean first = true;
        Node node;
        for (Iterator iter = diagram.getNodes().iterator(); iter.hasNext(); ) {
            node = (Node)iter.next();
            int x1 = node.getX();
            int y1 = node.getY();
            int x2 = x1 + node.getWidth();
            int y2 = y1 + node.getHeight();
            if (first) {
                bx1 = x1;
                by1 = y1;
                bx2 = x2;
                by2 = y2;
                leftBoundNode = node;
                rightBoundNode = node;
                topBoundNode = node;
                bottomBoundNode = node;
                first = false;
                continue;
            }
            if (x1 < bx1) {
                bx1 = x1;
                leftBoundNode = node;
            }
            if (y1 < by1) {
                by1 = y1;
                topBoundNode = node;
            }
            if (x2 > bx2) {
                bx2 = x2;
                rightBoundNode = node;
            }
            if (y2 > by2) {
                by2 = y2;
                bottomBoundNode = node;
            }
        }
        // E.g. nodes at (10, 20) and (200, 5), each 100 by 40, give x from 10 to 300 and y from 5
        // to 60, so Rectangle(10, 5, 290, 55). The first node sets the left and bottom edges; the
        // second sets the top and right edges.
        return new Rectangle(bx1, by1, bx2 - bx1, by2 - by1);
    }
}
