package biz.rallerio.diagram.gui.workbench;

import biz.rallerio.diagram.NodeDiagramImpl;
import biz.rallerio.diagram.UIDCreator;
import biz.rallerio.diagram.gui.LayeredNodeDiagramComponent;
import biz.rallerio.diagram.gui.NodeDiagramComponent;
import biz.rallerio.zoom.MouseWheelZoomer;
import biz.rallerio.zoom.ZoomToolPanel;

import interfaces.diagram.NodeDiagram;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * A GUI workbench for a {@link interfaces.diagram.NodeDiagram} visualized using a {@link NodeDiagramComponent}.
 * NodeWorkbench adds components like horizontal and vertical scrollbars and a zoom toolbox to the basic
 * NodeDiagramComponent. 
 */
public class NodeWorkbench extends JPanel {
  /**
   * Shared by every createInstance variant. A default factory is installed on first use unless
   * setFactory registered one.
   */
  private static Factory factory;
  
  /**
   * The NodeDiagram displayed be this NodeWorkbench.
   */
  private NodeDiagram diagram;

  /**
   * The NodeDiagramComponent used to display this NodeWorkbench's NodeDiagram.
   */  
  private NodeDiagramComponent diagramComponent;

  /**
   * The UIDCreator used by this NodeWorkbench.
   */  
  
  private UIDCreator uidCreator;

  /**
   * Panel placed at the top of the NodeWorkbench's view. 
   */
  private JPanel topPanel;

  /**
   * Panel housed by <code>topPanel</code>. By default, the NodeWorkbench's
   * default tools are added to this panel.
   */
  private JPanel toolPanel;

  /**
   * Panel placed inside the vertical and horizontal scrollbars.
   */  
  private JScrollPane jScrollPane;

  /**
   * A JLayeredPane automatically placed inside the vertical and horizontal scrollbars.
   * Used as a parent by GUI components placed on top of the NodeWorkbench's intrinsic
   * layout.   
   */
  private JLayeredPane jLayeredPane;

  /**
   * Feature enabling mouse wheel zoom function.
   */
  private MouseWheelZoomer mouseWheelZoomer;

  private NodeCreator nodeCreator;

  /**
   * Feature enabling mouse dragging of Nodes.
   */
  private NodeMover nodeMover;

  /**
   * Feature enabling mouse selection of Nodes
   */
  private NodeSelector nodeSelector;

  /**
   * Feature enabling creation of Connections.
   */
  private ConnectionCreator connectionCreator;

  /**
   * Set to <code>true</code> if this NodeWorkbench has been activated.
   */
  protected Boolean activated;

  /**
   * A NodeWorkbench can be created using one of the <code>createInstance()</code> methods.
   * @param diagram The Nodediagram to display in this workbench.
   * @param diagramComponent The NodeDiagramComponent used to display the diagram.
   * @param uidCreator The UIDCreator to use.
   */
  protected NodeWorkbench(NodeDiagram diagram,
      NodeDiagramComponent diagramComponent, UIDCreator uidCreator) {
    this.diagram = diagram;
    this.diagramComponent = diagramComponent;
    this.uidCreator = uidCreator;

    // Starts inactive. The features are created only by activate.
    activated = new Boolean(false);

    setLayout(new BorderLayout());
    addComponents();
    // Features are created when an ancestor event adds or shows this panel and are disposed when
    // it is removed or hidden. Both methods return early when already in the requested state, so
    // repeated events create no duplicate listeners.
    addAncestorListener(new AncestorListener() {
      public void ancestorAdded(AncestorEvent event) {
        activate();
      }

      public void ancestorMoved(AncestorEvent event) {
      }

      public void ancestorRemoved(AncestorEvent event) {
        deactivate();
      }
    });
    validate();
  }
  
  /**
   * All construction goes through the factory, so a registered Factory can return a subclass.
   */
  public static NodeWorkbench  createInstance(NodeDiagram diagram, NodeDiagramComponent diagramComponent, UIDCreator uidCreator) {
	// setFactory(null) brings back this default factory on the next call.
	if (factory == null) {
	  	factory = new Factory(){
			public NodeWorkbench createNodeWorkbench(NodeDiagram diagram, NodeDiagramComponent diagramComponent, UIDCreator uidCreator) {
				return new NodeWorkbench(diagram, diagramComponent, uidCreator);
			}
		};
	}
	return factory.createNodeWorkbench(diagram, diagramComponent, uidCreator);
  }

  /**
   * Uses the given UIDCreator and <code>diagram</code> when creating the NodeDiagramComponent.
   */
  public static NodeWorkbench  createInstance(NodeDiagram diagram, UIDCreator uidCreator) {
    NodeDiagramComponent component = NodeDiagramComponent.createInstance(diagram);
	return createInstance(diagram, component, uidCreator);
  }

