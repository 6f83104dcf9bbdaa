/*
 * Holds the state shared by diagram resources: a UID, an owner UID, a creation time, a map of
 * extended data and a modification stamp for each property. Stamping a property also raises the
 * global stamp when the new value is larger, so the global value follows the newest property
 * change. ResourceSynchronizer compares both kinds of stamp.
 */
package biz.rallerio.diagram;

import interfaces.diagram.NodeDiagram;
import interfaces.diagram.Resource;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Abstract implementation of the Resource class.
 */
public abstract class AbstractResource implements Resource {
    static final long serialVersionUID = 1;

    /**
     * Key under which NodeDiagramImpl stores and finds this resource in its UID maps.
     */
    protected String uid;

    protected String ownerUid; 

    // Modification time per property name, used by ResourceSynchronizer
	protected Map modificationTimes = new HashMap(); 

    /**
     * Highest stamp passed to setModificationTime(property, ticks), unless replaced through
     * setGlobalModificationTime; starts at 0.
     */
    protected long globalModificationTime;

    private long creationTime;

	protected Map extendedData = new HashMap();

    public AbstractResource() {
    }

    public AbstractResource(String uid) {
        this();
        this.uid = uid;
    }

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public long getModificationTime(Object property) {
        Long time = (Long)modificationTimes.get(property);
        // A property that was never stamped reports 0, so any positive stamp elsewhere counts as
        // newer.
        if (time == null)
            return 0L;
        else
            return time.longValue();

    }

    public void setModificationTime(Object property) {
        long now = System.currentTimeMillis();
        TimeZone timeZone = TimeZone.getDefault();
        // getRawOffset leaves out daylight saving; at a zone one hour ahead, the stored value is
        // 3,600,000 below currentTimeMillis.
        int offset = timeZone.getRawOffset();

        setModificationTime(property, now - offset);
    }

    public void setModificationTime(Object property, long ticks) {
        modificationTimes.put(property, new Long(ticks));

        // The global stamp only rises here; an older property stamp leaves it unchanged.
        if (ticks > globalModificationTime)
            globalModificationTime = ticks;
    }

    public long getGlobalModificationTime() {
        return globalModificationTime;
    }

    public void addExtendedData(Object key, Object value) {
        extendedData.put(key, value);
    }

    public void removeExtendedData(Object key) {
        extendedData.remove(key);
    }

    public Object getExtendedData(Object key) {
        return extendedData.get(key);
    }

    public Map getExtendedDataMap() {
        // Returns the live map, so changes made through it change this resource.
        return extendedData;
    }

    public void setGlobalModificationTime(long globalModificationTime) {
        this.globalModificationTime = globalModificationTime;
    }

    public String getOwnerUID() {
        return ownerUid;
    }

    public void setOwnerUID(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    /**
     * Does nothing here; NodeDiagramImpl.readObject and ResourceSynchronizer.synchronize call it
     * with the diagram, so an override can relink against that diagram.
     */
    public void validateAfterSerialization(NodeDiagram diagram) {
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long ticks) {
        this.creationTime = ticks;
    }
}
