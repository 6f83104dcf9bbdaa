package biz.rallerio.diagram.gui.workbench;

import biz.rallerio.diagram.SimpleConnection;
import biz.rallerio.diagram.UIDCreator;
import biz.rallerio.diagram.gui.NodeDiagramComponent;

import interfaces.diagram.Connection;
import interfaces.diagram.Node;
import interfaces.diagram.NodeDiagram;
import interfaces.diagram.Resource;
import interfaces.diagram.ResourceFactory;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Set;

/**
 * Handles the user interactions for creating connections.
 * Therefore it observes the given viewer-component and
 * controls the given graph. 
 * 
 * 
 */
public class ConnectionCreator {
   
    private NodeDiagram diagram;
    private NodeDiagramComponent diagramComponent;
    private UIDCreator uidCreator;
    private MouseListener mouseListener;
    private ResourceFactory connectionFactory;
    
    /**
     * Constructor.
     * @param diagram The diagram to observer
     * @param diagramComponent The viewer to control
     * @param uidCreator The UID creator for the created nodes
     */
    public ConnectionCreator(NodeDiagram diagram, NodeDiagramComponent diagramComponent, UIDCreator uidCreator) {
        this.diagram = diagram;
        this.diagramComponent = diagramComponent;
        this.uidCreator = uidCreator;
        connectionFactory = new SimpleConnection.Factory();
        
        mouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Left clicks are left to selection and to NodeCreator, which reacts only to
                // BUTTON1. Any other button may create connections.
                if (e.getButton()==MouseEvent.BUTTON1) {
                    return;
                }
                checkMouseClick(e.getX(), e.getY()); 
            }
        };
        diagramComponent.addMouseListener(mouseListener);
    }
    
    /**
     * Connects every selected node to the clicked node, one connection each. Does nothing if the
     * selection is empty or null, if the click misses, if it hits something other than a Node, or
     * if it hits a selected node, so no node is connected to itself.
     */
    final void checkMouseClick(int vx, int vy) {
        Set selected = diagramComponent.getSelectedNodes();
        if (selected==null || selected.isEmpty()) return;
        
        // testHit works in model coordinates, so the view pixels are translated first.
        Point model = diagramComponent.translateViewCoordinates(vx, vy);
        Resource r = diagram.testHit(model.x, model.y);
        if (r==null) return;
        if (!(r instanceof Node)) return;
        Node destination = (Node)r;
        if (selected.contains(destination)) return;
        
        Iterator iter = selected.iterator();
        while (iter.hasNext()) {
            // The selection is expected to hold only Nodes; any other element fails this cast.
            Node source = (Node)iter.next();
            // Existing connections are not checked, so clicking the same target again adds another
            // set.
            Connection connection = createConnection(source, destination);
            diagram.add(connection);
        }
        
    }
    
    /**
     * Creates a connection.
     */
    protected Connection createConnection(Node n1, Node n2) {
        // The factory must produce a Connection, or this cast fails.
        Connection c = (Connection)connectionFactory.createInstance();
        c.setUID(uidCreator.getUID());
        c.setSource(n1);
        c.setDestination(n2);
        return c;
    }
    
    /**
     * Frees the resources.
     */
    public void dispose() {
        // The listener must be removed before the component reference is cleared. After dispose
        // this object cannot be used again.
        diagramComponent.removeMouseListener(mouseListener);
        mouseListener = null;
        diagramComponent = null;
        diagram = null;
        uidCreator = null;
    }
    
    /**
     * Sets the connection factory. As Default a SimpleConnection factory is used.
     * @param factory The connection factory
     */
    public void setConnectionFactory(ResourceFactory factory) {
        // Applies only to connections created after this call.
        this.connectionFactory = factory;
    }

}
