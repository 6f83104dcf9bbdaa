/*
 * Turns a left click on an empty spot of the diagram view into a new node. The click opens a
 * labeling editor over the view in the layered pane. The editor reports back through nodeLabeled,
 * which sizes the node and adds it centred on the clicked model point, or through
 * nodeLabelingCanceled, which only removes the editor. A zoom change cancels an open editor, and
 * at most one editor is open at a time.
 */
package biz.rallerio.diagram.gui.workbench;

import biz.rallerio.diagram.SimpleNode;
import biz.rallerio.diagram.UIDCreator;
import biz.rallerio.diagram.gui.NodeDiagramComponent;
import biz.rallerio.zoom.HasZoom;
import biz.rallerio.zoom.ZoomListener;

import interfaces.diagram.Node;
import interfaces.diagram.NodeDiagram;
import interfaces.diagram.Resource;
import interfaces.diagram.ResourceFactory;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLayeredPane;

/**
 * Handles the user interactions for creating nodes.
 * Therefore it observes the given viewer-component and
 * controls the given graph. 
 * 
 * 
 */
public class NodeCreator implements NodeLabelingComponent.Listener, ZoomListener {
    
    private NodeDiagram diagram;
    private NodeDiagramComponent diagramComponent;
    private JLayeredPane layeredPane;
    private UIDCreator uidCreator;
    private MouseListener mouseListener;
    /**
     * Creates the node instances and can be replaced through setNodeFactory.
     */
    protected ResourceFactory nodeFactory;
    
    /**
     * Initial editor text. NodeLabelingComponent treats confirming it unchanged as a cancel, so no
     * node gets this label.
     */
    private String newLabelText = "Please label your new node";
    /**
     * Padding added to the measured label width to get the node width.
     */
    private int nodeWidthAddition = 30;
    /**
     * Fixed model height of every node created here.
     */
    private int nodeHeight = 40;
    private float zoom;
    
    /**
     * Non-null exactly while a labeling editor is open, which blocks a second editor.
     */
    private Component labelComponent;
    /**
     * Model coordinates of the click, kept until the label is confirmed and then used as the
     * node's centre.
     */
    private int middleX;
    private int middleY;
    
    /**
     * Constructor.
     * @param diagram The diagram to observe
     * @param diagramComponent The diagram component to take controll
     * @param layeredPane The diagram components parent
     * @param uidCreator The uidCreator for the new nodes
     */
   public NodeCreator(NodeDiagram diagram, NodeDiagramComponent diagramComponent, JLayeredPane layeredPane, UIDCreator uidCreator) {
        this.diagram = diagram;
        this.diagramComponent = diagramComponent;
        this.layeredPane = layeredPane;
        this.uidCreator = uidCreator;
        nodeFactory = new SimpleNode.Factory();
        
        mouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only the primary button creates nodes. ConnectionCreator handles the other
                // buttons and ignores BUTTON1.
                if (e.getButton()!=MouseEvent.BUTTON1) {
                    return;
                }
                checkMouseClick(e.getX(), e.getY()); 
            }
        };
        diagramComponent.addMouseListener(mouseListener);
        // Registered so that an editor sized at the old zoom is cancelled when the zoom changes.
        diagramComponent.addZoomListener(this);
    }
    
    protected void checkMouseClick(int vx, int vy) {
        // A click while an editor is open is ignored.
        if (labelComponent!=null) return;
        
        Point model = diagramComponent.translateViewCoordinates(vx, vy);
        Resource r = diagram.testHit(model.x, model.y);
        // Only clicks on empty space create a node; a click on any existing resource does nothing
        // here.
        if (r!=null) return;
        
        middleX = model.x;
        middleY = model.y;
        
        labelComponent = new NodeLabelingComponent(diagramComponent, this, newLabelText);
        layeredPane.add(labelComponent, JLayeredPane.PALETTE_LAYER);
        
        int w = labelComponent.getPreferredSize().width;
        int h = labelComponent.getPreferredSize().height;
        // The editor is centred on the click point in view coordinates, e.g. a 100x40 editor
        // clicked at (300,200) is placed at (250,180).
        labelComponent.setBounds(vx-(w/2), vy-(h/2), w, h);
        // Focus goes into the text field so typing can start at once; losing it later cancels.
        labelComponent.requestFocus();
    }
   
   public void nodeLabeled(String label) {
       // The editor is removed before the node is added. Clearing the field makes any later cancel
       // call, such as one from focus loss, a no-op.
       if (labelComponent!=null) {
           layeredPane.remove(labelComponent);
           labelComponent = null;
       }
       
       int labelWidth = diagramComponent.calculateNodeLabelWidth(label);
       int width = labelWidth+nodeWidthAddition;
       // Example: label width 70 gives width 100, and a click at model (200,150) makes the node
       // span x 150 to 250 and y 130 to 170.
       Node node = createNode(label, middleX-width/2, middleY-nodeHeight/2, width, nodeHeight);
       diagram.add(node);
   }
   
   protected Node createNode(String label, int x, int y, int width, int height) {
       Node node = (Node)nodeFactory.createInstance();
       node.setX(x);
       node.setY(y);
       node.setWidth(width);
       node.setHeight(height);
       node.setLabel(label);
       node.setUID(uidCreator.getUID());
       return node;
   }
   
   public void nodeLabelingCanceled() {
       // Returns early, so repeated cancel calls such as Escape followed by focus loss do no harm.
       if (labelComponent==null) return;
       layeredPane.remove(labelComponent);
       labelComponent = null;
       // The repaint clears the area the editor covered.
       diagramComponent.repaint();
   }
   
    public void zoomChanged(HasZoom source, float newZoomFactor) {
        nodeLabelingCanceled();
    }
    
    /**
     * Frees the resources.
     */
    public void dispose() {
        // An open editor and both listeners are removed before the references are cleared. After
        // dispose this object cannot be used again.
        nodeLabelingCanceled();
        diagramComponent.removeMouseListener(mouseListener);
        mouseListener = null;
        diagramComponent.removeZoomListener(this);
        diagramComponent = null;
        diagram = null;
        uidCreator = null;
        layeredPane = null;
    }

    
    /**
     * Sets the node factory. As Default a SimpleNode factory is used.
     * @param factory The node factory
     */
    public void setNodeFactory(ResourceFactory factory) {
        // Affects only nodes created after this call.
        this.nodeFactory = factory;
    }

}
