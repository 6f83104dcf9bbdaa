/*
 * Hosts a NodeDiagramComponent in a layered pane and keeps their sizes in step. The pane adopts
 * the diagram's preferred size, and the diagram is stretched to at least the pane's current size.
 * adjustSize runs when the diagram's preferred size changes, when the pane is resized and on each
 * validate.
 */
package biz.rallerio.diagram.gui;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLayeredPane;

public class LayeredNodeDiagramComponent extends JLayeredPane {

    private NodeDiagramComponent diagramComponent;
    
    public LayeredNodeDiagramComponent(NodeDiagramComponent diagramComponent){
        this.diagramComponent = diagramComponent;
        diagramComponent.addPropertyChangeListener("preferredSize", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
               adjustSize();
            }
        });
        
        
        addComponentListener(new ComponentAdapter() {

            public void componentResized(ComponentEvent e) {
                adjustSize();
            }

            
        });
        
        // A JLayeredPane has no layout manager by default, so the child's bounds must be set by
        // hand, as adjustSize does.
        add(diagramComponent);
        adjustSize();
    }
    
    public void validate() {
         adjustSize();
         super.validate();
         
    }

    /**
     * Taking the larger value for each side lets the diagram fill a pane bigger than it needs
     * while still growing past the pane when its content does. Example: a pane of 800x600 and a
     * preferred size of 500x900 give bounds of 800x900.
     */
    public void adjustSize(){
        Dimension preferredSize = diagramComponent.getPreferredSize();
        setPreferredSize(preferredSize);
        
        int width = Math.max(getWidth(), preferredSize.width);
        int height = Math.max(getHeight(), preferredSize.height);
        
        
        diagramComponent.setBounds(0, 0, width, height);
    }
    
    
    
}
