package biz.rallerio.diagram.gui;

import interfaces.diagram.Connection;
import interfaces.diagram.Node;
import interfaces.diagram.Resource;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Map;

/**
 * This is the simplest possible connection between two nodes. It just draws
 * straight lines between the connected nodes.
 * 
 */
public class SimpleConnectionRenderer extends AbstractResourceRenderer {

	/** The color used for the line. */
	private Color lineColor;

	/** The color used for the circles at the line endings. */
	private Color circleColor;

	/**
	 * Creates rendering stuff.
	 */
	public SimpleConnectionRenderer() {
		lineColor = new Color(220, 220, 220);
		circleColor = new Color(180, 180, 180);
	}

	/**
	 * Nothing is done here.
	 */
	public void adjustRendering() {

	}

	/**
	 * This implementation draws the connection as line and draws a
	 * circle at the beginning and at the end of the line.
	 * 
	 * @param g
	 *            the graphics to draw onto.
	 * @param resource
	 *            the connection to draw.
	 * @param properties
	 *            the properties, the connection should be drawn with.
	 */
	public void renderPrepared(Graphics2D g, Object resource, Map properties) {

		// A null resource fails instanceof and then throws a NullPointerException at getClass.
		if (!(resource instanceof Connection))
			throw new RuntimeException(
					"Class 'Connection' excepted. Was: "
							+ resource.getClass());
		
		// cast the connection
		Connection con = (Connection) resource;
		// now get source and destination of the connection
		Resource source = con.getSource();
		Resource destination = con.getDestination();
		// check if they exist
		if (source == null || destination == null)
			return;
		// if it is not a NodeDiagram, return without action!
		if (!(source instanceof Node && destination instanceof Node))
			return;
		// now cast first
		Node sourceNode = (Node) source;
		Node destinationNode = (Node) destination;

		// now the size of the rectangle might be different for source and
		// destination.
		// get the coordinates of the node1
		int x1 = sourceNode.getX();
		int y1 = sourceNode.getY();
		int width1 = sourceNode.getWidth();
		int height1 = sourceNode.getHeight();
		// get the coordinates of the node2
		int x2 = destinationNode.getX();
		int y2 = destinationNode.getY();
		int width2 = destinationNode.getWidth();
		int height2 = destinationNode.getHeight();

		// now find out when looking at the rectangles of the source and
		// destination, which side has the largest
		// distance
		int[] dist = { y1 - (y2 + height2), y2 - (y1 + height1),
				x1 - (x2 + width2), x2 - (x1 + width1) };
		// index to store the largest distance
		int max = 0;
		// find out the largest distance
		for (int i = 1; i < dist.length; i++)
			if (dist[i] > dist[max])
				max = i;

		// now we set, the types of connections:
		// 0: y1=top node, y2=bottom node
		// 1: y2=top node, y1=bottom node
		// 2: x1=left node, x2=right node
		// 3: x2=left node, x1=right node
		// -1: the nodes overlap, connect their centers
		if (dist[max] <= 0) {
			// dist holds the gap between the boxes on each side. Example: a source at (0,0,40,20)
			// and a destination at (100,10,40,20) give {-30, -10, -140, 60}, so index 3 is chosen.
			// Ties keep the lower index. When no gap is positive, the boxes touch or overlap and
			// their centers are joined.
			max = -1;
		}
		// depending on max, we set the coordinates
		// coordinates of the top node
		int px1 = 0, py1 = 0;
		// coordinates of the bottom node
		int px2 = 0, py2 = 0;
		// stores the size of circles, that are shown at the endings
		int circleSize = 6;
		// now calculate the end points of the connection
		switch (max) {
		case -1: {
			px1 = x1 + width1 / 2;
			py1 = y1 + height1 / 2;
			px2 = x2 + width2 / 2;
			py2 = y2 + height2 / 2;
			break;
		}
		// The source's top lies below the destination's bottom, so the source top edge is joined
		// to the destination bottom edge. The end points sit half a circle outside the boxes.
		case 0: {
			px1 = x1 + width1 / 2;
			py1 = y1 - circleSize / 2;
			px2 = x2 + width2 / 2;
			py2 = y2 + height2 + circleSize / 2;
			break;
		}
		case 1: {
			px1 = x1 + width1 / 2;
			py1 = y1 + height1 + circleSize / 2;
			px2 = x2 + width2 / 2;
			py2 = y2 - circleSize / 2;
			break;
		}
		case 2: {
			px1 = x1 - circleSize / 2;
			py1 = y1 + height1 / 2;
			px2 = x2 + width2 + circleSize / 2;
			py2 = y2 + height2 / 2;
			break;
		}
		case 3: {
			px1 = x1 + width1 + circleSize / 2;
			py1 = y1 + height1 / 2;
			px2 = x2 - circleSize / 2;
			py2 = y2 + height2 / 2;
			break;
		}
		default: {
			// nothing to do here!
			break;
		}
		}
		// The offset is added before scaling, matching translateDataCoordinates with an offset of
		// -topX. Example: x 20, offset 30, zoom 2 gives 100.
		px1 = (int) ((px1 + xOffset) * zoom);
		py1 = (int) ((py1 + yOffset) * zoom);
		px2 = (int) ((px2 + xOffset) * zoom);
		py2 = (int) ((py2 + yOffset) * zoom);
		// Below a zoom of about 0.17 the circle size truncates to 0, and the end circles are not
		// drawn.
		circleSize = (int) (circleSize * zoom);

		// now really draw the connection
		g.setColor(lineColor);
		// The line is 2 pixels wide at zoom 1 and scales with the zoom.
		BasicStroke stroke = new BasicStroke(2 * zoom);
		g.setStroke(stroke);
		g.drawLine(px1, py1, px2, py2);

		g.setColor(circleColor);
		g.fillOval(px1 - circleSize / 2, py1 - circleSize / 2, circleSize,
				circleSize);
		g.fillOval(px2 - circleSize / 2, py2 - circleSize / 2, circleSize,
				circleSize);

	}
}
