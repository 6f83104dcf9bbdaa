/*
 * Creates new Resource instances, so callers do not name the concrete class.
 */
package interfaces.diagram;

public interface ResourceFactory {

	public Resource createInstance();
}
