/*
 * A diagram resource that links a source resource to a destination resource, each of which can
 * also be read as a UID string.
 */
package interfaces.diagram;

public interface Connection extends Resource {

	public String getSourceUID();
	public Resource getSource();
	public void setSource(Resource source);
	public String getDestinationUID();
	public Resource getDestination();
	public void setDestination(Resource destination);
}
