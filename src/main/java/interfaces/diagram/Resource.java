/*
 * Base type for diagram items: a serializable object with its own UID, an owner UID, extended data
 * stored under any key, and creation and modification times.
 */
package interfaces.diagram;

import java.io.Serializable;
import java.util.Map;

public interface Resource extends Serializable {

    public String getUID();
    public void setUID(String uid);
    
    public String getOwnerUID();
    public void setOwnerUID(String ownerUID);
    
    public Map getExtendedDataMap();
    public Object getExtendedData(Object key);
    public void removeExtendedData(Object key);
    public void addExtendedData(Object key, Object value);
    
    public long getCreationTime();
    public void setCreationTime(long creationTime);
    
    public long getGlobalModificationTime();
    /**
     * Modification times are kept per key, and there is also one global time for the resource as a
     * whole.
     */
    public long getModificationTime(Object key);
    public void setModificationTime(Object key, long time);
    public void setModificationTime(Object key);
    
    /**
     * Takes the diagram as context once the object has been deserialized.
     */
    public void validateAfterSerialization(NodeDiagram nodeDiagram);
}
