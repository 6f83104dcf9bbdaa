package biz.rallerio.diagram.gui.overview;

import biz.rallerio.diagram.gui.NodeDiagramComponent;

import interfaces.diagram.NodeDiagram;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Component optimized for showing the overall diagram.
 * Zoom level is adjusted automatically when the size changes.
 * The rendering is optimized for overall viewing but lacks details.
 * 
 * 
 */
public class OverviewNodeDiagramComponent extends NodeDiagramComponent {
    
    /**
     * A width of 0 means the zoom follows the component's own size. Any other value makes
     * adjustZoom use fixedWidth and fixedHeight as the target area.
     */
    int fixedWidth;
    int fixedHeight;
    
    /**
     * Constructer, componente automatically changes shape.
     * @param d The diagram to render
     */
    public OverviewNodeDiagramComponent(NodeDiagram d) {
        this(d,0,0);
    }
    
    /**
     * Constructor, component has a fixed size.
     * @param d The diagram to render
     * @param width The width
     * @param height The height
     */
    public OverviewNodeDiagramComponent(NodeDiagram d, int width, int height) {
        super(d);
        fixedWidth = width;
        fixedHeight = height;
        setHorizontalBorder(5);
        setVerticalBorder(5);
        setNodeRenderer(new FastNodeRenderer());
        setConnectionRenderer(new FastConnectionRenderer());
        // The zoom is recomputed whenever the preferred size changes.
        addPropertyChangeListener("preferredSize", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                adjustZoom();
            }
        });
        // Resize tracking is only registered when no fixed size was given.
        if (width <= 0) {
            addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    adjustZoom();
                }
            });
        }
        adjustZoom();
    }
    
    /**
     * Picks the largest zoom at which the diagram bounds plus both borders fit the target area.
     * Example: bounds 400x300 at the origin with border 5 gives 410x310. A 205x155 target then
     * gives min(0.5, 0.5) = 0.5.
     */
    final void adjustZoom() {
        Rectangle bounds = diagram.getBounds();
        int x = bounds.x;
        int y = bounds.y;
        int width = bounds.width                                   
                + 2 * getHorizontalBorder();
        int height = bounds.height                                 
                + 2 * getVerticalBorder();
        // A positive origin adds the empty space between 0 and the diagram. A negative origin adds
        // nothing.
        if (x>0) {
            width+=x;
        }
        if (y>0) {
            height+=y;
        }
        
        int w,h;
        if (fixedWidth!=0) {
            w=fixedWidth;
            h=fixedHeight;
        }
        else {
            // Before layout the component size is 0, which gives a zoom of 0 until a resize event
            // arrives.
            w=getWidth();
            h=getHeight();
        }
        
        float zoomW = ((float)w) / width;
        float zoomH = ((float)h) / height;
        setZoom(Math.min(zoomW, zoomH));

    }

}
