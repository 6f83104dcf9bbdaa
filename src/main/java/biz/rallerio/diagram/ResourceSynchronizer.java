/*
 * Merges incoming resources into a diagram one property at a time. synchronize adds a resource
 * with an unknown UID whole, after calling validateAfterSerialization. For a known UID it copies,
 * through the matching setter, each getter-backed property whose incoming modification time is
 * later than the stored one, and then stamps the stored property with the incoming time.
 * synchronizeAll runs a batch with a single change event. findNewerResources picks out resources
 * that are missing from a second set or have a later global time than their match there.
 */
package biz.rallerio.diagram;

import interfaces.diagram.NodeDiagram;
import interfaces.diagram.Resource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ResourceSynchronizer synchronizes resources on a property basis,
 * based on the modification time of each property of the resource.
 */
public class ResourceSynchronizer {
    protected NodeDiagram diagram;

    public ResourceSynchronizer(NodeDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Synchronize the specified resource with the one on the diagram.
     * If the resource does not exist yet on this diagram, it will
     * be added completely to the diagram.
     */
    public void synchronize(Resource resource, boolean fireModificationListeners) {
        String uid = resource.getUID();
        Resource existing = diagram.getResource(uid);
        if (existing == null) {

            resource.validateAfterSerialization(diagram);
            // Added without a per-resource event; at most one diagram-level event follows.
            diagram.add(resource, false);
            if (fireModificationListeners)
                diagram.commitDiagramChanges();
            return;
        }
        // Every public method whose name starts with get is tried, inherited ones included. The
        // rest of the name is the property key, so stamps must be set under keys such as Label for
        // getLabel. With AbstractResource an unstamped key reads 0, so it is skipped when neither
        // side stamped it.
        Method[] methods = resource.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            String name = methods[i].getName();
            if (!name.startsWith("get"))
                continue;
            String property = name.substring(3);
            long timeExisting = existing.getModificationTime(property);
            long timeNew = resource.getModificationTime(property);
            // E.g. an incoming Label stamped 5000 against 3000 on the stored copy: getLabel is
            // called, setLabel is called on the stored resource, and its Label stamp becomes 5000.
            // Equal stamps copy nothing.
            if (timeNew > timeExisting) {
                try {
                    Object result = methods[i].invoke(resource, null);
                    Class[] pt = {
                        methods[i].getReturnType()
                    };
                    // The setter must take exactly the getter's return type. If it does not exist,
                    // or the getter needs arguments, the exception is printed and only that
                    // property is skipped.
                    Method setter = existing.getClass().getMethod("set" + property, pt);
                    Object[] parameters = new Object[1];
                    parameters[0] = result;
                    setter.invoke(existing, parameters);
                    existing.setModificationTime(property, timeNew);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // The stored resource is changed in place. Only a diagram-level event follows, and the
        // filters are not run again here.
        if (fireModificationListeners)
            diagram.commitDiagramChanges();
    }

    /**
     * Each item is synchronized without events and a single event goes out at the end. Calls on
     * the same synchronizer run one at a time.
     */
    public synchronized void synchronizeAll(Collection resources, boolean fireModificationListeners) {
        for (Iterator iter = resources.iterator(); iter.hasNext(); ) {
            Resource resource = (Resource)iter.next();
            synchronize(resource, false);
        }

        if (fireModificationListeners)
            diagram.commitDiagramChanges();
    }

    public List findNewerResources(List resources1, Map resources2) {
        List newer = new ArrayList();
        for (Iterator iter = resources1.iterator(); iter.hasNext(); ) {
            Resource resource = (Resource)iter.next();
            String uid = resource.getUID();
            Resource resource2 = (Resource)resources2.get(uid);
            if (resource2 == null) { // Doesn't exist here
                newer.add(resource);
                continue;
            }
            // Only a strictly later global time counts: 200 against 150 is included, while equal
            // times leave the resource out.
            if (resource.getGlobalModificationTime() > resource2.getGlobalModificationTime())
                newer.add(resource);
        }
        return newer;
    }

    public List findNewerResources(List resources1, List resources2) {
        Map map2=new HashMap();
        for (Iterator iter = resources2.iterator(); iter.hasNext(); ) {
            Resource resource = (Resource)iter.next();
            // If resources2 repeats a UID, the later entry wins.
            map2.put(resource.getUID(), resource);
        }
        return findNewerResources(resources1, map2);
    }

}
