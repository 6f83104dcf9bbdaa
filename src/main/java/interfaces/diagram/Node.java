/*
 * A diagram resource with an integer position, size and text label, which also takes connections
 * through addConnection and returns them as a raw list.
 */
package interfaces.diagram;

import java.util.List;

public interface Node extends Resource {

	public void setX(int x);
	public int getX();
	public void setY(int y);
	public int getY();
	public void setWidth(int width);
	public int getWidth();
	public void setHeight(int height);
	public int getHeight();
	public void setDimensions(int x, int y, int width, int height);
	public void setLabel(String label);
	public String getLabel();
	public void addConnection(Connection connection);
	public List getConnections();
}
