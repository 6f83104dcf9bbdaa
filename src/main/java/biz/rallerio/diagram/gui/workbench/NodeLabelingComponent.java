/*
 * Shows a floating editor where a node is about to be created: an empty node drawn with the
 * diagram's own node renderer, with a transparent text field laid over it. Both are sized from the
 * diagram's zoom, which is read once at construction. As text is typed, the drawn node narrows to
 * fit but never grows past its starting width. Enter, Escape or focus loss report the result to
 * the listener, which is expected to remove the component.
 */
package biz.rallerio.diagram.gui.workbench;

import biz.rallerio.diagram.gui.NodeComponent;
import biz.rallerio.diagram.gui.NodeDiagramComponent;

import interfaces.diagram.Node;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Shown when a new node is added.
 * Displays an editiable label-field and informs its listener 
 * if the node should be created or canceled. 
 * 
 * 
 */
public class NodeLabelingComponent extends JLayeredPane {
    
    final JTextField labelField;
    
    private NodeComponent nodePanel;
    /**
     * Fixed at construction and not updated on later zoom changes; the creator cancels the editor
     * when the zoom changes.
     */
    private float zoom;
    Listener listener;
    private NodeDiagramComponent diagramComponent;
    /**
     * Text that counts as no label: confirming it unchanged cancels.
     */
    String initialLabel;
    
    private int nodeWidthAddition = 30;
    private int nodeHeight = 40;
    /**
     * Model width of the node at creation; the drawn node is never wider than this.
     */
    private int maxWidth;
    
    /**
     * Constructor.
     * @param diagramComponent The diagram component
     * @param l The listener
     * @param newLabelText The intial text. Used to prevent creation of nodes with same label as before.
     */
    public NodeLabelingComponent(NodeDiagramComponent diagramComponent, Listener l, String newLabelText) {
        this.diagramComponent = diagramComponent;
        this.listener = l;
        this.initialLabel = newLabelText;
        // A null layout is used because the children are placed with explicit setBounds calls.
        setLayout(null);
        zoom = diagramComponent.getZoom();
        
        int labelWidth = diagramComponent.calculateNodeLabelWidth(newLabelText);
        int width = labelWidth+nodeWidthAddition;
        // The component is the node's size in view pixels, e.g. label width 150 + 30 = 180 at zoom
        // 0.5 gives 90 by 20.
        int zoomW = (int) (width * zoom);
        int zoomH = (int) (nodeHeight * zoom);
        setPreferredSize(new Dimension(zoomW,zoomH));
        
        nodePanel = new NodeComponent(diagramComponent.getNodeRenderer());
        nodePanel.setSwingRenderingHints(diagramComponent.getSwingRenderingHints());
        // The node is built in unzoomed model units; only the panel bounds are zoomed.
        nodePanel.createNode(null, width, nodeHeight);
        maxWidth = width;
        add(nodePanel);
        nodePanel.setBounds(0,0, zoomW, zoomH);
        
        labelField = new LabelField(this, newLabelText);
        int w = labelField.getPreferredSize().width;
        int h = labelField.getPreferredSize().height;
        // The palette layer keeps the field above the node panel in the default layer.
        add(labelField, JLayeredPane.PALETTE_LAYER);
        // The field is centred over the node. The offset turns negative when the field is wider
        // than the node.
        int posX = (zoomW-w)/2;
        int posY = (zoomH-h)/2;
        labelField.setBounds(posX, posY, w, h);
        labelField.requestFocus();
    }
    
    /*
     * (non-Javadoc)
     * @see java.awt.Component#requestFocus()
     */
    public void requestFocus() {
        labelField.requestFocus();
    }
    
    final void updateEmptyNode() {
        int requiredWidth = diagramComponent.calculateNodeLabelWidth(
                labelField.getText());
        // Converts the field width back to model units, e.g. at zoom 2 a field 199 wide gives
        // (199+1)/2 = 100.
        int currentWidth = (int)((labelField.getWidth()+1) / zoom);
        // The node shrinks to fit the text but not below the field width, e.g. text width 60
        // against 100 gives 60+30 = 90.
        int min = Math.min(currentWidth, requiredWidth);
        int width = min + nodeWidthAddition;
        setNodeWidth(width);
    } 
    
    /**
     * Informs a listener about closing the component.
     */
    public interface Listener {
        /**
         * Called when the component is closed by finishing the labeling.
         * @param label The label of the new node.
         */
        public void nodeLabeled(String label);
        
        /**
         * Called when the component is closed without any labeling.
         */
        public void nodeLabelingCanceled();
    }
    
    static class LabelField extends JTextField {
        
        final NodeLabelingComponent owner;
        
        LabelField(NodeLabelingComponent owner, String text) {
            super(text);
            this.owner = owner;
            // The font size follows the zoom, e.g. 12 at zoom 1 and 6 at zoom 0.5, truncated to an
            // int.
            setFont(new Font("SansSerif",Font.PLAIN, (int)(12*owner.zoom)));
            setSelectionColor(new Color(230,230,230));
            // Non-opaque with an empty border so the node drawn beneath shows through.
            setOpaque(false);
            setBorder( BorderFactory.createEmptyBorder());
            setHorizontalAlignment(JTextField.CENTER);
            registerListeners();
            // The whole initial text is selected so the first keystroke replaces it.
            selectAll();
        }
        
        private void registerListeners() {
            
            addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String text = owner.labelField.getText();
                    // Enter creates a node only for text that is non-empty and differs from the
                    // initial text; anything else cancels.
                    if (text!=null && !owner.initialLabel.equals(text) && text.length()!=0) {
                        owner.listener.nodeLabeled(text);
                    } else {
                        owner.listener.nodeLabelingCanceled();
                    }
                }
            });
            addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    // Any loss of focus, such as a click elsewhere, discards the label.
                    owner.listener.nodeLabelingCanceled();
                }
            });
            addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent ev) {
                    if (ev.getKeyCode()==KeyEvent.VK_ESCAPE) {
                        owner.listener.nodeLabelingCanceled();
                    }
                }
            });
            
            // Every kind of text change resizes the drawn node.
            getDocument().addDocumentListener( new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    owner.updateEmptyNode();
                }
                public void removeUpdate(DocumentEvent e) {
                    owner.updateEmptyNode();
                }
                public void changedUpdate(DocumentEvent e) {
                    owner.updateEmptyNode();
                }
            });
        }
    }
    
   private void setNodeWidth(int width) {
       
       // The clamp keeps the node inside the component, whose size was fixed from maxWidth.
       if (width>maxWidth) width=maxWidth;
       
       Node node = nodePanel.getNode();
       // Half of the freed width goes to each side so the narrowed node stays centred, e.g.
       // maxWidth 180 and width 90 put it at x 45.
       node.setX((maxWidth-width)/2);
       node.setWidth(width);
       nodePanel.repaint();
   }

}
