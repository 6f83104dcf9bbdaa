/*
 * Turns left-button presses on the diagram component into node selection. The press point is
 * translated to diagram coordinates and hit-tested against the diagram, and a hit that is a Node
 * either replaces the selection or joins it. The mouse listener is attached in the constructor and
 * detached by dispose, which also drops the references so the selector does nothing afterwards.
 */
package biz.rallerio.diagram.gui.workbench;

import biz.rallerio.diagram.gui.NodeDiagramComponent;

import interfaces.diagram.Node;
import interfaces.diagram.NodeDiagram;
import interfaces.diagram.Resource;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Selektiert Nodes.
 */
public class NodeSelector {
  private NodeDiagram diagram;
  private NodeDiagramComponent diagramComponent;
  private MouseListener mouseListener;

  public NodeSelector(NodeDiagram diagram,
      NodeDiagramComponent diagramComponent) {

    this.diagram = diagram;
    this.diagramComponent = diagramComponent;

    mouseListener = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if (e.getButton() != MouseEvent.BUTTON1) return;
        checkMousePressed(e.getX(), e.getY(), e.getModifiers());
      }
    };
    diagramComponent.addMouseListener(mouseListener);
  }

  protected void checkMousePressed(int mx, int my, int modifiers) {
    Point point = diagramComponent.translateViewCoordinates(mx, my);
    Resource testResource = diagram.testHit(point.x, point.y);
    if (testResource == null || !(testResource instanceof Node)) return;
    Node node = (Node)testResource;
    if (node != null) {
      // Holding Ctrl adds the node to the current selection; any other press, including one with
      // Shift, replaces the selection with this node alone.
      if ((modifiers & InputEvent.CTRL_MASK) != 0) {
        diagramComponent.addSelectedNode(node);
      }
      else {
        diagramComponent.setSelectedNode(node);
      }
    }
  }

  public void dispose() {
    diagramComponent.removeMouseListener(mouseListener);
    mouseListener = null;
    diagramComponent = null;
    diagram = null;
  }
}
