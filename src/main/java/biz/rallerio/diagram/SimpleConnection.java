/*
 * Links two diagram resources as a connection, holding each end both as a live object and as its
 * UID string. The object references are transient, so only the UIDs survive serialization. After
 * loading, validateAfterSerialization must be called with the owning diagram so both ends are
 * looked up again by UID.
 */
package biz.rallerio.diagram;

import interfaces.diagram.Connection;
import interfaces.diagram.NodeDiagram;
import interfaces.diagram.Resource;
import interfaces.diagram.ResourceFactory;

public class SimpleConnection extends AbstractResource implements Connection { 

    static final long serialVersionUID = 1L;
    
    private transient Resource source;
    private transient Resource destination;
    private String sourceUID;
    private String destinationUID;
    

	public static class Factory implements ResourceFactory {
		public Resource createInstance() {
			return new SimpleConnection();
		}
	}
    
    public String getDestinationUID() {
        return destinationUID;
    }
    
    public String getSourceUID() {
        return sourceUID;
    }

    public Resource getSource() {
        return source;
    }

    /**
     * The UID is read at once, so a null resource throws NullPointerException, and the old source
     * stays set.
     */
    public void setSource(Resource s) {
        source = s;
        sourceUID = s.getUID();
    }

    public Resource getDestination() {
        return destination;
    }

    public void setDestination(Resource d) {
        destination = d;
        destinationUID = d.getUID();
    }

    public void validateAfterSerialization(NodeDiagram diagram) {
        source = diagram.getResource(sourceUID);
        destination = diagram.getResource(destinationUID);
    }

}