  /**
   * Same as {@link #createInstance(NodeDiagram, UIDCreator) }, except that an empty
   * diagram is created. 
   */
  public static NodeWorkbench  createInstance(UIDCreator uidCreator) {
    NodeDiagramImpl diagram = new NodeDiagramImpl();
	return createInstance( diagram, uidCreator );
  }

  /** Same as {@link #createInstance(NodeDiagram, UIDCreator) }, using a UIDCreator based on a pseudo UID. */
  public static NodeWorkbench createInstance(NodeDiagram diagram) {
	// Every call builds a fresh pseudo UID, so workbenches created this way get different
	// UIDCreators.
	UIDCreator uidCreator = UIDCreator.createInstance(createPseudoUID());
	return createInstance(diagram, uidCreator);
  }

  /** Same as {@link #createInstance(UIDCreator) }, using a UIDCreator based on a pseudo UID. */
  public static NodeWorkbench createInstance() {
	UIDCreator uidCreator = UIDCreator.createInstance(createPseudoUID());
	return createInstance(uidCreator);
  }

  public static Factory getFactory() {
    return factory;
  }

  /**
   * The factory is static, so this affects every later createInstance call.
   */
  public static void setFactory(Factory factory) {
    NodeWorkbench.factory = factory;
  }

  /**
   * Adds components to this NodeWorkbench.
   */
  protected void addComponents() {
    topPanel = new JPanel(new BorderLayout());
    // 3 pixels between tools horizontally, no vertical gap.
    LayoutManager toolLayout = new FlowLayout(FlowLayout.LEFT, 3, 0);
    toolPanel = new JPanel(toolLayout);
    ZoomToolPanel zoom = new ZoomToolPanel(diagramComponent);
    // Registered so the zoom panel follows zoom changes made elsewhere, such as by the mouse
    // wheel.
    diagramComponent.addZoomListener(zoom.getZoomListener());
    // quickView sits at the east of the top panel. ViewToolPanel puts its overview here instead of
    // inside itself.
    JPanel quickView = new JPanel(new FlowLayout(FlowLayout.LEFT, 7, 9));
    toolPanel.add(zoom);
    toolPanel.add(new ViewToolPanel(diagram, uidCreator, quickView));
    toolPanel.add(new MiscToolPanel(this, diagramComponent));
    topPanel.add(toolPanel, BorderLayout.WEST);
    topPanel.add(quickView, BorderLayout.EAST);
    add(topPanel, BorderLayout.NORTH);
    
    // The diagram component is wrapped in a layered pane so features like NodeMover can place
    // previews on upper layers. The scroll pane scrolls that pane.
    jLayeredPane = new LayeredNodeDiagramComponent(diagramComponent);
    jScrollPane = new JScrollPane(jLayeredPane);
    add(jScrollPane, BorderLayout.CENTER);
  }
  
  /**
   * Adds a new JComponent to this NodeWorkbench's
   * toolPanel. 
   */
  public void addToToolPanel(JComponent component) {
	toolPanel.add(component);
  }

  /**
   * Expects topPanel to have a parent, which it has from construction on.
   */
  public void reparentTopPanel(Container newParent) {
	Container old = topPanel.getParent();
	old.remove(topPanel);
	newParent.add(topPanel);
  }

  /**
   * Aktiviert die Komponente.
   * 
   */
  protected void activate() {
    synchronized (activated) {
      if (activated.booleanValue()) return;
      // NodeMover and NodeSelector register their listeners on the diagram component in their
      // constructors.
      mouseWheelZoomer = new MouseWheelZoomer(diagramComponent, diagramComponent);
      nodeCreator = new NodeCreator(diagram, diagramComponent, 
        getJLayeredPane(), uidCreator);
      nodeMover = new NodeMover(diagram, diagramComponent, getJLayeredPane());
      nodeSelector = new NodeSelector(diagram, diagramComponent);
      connectionCreator = new ConnectionCreator(diagram, diagramComponent, 
    	  uidCreator);
      activated = new Boolean(true);
    }
  }

  protected void deactivate() {
    synchronized (activated) {
      if (!activated.booleanValue()) return;
      // Each feature is disposed and dropped, so the next activate builds fresh ones.
      mouseWheelZoomer.dispose();
      mouseWheelZoomer = null;
      nodeCreator.dispose();
      nodeCreator = null;
      nodeMover.dispose();
      nodeMover = null;
      nodeSelector.dispose();
      nodeSelector = null;
      connectionCreator.dispose();
      connectionCreator = null;
      activated = new Boolean(false);
    }
  }

