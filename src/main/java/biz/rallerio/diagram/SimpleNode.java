package biz.rallerio.diagram;

import interfaces.diagram.Connection;
import interfaces.diagram.Node;
import interfaces.diagram.Resource;
import interfaces.diagram.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A box at x, y of width by height with a label. Each property is a plain getter and setter, so
 * ResourceSynchronizer can copy it by name.
 */
public class SimpleNode extends AbstractResource implements Node {

    static final long serialVersionUID = 1L;

    private int x;
    private int y;
    private int width;
    private int height;
    private String label;
    private List connections = new ArrayList();


	public static class Factory implements ResourceFactory {
		public Resource createInstance() {
			return new SimpleNode();
		}
	}

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDimensions(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void addConnection(Connection connection) {
        connections.add(connection);
    }

    /**
     * Returns the live list of the connections added to this node.
     */
    public List getConnections() {
        return connections;
    }

}
