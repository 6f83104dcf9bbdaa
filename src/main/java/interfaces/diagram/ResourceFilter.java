/*
 * Predicate that decides for each resource whether it is kept; it is registered through
 * NodeDiagram.addResourceFilter.
 */
package interfaces.diagram;

public interface ResourceFilter {

	public boolean keepResource(Resource resource);
}
