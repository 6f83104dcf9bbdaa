/*
 * Receives diagram-wide change events as well as events for each added or modified resource, which
 * arrive typed only as Object.
 */
package interfaces.diagram;

public interface NodeDiagramModificationListener {

	public void diagramModifiedEvent(NodeDiagram nodeDiagram);
	public void resourceAddedEvent(NodeDiagram nodeDiagram, Object resource);
	public void resourceModifiedEvent(NodeDiagram nodeDiagram, Object resource);
}
