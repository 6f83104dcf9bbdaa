package biz.rallerio.diagram.gui.workbench;

import biz.rallerio.diagram.gui.NodeComponent;
import biz.rallerio.diagram.gui.NodeDiagramComponent;
import biz.rallerio.zoom.HasZoom;
import biz.rallerio.zoom.ZoomListener;

import interfaces.diagram.Node;
import interfaces.diagram.NodeDiagram;
import interfaces.diagram.Resource;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLayeredPane;

/**
 * Feature allowing dragging of Nodes by panning the mouse.
 */
public class NodeMover implements MouseMotionListener, ZoomListener {
  /**
   * The node is moved in the model only on release. During the drag, a separate NodeComponent
   * preview follows the mouse on the layered pane.
   */
  protected NodeDiagram diagram;
  protected NodeDiagramComponent diagramComponent;
  protected JLayeredPane layeredPane;
  protected MouseListener mouseListener;

  /**
   * Distance a drag may travel before it is interpreted as a node drag.
   */
  protected int snapDistance = 3;

  /**
   * The press position in view pixels. It is compared with later drag positions to apply
   * snapDistance.
   */
  protected int originMX, originMY;
  protected int lastMX, lastMY;
  /**
   * The preview size in view pixels, fixed from node size times zoom when the preview is created.
   */
  protected int zoomedWidth, zoomedHeight;
  protected Node dragNode;
  protected Component dragComponent;
  protected long dragStartTime;
  /**
   * A release sooner than this many milliseconds after the press leaves the node where it was.
   */
  protected int minDragDelay = 100;

  public NodeMover(NodeDiagram diagram,
      NodeDiagramComponent diagramComponent, JLayeredPane layeredPane) {
    this.diagram = diagram;
    this.diagramComponent = diagramComponent;
    this.layeredPane = layeredPane;
    mouseListener = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // Only the left button starts a drag. Releases are not filtered by button, so releasing
        // any button ends a drag in progress.
        if (e.getButton() != MouseEvent.BUTTON1) return;
        checkMousePressed(e.getX(), e.getY());
      }
      public void mouseReleased(MouseEvent e) {
        checkMouseReleased(e.getX(), e.getY());
      }
    };
    diagramComponent.addMouseListener(mouseListener);
  }

  protected void checkMousePressed(int mx, int my) {
    // Start dragging only if no drag is currently in progress
    if (dragNode != null) return; 
    
    Point point = diagramComponent.translateViewCoordinates(mx, my);
    Resource testResource = diagram.testHit(point.x, point.y);
    // A press on empty space or on a resource other than a Node starts no drag.
    if (testResource == null || !(testResource instanceof Node)) return;
    dragNode = (Node)testResource;
    originMX = mx;
    originMY = my;
    // Auf Motion-Events lauschen
    diagramComponent.addMouseMotionListener(this);
    // Auf Zoom lauschen
    diagramComponent.addZoomListener(this);
    dragStartTime = System.currentTimeMillis();
  }

  protected void checkMouseReleased(int mx, int my) {
    if (dragNode == null) return;
    // The motion and zoom listeners are removed on every release, so mouseDragged and zoomChanged
    // only act between a press on a node and the next release.
    diagramComponent.removeMouseMotionListener(this);
    diagramComponent.removeZoomListener(this);
    // No preview means the mouse never left the snap square, so the node keeps its position.
    if (dragComponent != null) {
      releaseDragComponent();
      long now = System.currentTimeMillis();
      // If mouse was dragged very quickly then no significant movement has
      // been done
      if (now - dragStartTime >= minDragDelay) {
        Point point = diagramComponent.translateViewCoordinates(mx, my);
        // The release point becomes the node centre. For a node 40 wide released at model x 100, X
        // becomes 80.
        dragNode.setX(point.x - dragNode.getWidth() / 2);
        dragNode.setY(point.y - dragNode.getHeight() / 2);
        dragNode.setModificationTime("X");
        dragNode.setModificationTime("Y");
        diagram.commitModification(dragNode);
      }
    }
    // Cleared on every release so the next press can start a new drag.
    dragNode = null;
  }

  public void mouseDragged(MouseEvent e) {
    if (dragNode == null) return;
    lastMX = e.getX();
    lastMY = e.getY();
    // Create DragComponent if it does not exist
    if (dragComponent == null) {
      int dx = Math.abs(originMX - lastMX);
      int dy = Math.abs(originMY - lastMY);
      // Within snapDistance on both axes no preview appears. With snapDistance 3, an offset of 3,3
      // is ignored and 4,0 starts the drag.
      if (dx <= snapDistance && dy <= snapDistance) return;
      createDragComponent();
    }
    moveDragComponent();
  }

  public void mouseMoved(MouseEvent e) {
  }

  protected void releaseDragComponent() {
    if (dragComponent == null) return;
    layeredPane.remove(dragComponent);
    dragComponent = null;
    diagramComponent.repaint();
  }

  protected void createDragComponent() {
    int width = dragNode.getWidth();
    int height = dragNode.getHeight();
    NodeComponent nc = new NodeComponent(diagramComponent.getNodeRenderer());
    nc.setSwingRenderingHints(diagramComponent.getSwingRenderingHints());
    nc.createNode(dragNode.getLabel(), width, height);
    // Any earlier preview is taken off the layered pane first, so at most one exists.
    releaseDragComponent();
    dragComponent = nc;
    float zoom = diagramComponent.getZoom();
    // A 40x20 node at zoom 1.5 gives a 60x30 preview. The casts truncate fractions.
    zoomedWidth = (int)(width * zoom);
    zoomedHeight = (int)(height * zoom);
    // DRAG_LAYER keeps the preview above the diagram content.
    layeredPane.setLayer(dragComponent, JLayeredPane.DRAG_LAYER.intValue());
    layeredPane.add(dragComponent);
  }

  protected void moveDragComponent() {
    // Centres the preview on the last mouse position, matching the centring applied to the model
    // on release.
    dragComponent.setBounds(lastMX - zoomedWidth / 2, lastMY - zoomedHeight
        / 2, zoomedWidth, zoomedHeight);
  }

  /**
   * While a node is held, even before the snap distance is passed, a zoom change rebuilds the
   * preview at the new zoom.
   */
  public void zoomChanged(HasZoom source, float newZoomFactor) {
    // Drag not in progress?
    if (dragNode == null) return;
    // Delete old DragComponent and create one which reflects
    // the new ZoomFactor
    createDragComponent();
    moveDragComponent();
  }

  /**
   * Removes the preview and all listeners and nulls the references, so the instance must not be
   * used afterwards.
   */
  public void dispose() {
    releaseDragComponent();
    
    diagramComponent.removeMouseMotionListener(this);
    diagramComponent.removeZoomListener(this);
    diagramComponent.removeMouseListener(mouseListener);
    
    diagramComponent = null;
    diagram = null;
    layeredPane = null;
    dragNode = null;
  }
}
