/*
 * A serializable container for node and connection resources, which looks up resources by UID
 * string and also provides bounds and hit testing by coordinate.
 */
package interfaces.diagram;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.List;

public interface NodeDiagram extends Serializable {


	/**
	 * Each list getter returns a raw list, and there are two forms: these and the getAll variants
	 * below.
	 */
	public List getNodes();
	public List getConnections();
	
	public List getAllNodes();
	public List getAllConnections();		
	
	public Node getNode(String uid);
	public Resource getResource(String uid);
	public void add(Resource resource);
	/**
	 * The boolean flag lets the caller say whether this change is saved, and the one-argument form
	 * leaves that choice to the implementation.
	 */
	public void add(Resource resource, boolean save);
	public Resource remove(Resource resource);
	public Resource remove(Resource resource, boolean save);
	
	public Rectangle getBounds();
	public Resource testHit(int x, int y);
	
	/**
	 * The first method commits a change to one resource, and the second commits changes to the
	 * diagram as a whole.
	 */
	public void commitModification(Resource changedResource);
	public void commitDiagramChanges();
	
	public void addModificationListener(NodeDiagramModificationListener modificationListener);
	public void removeModificationListener(NodeDiagramModificationListener modificationListener);

	/**
	 * Filters are registered as ResourceFilter predicates, and applyResourceFilters runs them as a
	 * separate explicit step.
	 */
	public void addResourceFilter(ResourceFilter filter);
	public void removeResourceFilter(ResourceFilter filter);
	public void applyResourceFilters();
	
	public int getNumberOfAllConnections();
	public int getNumberOfAllNodes();

	public void deleteAllResources();
	
	public void cloneResources (NodeDiagram nodeDiagram);
}
