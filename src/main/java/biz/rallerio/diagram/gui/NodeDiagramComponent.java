package biz.rallerio.diagram.gui;

import biz.rallerio.zoom.HasZoom;
import biz.rallerio.zoom.ZoomListener;

import interfaces.diagram.Connection;
import interfaces.diagram.Node;
import interfaces.diagram.NodeDiagram;
import interfaces.diagram.NodeDiagramModificationListener;
import interfaces.diagram.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * The class NodeDiagramComponent provides a JPanel-subclass, that is able to
 * visualize the diagram contained in the NodeDiagram-Object.
 * 
 */
public class NodeDiagramComponent extends JPanel implements
		NodeDiagramModificationListener, HasZoom {

	protected NodeDiagram diagram;

	/**
	 * The renderer for the nodes.
	 */
	private ResourceRenderer nodeRenderer;

	/**
	 * The connection-renderer.
	 */
	private ResourceRenderer connectionRenderer;

	/** stores the zoom factor the diagram is displayed with. */
	private float zoom;

	/** The ZoomListeners getting informed when the zoom changes. */
	private List zoomListeners;

	/**
	 * Stores all Rendering-Hints (anti-aliasing etc.), that should be set
	 * before rendering.
	 */
	private Map swingRenderingHints;

	/**
	 * OffScreenImage used for Buffering.
	 */
	private SoftReference offImageRef;

	/**
	 * boolean used to store, if the OffscreenImage should be used.
	 */
	private boolean useOffImage;

	/** stores the backgroundcolor. */
	private Color bgColor;

	/** The top-left coordinate in pixel. */
	private int topX;

	/** The top-left coordinate in pixel. */
	private int topY;

	/** The border of the diagram in pixel. */
	private int horizontalBorder = 50, verticalBorder = 50;

	/** The Set of selectedNodes. */
	private Set selectedNodes;

	/**
	 * Creates a new NodeDiagramComponent.
	 * 
	 * @param d
	 *            The DiagramToShow.
	 */
	protected NodeDiagramComponent(NodeDiagram d) {
		// store the diagram
		diagram = d;
		// add a listener to this diagramcomponent
		// if the component becomes visible add the diagram as modification
		// listener
		addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent e) {
				// first remove, then add. If the NodeDiagramComponent was
				// already added as ModificationListener, we don't allow
				// multiple ones!
				diagram.removeModificationListener(NodeDiagramComponent.this);
				diagram.addModificationListener(NodeDiagramComponent.this);
				// check the size of this component
				checkSize();
			}

			public void ancestorRemoved(AncestorEvent event) {
				// Unregistering on removal stops a component that is no longer shown from
				// re-rendering on diagram events.
				diagram.removeModificationListener(NodeDiagramComponent.this);
			}

			public void ancestorMoved(AncestorEvent event) {

			}
		});

		// initialize
		selectedNodes = new HashSet();

		nodeRenderer = new BoxNodeRenderer();
		connectionRenderer = new SimpleConnectionRenderer();
		zoomListeners = new ArrayList();
		// Starting from a cleared reference keeps offImageRef non-null, so get() can be called
		// without a null check and a null result always means no image yet.
		offImageRef = new SoftReference(new Object());
		// this is only done to indicate that we have no off Image yet
		offImageRef.clear();
		swingRenderingHints = new HashMap();
		// set the anti-aliasing rendering hint as default hint
		swingRenderingHints.put(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		bgColor = Color.WHITE;
		this.setBackground(bgColor);
		// The component keeps its own off-screen image, so Swing's double buffer is turned off.
		this.setDoubleBuffered(false);
		// per default try to use an offImage
		useOffImage = true;

		// at last but not least, set the zoom factor
		setZoom(1f);

	}

	public static NodeDiagramComponent createInstance(NodeDiagram diagram) {
		return new NodeDiagramComponent(diagram);
	}

	// +++++++++++++++++++RENDERING METHODS+++++++++++++++++++++++++++++++++++++

	/**
	 * This method does the actual painting!
	 */
	public void paint(Graphics g) {

		// get a Graphics2D object
		Graphics2D g2 = (Graphics2D) g;
		// render all stuff to the graphics
		if (useOffImage) {
			// With the buffer, the whole component is rendered into the image and then copied, so
			// no visibility culling happens.
			paintUsingImage(g2);
		} else {
			render(g2);
		}
	}

	/**
	 * This method paints the resource via double buffering (using a
	 * OffScreenImage).
	 * 
	 * @param g
	 *            The graphics, to paint into.
	 */
	protected void paintUsingImage(Graphics g) {
		// The soft reference may have been cleared by the garbage collector, which is then treated
		// like a missing or resized image.
		BufferedImage offImage = (BufferedImage) offImageRef.get();
		// create a new image if there is none or the size has changed
		if (offImage == null || offImage.getHeight() != this.getHeight()
				|| offImage.getWidth() != this.getWidth()) {
			try {
				// BufferedImage rejects a width or height of 0, and a very large component may run
				// out of memory. Both land in the catch below and switch to direct rendering.
				offImage = new BufferedImage(getWidth(), getHeight(),
						BufferedImage.TYPE_3BYTE_BGR);
				// This must be stored before updateOffImage, which reads the image back from
				// offImageRef.
				offImageRef = new SoftReference(offImage);
				// update the image
				updateOffImage();
			} catch (Throwable ex) {
				// Direct rendering stays active until checkSize sees the component shrink.
				System.out.println("Caught Exception: " + ex);
				System.out.println("Deactivating double buffer");
				offImage = null;
				offImageRef.clear();
				System.gc();
				useOffImage = false;
				// retry!
				this.repaint();
				return;
			}
		}
		// This locks the same image object as updateOffImage, so the copy waits while the image is
		// being rendered.
		synchronized (offImage) {
			g.drawImage(offImage, 0, 0, null);
		}
	}

	/**
	 * This method updates the offScreenImage (if existing) by drawing the
	 * content onto it. After this method all actual content of the
	 * NodeDiagramComponent should be stored on it.
	 */
	public void updateOffImage() {
		// retrieve the image from the soft reference first
		BufferedImage offImage = (BufferedImage) offImageRef.get();

		// Without an image nothing is rendered here; the next paintUsingImage creates and fills
		// it.
		if (offImage != null && useOffImage) {
			Graphics2D g = (Graphics2D) offImage.getGraphics();
			synchronized (offImage) {
				// now make the offscreenrendering
				render(g);
			}
			g.dispose();
		}

	}

	/**
	 * This method renders all parts of the nodediagramcomponent to a given
	 * graphics.
	 * 
	 * @param g2
	 *            the graphics to render on.
	 */
	public void render(Graphics2D g2) {
		// set all custom rendering hints first
		if (!swingRenderingHints.isEmpty())
			g2.addRenderingHints(swingRenderingHints);
		// call rendering nested methods
		renderBackground(g2);
		// Connections are drawn before nodes, so the nodes cover the line ends.
		renderConnections(g2);
		renderNodes(g2);

	}

	/**
	 * This method renders the background.
	 * 
	 * @param g
	 *            The graphics to paint into.
	 */
	protected void renderBackground(Graphics2D g) {
		// set the backgroundcolor
		g.setColor(bgColor);
		// fill all
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	/**
	 * Gets the rectangle in the data-coordiates, that is visible in the current
	 * view. The rectangle is moved by an additional value to the top and left
	 * and grown by twice it in width and height, so it is larger on every side.
	 * 
	 * @param additional
	 *            The additional value.
	 * @return The rectangle.
	 */
	protected Rectangle getVisibleDataCoordinates(int additional) {
		// get the rectangle
		Rectangle visibleView = getVisibleRect();
		// Example with zoom 2 and topX -30: view x 100 becomes 100 / 2 - 30 = 20 in data
		// coordinates.
		Point p1 = translateViewCoordinates(visibleView.x, visibleView.y);
		Point p2 = translateViewCoordinates(visibleView.x + visibleView.width,
				visibleView.y + visibleView.height);
		// let the rect be a little larger
		return new Rectangle(p1.x - additional, p1.y - additional, p2.x - p1.x
				+ 2 * additional, p2.y - p1.y + 2 * additional);
	}

	/**
	 * This method draws all connections between the nodes by invoking the
	 * connectionRenderer of this component.
	 * 
	 * @param g
	 *            The graphics to paint into.
	 */
	protected void renderConnections(Graphics2D g) {
		// get the connection renderer
		ResourceRenderer connectionRenderer = this.connectionRenderer;

		// at first set the offset
		connectionRenderer.setOffset(-topX, -topY);
		// now set the zoom
		connectionRenderer.setZoom(zoom);
		// fetch the list of connections from the diagram
		List connections = diagram.getConnections();
		// iterate over all connections
		Iterator i = connections.iterator();

		// stores if the visibility of a connection has to be checked before
		// rendering it
		boolean renderConnection;

		// this is only done, when we're not using an offImage for rendering,
		// because otherwise all is painted anyway!
		// we only need to render the connections, that actually touch the
		// visible rectangle
		Rectangle visible = getVisibleDataCoordinates(10);
		// Culling is only needed for direct rendering, because the off-screen image is the full
		// component size and must hold every connection.
		renderConnection = !useOffImage;

		while (i.hasNext()) {
			// get the connection, that should be drawn
			Connection connection = (Connection) i.next();

			// we only should render those connections, that touch the visible
			// rect!
			if (renderConnection) {
				// get the source and the destination
				Resource res1 = connection.getSource();
				Resource res2 = connection.getDestination();
				// Connections whose ends are not both Nodes are never culled and always go to the
				// renderer.
				if (res1 instanceof Node && res2 instanceof Node) {
					// now cast it
					Node node1 = (Node) res1;
					Node node2 = (Node) res2;

					// at first, build the bounding rectangle of the connection
					Rectangle rect1 = new Rectangle(node1.getX(), node1.getY(),
							node1.getWidth(), node1.getHeight());
					Rectangle rect2 = new Rectangle(node2.getX(), node2.getY(),
							node2.getWidth(), node2.getHeight());
					// build the union of the two recatngles
					Rectangle union = rect1.union(rect2);
					// now check if the union intersects the visible rect
					if (!union.intersects(visible))
						continue;
				}
			}
			connectionRenderer.render(g, connection);
		}

	}

	/**
	 * This method renders all nodes in the current visible rectangle by
	 * invoking the noderenderer of this component. The
	 * backgroundrectangle filling the whole component is not rendered!
	 * 
	 * @param g
	 *            The graphics to paint into.
	 */
	protected void renderNodes(Graphics2D g) {
		// get the node renderer
		ResourceRenderer nodeRenderer = this.nodeRenderer;

		// at first set the offset
		nodeRenderer.setOffset(-topX, -topY);
		// now set the zoom
		nodeRenderer.setZoom(zoom);
		// this propertymap is used for the selected nodes
		Map selectedProperties = new HashMap();
		// set the property that indicates selection
		selectedProperties.put(ResourceRenderer.KEY_SELECTED,
				ResourceRenderer.VALUE_TRUE);

		// stores if the visibility of a node has to be checked before
		// rendering it
		boolean renderNode;

		// this is only done, when we're not using an offImage for rendering,
		// because otherwise all is painted anyway!
		// we only need to render the nodes, that are actually visible!
		Rectangle visible = getVisibleDataCoordinates(10);
		// Culling only applies to direct rendering, for the same reason as with connections.
		renderNode = !useOffImage;

		// fetch the list of nodes from the diagram
		List nodes = diagram.getNodes();
		// iterate over all nodes
		Iterator i = nodes.iterator();
		while (i.hasNext()) {
			// get the node, that should be drawn
			Node node = (Node) i.next();

			if (renderNode) {
				// check where the node is!
				Rectangle nodeRect = new Rectangle(node.getX(), node.getY(),
						node.getWidth(), node.getHeight());
				if (!nodeRect.intersects(visible))
					continue;
			}
			// and as well check if this is a selected node!
			if (selectedNodes.contains(node))
				nodeRenderer.render(g, node, selectedProperties);
			else
				nodeRenderer.render(g, node);
		}
	}

	/**
	 * This method checks the calculated size of the nodediagram against the
	 * size of component. If they don't fit, the size of the
	 * nodediagramcomponent must be corrected.
	 */
	protected void checkSize() {
		// get diagram size
		Rectangle rect = diagram.getBounds();
		// calculate the preferred size
		// the minimum x and y
		int x = rect.x;
		// Example: bounds x 20, y -30, width 100, height 80 and borders of 50 give width 100 + 100
		// + 20 = 220 and height 80 + 100 = 180. The negative y is not added. At zoom 2 that
		// becomes 440 x 360.
		int y = rect.y;
		// get the width, the preferred size of the component is
		int width = rect.width + 2 * horizontalBorder;
		// and as well the height
		int height = rect.height + 2 * verticalBorder;
		// if the x or y of the rectangle is > 0 add it to the preferred size as
		// offset
		if (x > 0)
			width = width + x;
		if (y > 0)
			height = height + y;
		// now as well adjust with the zoom factor
		height = (int) (height * zoom);
		width = (int) (width * zoom);
		// now set the size if it has changed
		Dimension size = getPreferredSize();
		if (width != size.width || height != size.height) {
			// A buffer switched off after a failed allocation is retried once the new area is
			// smaller than the current one.
			if (!useOffImage) {
				// check if the new size is smaller!
				if (width * height < getHeight() * getWidth()) {
					useOffImage = true;
					System.out.println("Reactivating double buffer");
				}
			}

			// Only the preferred size is set. getWidth and getHeight change after the parent lays
			// the component out again.
			this.setPreferredSize(new Dimension(width, height));
			revalidate();
		}
		// now it may be, that the x or y is < 0
		// if that is not the case topX is 0 anyway, so we just calculate here
		int tx = Math.min(x - horizontalBorder, 0);
		int ty = Math.min(y - verticalBorder, 0);
		// only repaint if the top-left coordinate has changed
		if (topX != tx || topY != ty) {
			topX = tx;
			topY = ty;
			// topX and topY shift every drawn position, so any change needs a full repaint.
			repaint();
		}
	}

	/**
	 * This method notices the NodeDiagramComponent, that modifications were
	 * done. The Component updates its size and then does it best to update the
	 * offImage (if its activated). This might be a rather slow method!
	 */
	public void updateVisual() {
		// check size of Components
		checkSize();
		// check if the offScreenImage has to be repainted
		if (useOffImage) {
			// The whole diagram is re-rendered into the image on every call.
			updateOffImage();
		}
		// the following call is very important. Painting is not done without
		// it!
		repaint();
	}

	/**
	 * Sets the zoom-factor of the NodeDiagramComponent.
	 * 
	 * @param zoom
	 *            The zoom to set.
	 */
	public void setZoom(float zoom) {
		// zoom starts at 0, so the constructor's setZoom(1f) always passes this exact comparison
		// and runs the first updateVisual. The diagram must therefore be non-null at construction.
		if (this.zoom == zoom)
			return;
		// set zoom
		this.zoom = zoom;
		// update
		updateVisual();
		// inform the ZoomListeners!
		fireZoomListeners();

	}

	/**
	 * Calls all ZoomListeners with the current zoom factor.
	 */
	private void fireZoomListeners() {
		// Listeners run while the list is being iterated. A listener that adds or removes zoom
		// listeners inside zoomChanged makes the iterator throw ConcurrentModificationException.
		synchronized (zoomListeners) {
			Iterator i = zoomListeners.iterator();
			while (i.hasNext()) {
				ZoomListener l = (ZoomListener) i.next();
				l.zoomChanged(this, zoom);
			}
		}
	}

	/**
	 * Gets the zoom of the NodeDiagramComponent.
	 * 
	 * @return The current zoom of the Component.
	 */
	public float getZoom() {
		return zoom;
	}

	/**
	 * translates the coordinates of the view to the coordinates in diagram. The
	 * coordinates of the view are in pixel (with no offset) the data
	 * coordinates in pixel with an offset to the left top. The origin of the
	 * coordinate systems is always in the left top corner.
	 * 
	 * @param p
	 *            The point in view coordinates.
	 * @return the point in data coordinates.
	 */
	public Point translateViewCoordinates(Point p) {
		return translateViewCoordinates(p.x, p.y);
	}

	/**
	 * Translates the coordinates of the view to the coordinates in diagram. The
	 * coordinates of the view are in pixel (with no offset) the data
	 * coordinates in pixel with an offset to the left top. The origin of the
	 * coordinate systems is always in the left top corner.
	 * 
	 * @param x
	 *            The x-coordinate in view coordinates.
	 * @param y
	 *            The y-coordinate in view coordinates.
	 * @return the point in data coordinates.
	 */
	public Point translateViewCoordinates(int x, int y) {
		// The cast truncates toward zero, so with zoom 2, view x 101 and 100 both map to data x 20
		// when topX is -30.
		x = (int) (x / zoom) + topX;
		y = (int) (y / zoom) + topY;
		return new Point(x, y);

	}

	/**
	 * Translates the coordinates of the diagram to the view. The coordinates of
	 * the view are in pixel (with no offset) the data coordinates in pixel with
	 * an offset to the left top. The origin of the coordinate systems is always
	 * in the left top corner.
	 * 
	 * @param p
	 *            The point in data coordinates.
	 * @return The point in view coordinates.
	 */
	public Point translateDataCoordinates(Point p) {
		return translateDataCoordinates(p.x, p.y);
	}

	/**
	 * Translates the coordinates of the diagram to the view. The coordinates of
	 * the view are in pixel (with no offset) the data coordinates in pixel with
	 * an offset to the left top. The origin of the coordinate systems is always
	 * in the left top corner.
	 * 
	 * @param x
	 *            The x-coordinate in data coordinates, that should be
	 *            translated.
	 * @param y
	 *            The y-coordinate in data coordinates, that should be
	 *            translated.
	 * @return The point in view coordinates.
	 */
	public Point translateDataCoordinates(int x, int y) {
		// This is the inverse of translateViewCoordinates: with zoom 2 and topX -30, data x 20
		// gives (20 + 30) * 2 = 100.
		x = (int) ((x - topX) * zoom);
		y = (int) ((y - topY) * zoom);

		return new Point(x, y);
	}

	/**
	 * Registers a zoom-listener which will be informed about the zoom-changes
	 * of the NodeDiagramComponent.
	 * 
	 * @param listener
	 *            The listener to add.
	 */
	public void addZoomListener(ZoomListener listener) {
		synchronized (zoomListeners) {
			zoomListeners.add(listener);
		}
	}

	/**
	 * Removes (unregisters) a previously added zoom-listener.
	 * 
	 * @param listener
	 *            The listener to remove.
	 */
	public void removeZoomListener(ZoomListener listener) {
		synchronized (zoomListeners) {
			zoomListeners.remove(listener);
		}
	}

	/**
	 * This method gets all selected nodes of the Diagram.
	 * 
	 * @return all currently selected nodes.
	 */
	public Set getSelectedNodes() {
		// This returns the live set. The selection methods replace it instead of mutating it, so a
		// reference obtained earlier keeps the old selection.
		return selectedNodes;
	}

	/**
	 * Sets the selected node. This call automatically removes all currently
	 * selected nodes and sets node as selected node!
	 * 
	 * @param node
	 *            The node that should be selected, all other nodes are
	 *            deselected.
	 */
	public void setSelectedNode(Node node) {

		Set old = selectedNodes;

		selectedNodes = new HashSet();
		selectedNodes.add(node);
		updateVisual();
		// firePropertyChange sends nothing when the old and new sets are equal, for example when
		// the same single node is selected again.
		firePropertyChange("SelectedNodes", old, selectedNodes);
	}

	/**
	 * Adds the node to the set of currently selected nodes.
	 * 
	 * @param node
	 *            The node, that should be added to the current selection.
	 */
	public void addSelectedNode(Node node) {
		// An already selected node causes no repaint and no event.
		if (selectedNodes.contains(node))
			return;
		Set old = selectedNodes;
		// The old set is copied, so listeners receive an old value that stays unchanged.
		selectedNodes = new HashSet(old);

		selectedNodes.add(node);
		updateVisual();
		firePropertyChange("SelectedNodes", old, selectedNodes);
	}

	/**
	 * This method adds all Nodes in the Set 'nodes' to the currently selected
	 * nodes.
	 * 
	 * @param nodes
	 *            The Set with Nodes, that should be added to the current
	 *            selection.
	 */
	public void addSelectedNodes(Set nodes) {
		// Both an empty set and a set of nodes that are all selected already pass containsAll and
		// return without an event.
		if (nodes == null || selectedNodes.containsAll(nodes))
			return;
		Set old = selectedNodes;
		selectedNodes = new HashSet(old);

		selectedNodes.addAll(nodes);
		updateVisual();
		firePropertyChange("SelectedNodes", old, selectedNodes);
	}

	/**
	 * Gets the ResourceRenderer used to render the nodes.
	 * 
	 * @return The ResourceRenderer used to render the nodes.
	 */
	public ResourceRenderer getNodeRenderer() {
		return nodeRenderer;
	}

	/**
	 * Sets the ResourceRenderer for the nodes.
	 * 
	 * @param nodeRenderer
	 *            The ResourceRenderer for the nodes.
	 */
	public void setNodeRenderer(ResourceRenderer nodeRenderer) {
		// This triggers no repaint; the renderer is used from the next render on.
		this.nodeRenderer = nodeRenderer;
	}

	/**
	 * Gets the ResourceRenderer for the connections.
	 * 
	 * @return The ResourceRenderer for the connections.
	 */
	public ResourceRenderer getConnectionRenderer() {
		return connectionRenderer;
	}

	/**
	 * Sets the connection-renderer for the diagramcomponent.
	 * 
	 * @param connectionRenderer
	 *            The ResourceRenderer responsible for rendering the connections
	 *            inside the diagram.
	 */
	public void setConnectionRenderer(ResourceRenderer connectionRenderer) {
		// This triggers no repaint; the renderer is used from the next render on.
		this.connectionRenderer = connectionRenderer;
	}

	/**
	 * Adds a swing rendering hint, that should be used to render the diagram to
	 * a graphics object. ATTENTION: The rendering hints are added to the
	 * already existing hints, thus you might want to only add rendering hints
	 * and not set your own.
	 * 
	 * @param key
	 *            The key of the hint.
	 * @param value
	 *            The value of the hint for the key.
	 */
	public void addSwingRenderingHint(Object key, Object value) {
		swingRenderingHints.put(key, value);
		// The hint takes effect only through a re-render, which updateVisual does here.
		updateVisual();
	}

	/**
	 * Returns the map with all swing rendering hints, thus hints that are
	 * applied when rendering the diagram with swing code.
	 * 
	 * @return The map with swing rendering hints.
	 */
	public Map getSwingRenderingHints() {
		return swingRenderingHints;
	}

	/**
	 * Sets the map with swing rendering hints.
	 * 
	 * @param swingRenderingHints
	 *            Stores the rendering hints.
	 */
	public void setSwingRenderingHints(Map swingRenderingHints) {
		// render calls isEmpty on this map, so it must not be null. Nothing is re-rendered here.
		this.swingRenderingHints = swingRenderingHints;
	}

	/**
	 * This method calculates the width (in pixels), that the label of a node
	 * would have, when rendered based on the current nodeRendererproperties.
	 * 
	 * @return The width, the label of a node would have.
	 */
	public int calculateNodeLabelWidth(String label) {

		// now get a font metrics
		String fontName = "SansSerif";
		int fontSize = 12;
		try {
			Map properties = getNodeRenderer().getRenderingProperties();
			// A missing property or a value of the wrong type throws here and is caught, which
			// keeps SansSerif 12.
			int fs = ((Integer) properties
					.get(ResourceRenderer.KEY_DEFAULT_FONT_SIZE)).intValue();
			String fn = (String) properties
					.get(ResourceRenderer.KEY_DEFAULT_FONT_NAME);
			// Both values are taken together, and only if the size is positive and a name is
			// given.
			if (fs > 0 && fn != null) {
				fontName = fn;
				fontSize = fs;
			}
		} catch (Exception ex) {
			// keep the default font
		}
		// create the font
		Font font = new Font(fontName, Font.PLAIN, fontSize);
		// getGraphics returns null while the component is not displayable, which ends in a
		// NullPointerException here.
		Graphics g = getGraphics();
		FontMetrics fm = g.getFontMetrics(font);
		g.dispose();
		return fm.stringWidth(label);
	}

	/**
	 * This method calculates the width (in pixels), that the label of a node
	 * would have, based on the current zoom and the current renderer settings.
	 * 
	 * @return The zoomed width a label would have.
	 */
	public int calculateZoomedNodeLabelWidth(String label) {
		// Example: an unzoomed width of 50 at zoom 1.5 gives 75, truncated toward zero.
		return (int) (calculateNodeLabelWidth(label) * zoom);
	}

	/**
	 * This method is invoked, when the Diagram that is represented by the
	 * Component has been modified in comparison to the last update!
	 * 
	 * @param nodeDiagram
	 *            The nodeDiagram the event is thrown by.
	 */
	public void diagramModifiedEvent(NodeDiagram nodeDiagram) {
		// Every diagram event leads to a size check and a full re-render of the off-screen image.
		updateVisual();

	}

	/**
	 * This method is invoked, when a resource was added to the NodeDiagram.
	 * 
	 * @param nodeDiagram
	 *            The nodeDiagram the event is thrown by.
	 * @param resource
	 *            The resource, that has been added.
	 */
	public void resourceAddedEvent(NodeDiagram nodeDiagram, Object resource) {
		updateVisual();
	}

	/**
	 * This method is invoked, when a resource was modified.
	 * 
	 * @param nodeDiagram
	 *            The nodeDiagram the event is thrown by.
	 * @param resource
	 *            The resource, that has been modified.
	 */
	public void resourceModifiedEvent(NodeDiagram nodeDiagram, Object resource) {
		updateVisual();
	}

	/**
	 * Gets the border used as free space around the diagram.
	 * 
	 * @return The border used as free space around the diagram.
	 */
	public int getHorizontalBorder() {
		return horizontalBorder;
	}

	/**
	 * Gets the border used as free space around the diagram.
	 * 
	 * @return The border used as free space around the diagram.
	 */
	public int getVerticalBorder() {
		return verticalBorder;
	}

	/**
	 * Sets the horizontal free space around the diagram.
	 * 
	 * @param horizontalBorder
	 *            The horizontal free space around the diagram.
	 */
	public void setHorizontalBorder(int horizontalBorder) {
		// Takes effect on the next checkSize, which recomputes the preferred size and topX.
		this.horizontalBorder = horizontalBorder;
	}

	/**
	 * Sets the vertical free space around the diagram.
	 * 
	 * @param verticalBorder
	 *            The vertical free space around the diagram.
	 */
	public void setVerticalBorder(int verticalBorder) {
		// Takes effect on the next checkSize, which recomputes the preferred size and topY.
		this.verticalBorder = verticalBorder;
	}
}