  /**
   * Erzeugt eine Pseudo-UID aus Zufallszahl und Host-Adresse.
   * 
   * @return String UID (Unique identifier).
   */
  protected static String createPseudoUID() {
    // The UID is the prefix, a random double, "@" and the local host address. If the address
    // lookup fails, the UID ends in "@".
    String uid = new StringBuffer().append("NodeWorkbench-PesudoUID://").append(
        Math.random()).append("@").toString();
    try {
      uid = new StringBuffer().append(uid).append(
          InetAddress.getLocalHost().getHostAddress()).toString();
    }
    catch (UnknownHostException unknownHostException) {
    }
    return uid;
  }

  /**
   * @return NodeWorkbench's NodeDiagram.
   */
  public NodeDiagram getNodeDiagram() {
    return diagram;
  }

  /**
   * @return NodeWorkbench's NodeDiagramComponent.
   */
  public NodeDiagramComponent getNodeDiagramComponent() {
    return diagramComponent;
  }

  /**
   * @return NodeWorkbench's UIDCreator.
   */
  public UIDCreator getUIDCreator() {
    return uidCreator;
  }

  /**
   * @return NodeWorkbench's JLayeredPane occupying its central view plane.
   */
  public JLayeredPane getJLayeredPane() {
    return jLayeredPane;
  }

  /**
   * @return JPanel located in the NodeWorkbench's default topPanel.
   */
  public JPanel getToolPanel() {
    return toolPanel;
  }

  /**
   * @return This JPanel.
   */
  public JPanel getJComponent() {
    return this;
  }

  /**
   * @return JScrollPane occupied by the NodeDiagram.
   */
  public JScrollPane getJScrollPane() {
    return jScrollPane;
  }

  /**
   * @return NodeWorkbench's NodeDiagramComponent.
   */
  public NodeDiagramComponent getDiagramComponent() {
    return diagramComponent;
  }

  /**
   * @return <code>true</code> if this NodeWorkbench has been activated.
   */
  public Boolean getActivated() {
    return activated;
  }

  public ConnectionCreator getConnectionCreator() {
    return connectionCreator;
  }

  public NodeDiagram getDiagram() {
    return diagram;
  }

  public MouseWheelZoomer getMouseWheelZoomer() {
    return mouseWheelZoomer;
  }

  public NodeCreator getNodeCreator() {
    return nodeCreator;
  }

  public NodeMover getNodeMover() {
    return nodeMover;
  }

  public NodeSelector getNodeSelector() {
    return nodeSelector;
  }

  public UIDCreator getUidCreator() {
    return uidCreator;
  }

  /**
   * Replacing this flag creates or disposes no features. activate and deactivate only consult it.
   */
  public void setActivated(Boolean activated) {
    this.activated = activated;
  }

  public void setConnectionCreator(ConnectionCreator connectionCreator) {
    this.connectionCreator = connectionCreator;
  }

  public void setDiagram(NodeDiagram diagram) {
    this.diagram = diagram;
  }

  /**
   * These setters only replace references. Features already created keep the old ones until the
   * next activate.
   */
  public void setDiagramComponent(NodeDiagramComponent diagramComponent) {
    this.diagramComponent = diagramComponent;
  }

  public void setJLayeredPane(JLayeredPane jLayeredPane) {
    this.jLayeredPane = jLayeredPane;
  }

  public void setJScrollPane(JScrollPane jScrollPane) {
    this.jScrollPane = jScrollPane;
  }

  public void setMouseWheelZoomer(MouseWheelZoomer mouseWheelZoomer) {
    this.mouseWheelZoomer = mouseWheelZoomer;
  }

  public void setNodeCreator(NodeCreator nodeCreator) {
    this.nodeCreator = nodeCreator;
  }

  public void setNodeMover(NodeMover nodeMover) {
    this.nodeMover = nodeMover;
  }

  public void setNodeSelector(NodeSelector nodeSelector) {
    this.nodeSelector = nodeSelector;
  }

  public void setToolPanel(JPanel toolPanel) {
    this.toolPanel = toolPanel;
  }

  public void setUidCreator(UIDCreator uidCreator) {
    this.uidCreator = uidCreator;
  }
  
  /**
   * If a Factory is registered at the NodeWorkbench, it is used to create
   * NodeWorkbench instances instead of a call to the NodeWorkbench's default constructor.
   * This allows, for example, the use of a custom subclass of NodeWorkbench to be instantiated.  
   */
  public static interface Factory {
	public NodeWorkbench createNodeWorkbench(NodeDiagram diagram, NodeDiagramComponent diagramComponent, UIDCreator uidCreator);
  }
}
