/*
 * Stores a diagram's nodes and connections three ways each: a full list, a UID map, and a visible
 * list with only the resources that every registered filter keeps. Adding, removing, filtering and
 * cloning keep these structures in step and then notify listeners. Adds and commitModification
 * send per-resource events. Removals, filter changes and bulk replacement send one
 * diagram-modified event. A BoundsTracker, created as the first listener, answers getBounds.
 * Listeners, filters and the tracker are transient and rebuilt in readObject, after which every
 * node and connection is asked to validate itself against the diagram.
 */
package biz.rallerio.diagram;

import interfaces.diagram.Connection;
import interfaces.diagram.Node;
import interfaces.diagram.NodeDiagram;
import interfaces.diagram.NodeDiagramModificationListener;
import interfaces.diagram.Resource;
import interfaces.diagram.ResourceFilter;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * NodeDiagram is a class that holds all resources of a diagram.
 */
public class NodeDiagramImpl implements NodeDiagram {

    /**
     * SerialVersionUID for serialization
     */
    static final long serialVersionUID = 1;

    /**
     * Visible nodes: the members of allNodes that every filter accepts. getNodes, testHit and the
     * tracked bounds all read from this list.
     */
    private ArrayList nodes;

    /**
     * Every node, whether filtered or not; remove and the filter rebuild work from this list.
     */
    private ArrayList allNodes;

    /**
     * UID to node, for every node including hidden ones.
     */
    private Map allNodesMap;

    /**
     * The three connection fields mirror the node fields: visible list, full list and UID map.
     */
    private ArrayList connections;

    private ArrayList allConnections;

    private Map allConnectionsMap;

    private transient List modificationListeners;

    private transient List filters;

    private transient BoundsTracker boundsTracker;

    public NodeDiagramImpl() {
        allNodesMap = new HashMap();
        allNodes = new ArrayList();
        nodes = new ArrayList();

        allConnectionsMap = new HashMap();
        allConnections = new ArrayList();
        connections = new ArrayList();

        modificationListeners = new ArrayList();
        filters = new ArrayList();

        // The tracker adds itself as a listener, so on a new diagram it is the first entry in
        // modificationListeners.
        boundsTracker = new BoundsTracker(this);
    }

    /**
     * Do some initialisation after the object has been loaded from the stream.
     * This saves the user to specificly call a init method after loading.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        System.out.println("readObj");

        in.defaultReadObject();

        // Transient fields are not restored by deserialization
        modificationListeners = new ArrayList();
        filters = new ArrayList();
        // Listeners registered before serialization are not kept; after loading, only this new
        // tracker listens.
        boundsTracker = new BoundsTracker(this);

        // Connections find their transient source and destination again by UID.
        List resources = new ArrayList(allNodes);
        // Nodes come first in the list, so they are validated before connections.
        resources.addAll(allConnections);
        for (Iterator iter = resources.iterator(); iter.hasNext(); ) {
            ((Resource)iter.next()).validateAfterSerialization(this);
        }
    }

    /**
     * Returns a list of all nodes in this diagram that pass the resource filters
     */
    public List getNodes() {
        synchronized (nodes) {
            // Returns a shallow copy taken under the lock, so callers can iterate it while the
            // diagram changes; editing the copy does not change the diagram.
            return (List)nodes.clone();
        }
    }

    /**
     * Returns a list of all connections in this diagram that pass the resource filters
    */
    public List getConnections() {
        synchronized (connections) {
            return (List)connections.clone();
        }
    }

    
    /**
     * Returns the node with the specified UID.
     */
    public Node getNode(String uid) {
        // Reads the full map, so nodes hidden by filters are found too; an unknown UID gives null.
        return (Node)allNodesMap.get(uid);
    }

    /**
     * Returns the Resource with the specified UID.
     */
    public Resource getResource(String uid) {
        Object resource;
        resource = allNodesMap.get(uid);
        if (resource == null)
            resource = allConnectionsMap.get(uid);
        return (Resource)resource;
    }

    /**
      * Add node
    */
    protected void addNode(Node node, boolean fireModificationListeners) {

        synchronized (allNodesMap) {
            // Nothing checks for a repeated UID: a second node with the same UID replaces the map
            // entry while allNodes holds both objects.
            allNodesMap.put(node.getUID(), node);
        }
        synchronized (allNodes) {
            allNodes.add(node);
        }
        synchronized (nodes) {
            // Filters are applied when the node is added; a hidden node still stays in allNodes
            // and the map.
            if (keepResource(node)) {
                nodes.add(node);
            }
        }

        // Listeners, the BoundsTracker among them, hear of the node only after all three
        // structures are updated.
        if (fireModificationListeners)
            fireResourceEvent(node, true);
    }

    protected void addConnection(Connection connection, boolean fireModificationListeners) {
        synchronized (allConnections) {
            // A connection with the same source and destination as one in the visible list is
            // dropped, with a console message and no event.
            if (existsRedundantConnection(connection)) {
                System.out.println("Redundant connection not added");
                return;
            }
            allConnections.add(connection);
        }
        synchronized (connections) {
            if (keepResource(connection)) {
                connections.add(connection);
            }
        }
        synchronized (allConnectionsMap) {
            allConnectionsMap.put(connection.getUID(), connection);
        }

        if (fireModificationListeners)
            fireResourceEvent(connection, true);
    }

    public void add(Resource resource) {
        add(resource, true);
    }

    /**
     * Add the specified node or connection to the diagram.
     */
    public void add(Resource resource, boolean fireModificationListeners) {
        // Any other resource type is ignored apart from a warning on standard output.
        if (resource instanceof Node) {
            addNode((Node)resource, fireModificationListeners);
        } else if (resource instanceof Connection) {
            addConnection((Connection)resource, fireModificationListeners);
        } else {
            System.out.println("WARNING: Only Node and Connection objects are allowed to be added to this NodeDiagram");
        }
    }

    public boolean existsRedundantConnection(Connection connection) {
        Resource source = connection.getSource();
        Resource destination = connection.getDestination();
        // A connection with a missing end never counts as redundant.
        if (source==null || destination==null) {
            return false;
        }
        synchronized (connections) {
            Iterator iter = connections.iterator();
            Connection test;
            while(iter.hasNext()) {
                test = (Connection)iter.next();
                // Ends are compared with equals and direction matters, so a connection from A to B
                // does not block one from B to A.
                if (source.equals(test.getSource()) &&
                    destination.equals(test.getDestination())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Get the bounds of this diagram.
     *
     */
    public Rectangle getBounds() {
        // The tracker recalculates only after a change that could move an edge; otherwise it
        // returns the cached rectangle.
        return boundsTracker.getBounds();
    }

    /**
     * Check if the specified coordinates hits a node on this diagram.
     * @return the hit node or null if no node was hit
     */
    public Resource testHit(int x, int y) {
        List nodes = getNodes();
        // Scans from the end of the visible list, so where nodes overlap the one latest in that
        // list is returned.
        for (int i = nodes.size() - 1; i >= 0; i--) {
            Node node = (Node)nodes.get(i);
            int nx = node.getX();
            if (x < nx)
                continue;
            int ny = node.getY();
            if (y < ny)
                continue;
            int width = node.getWidth();
            // Edges are inclusive: a node at (100, 50) of size 100 by 40 is hit at (200, 90) but
            // not at (201, 90).
            if (x > nx + width)
                continue;
            int height = node.getHeight();
            if (y > ny + height)
                continue;
            return node;
        }
        return null;
    }

    public void commitModification(Resource resource) {
        // Runs the filters again on the changed resource and adds it to or drops it from its
        // visible list to match. A resource that is visible and still kept, or hidden and still
        // rejected, stays where it is.
        boolean keep = keepResource(resource);
        if (resource instanceof Node) {
            synchronized (nodes) {
                boolean exists = nodes.contains(resource);

                if (!exists && keep)
                    nodes.add(resource);
                if (exists && !keep)
                    nodes.remove(resource);
            }
        }
        if (resource instanceof Connection) {
            synchronized (connections) {
                boolean exists = connections.contains(resource);
                if (!exists && keep)
                    connections.add(resource);
                if (exists && !keep)
                    connections.remove(resource);
            }
        }

        // The modified event goes out whether or not the visible list changed, so the
        // BoundsTracker can check the new position.
        fireResourceEvent(resource, false);
    }

    public void commitDiagramChanges() {
        // Sends one diagram-level event; the BoundsTracker reacts by marking its bounds stale.
        fireDiagramModifiedEvent();
    }

    /**
     * Add a NodeDiagramModificationListener to this NodeDiagram.
     * The listener will be notified when resources are added or
     * modified and when diagram changes are committed.
     * @param listener the listener that is notified of modifications
     */
    public void addModificationListener(NodeDiagramModificationListener listener) {
        synchronized (modificationListeners) {
            modificationListeners.add(listener);
        }
    }

    /**
     * Remove a NodeDiagramModificationListener from this NodeDiagram
     * The listener will be removed. If the listener is not in the
     * list of listeners, nothing happens.
     */
    public void removeModificationListener(NodeDiagramModificationListener listener) {
        synchronized (modificationListeners) {
            modificationListeners.remove(listener);
        }
    }

    private void fireDiagramModifiedEvent() {
        synchronized (modificationListeners) {
            // Listeners run while the list lock is held, so a listener must not add or remove
            // listeners from inside its callback on this thread, or the iterator fails.
            for (Iterator iter = modificationListeners.iterator(); iter.hasNext(); ) {
                NodeDiagramModificationListener listener = (NodeDiagramModificationListener)iter.next();
                listener.diagramModifiedEvent(this);
            }
        }
    }

    private void fireResourceEvent(Object resource, boolean added) {
        synchronized (modificationListeners) {
            for (Iterator iter = modificationListeners.iterator(); iter.hasNext(); ) {
                NodeDiagramModificationListener listener = (NodeDiagramModificationListener)iter.next();
                if (added)
                    listener.resourceAddedEvent(this, resource);
                else
                    listener.resourceModifiedEvent(this, resource);
            }
        }
    }

    public void applyResourceFilters() {
        // Rebuilds both visible lists from the full lists, keeping their order. No event is sent
        // here, so callers such as addResourceFilter fire one themselves.
        synchronized (nodes) {
            nodes.clear();
        }
        synchronized (allNodes) {
            // With no filters every node is kept, so the whole list is copied in one step instead
            // of testing each node.
            if (!filters.isEmpty()) {
                for (Iterator iter = allNodes.iterator(); iter.hasNext(); ) {
                    Node node = (Node)iter.next();
                    if (keepResource(node)) {
                        synchronized (nodes) {
                            nodes.add(node);
                        }
                    }
                }
            } else {
                synchronized (nodes) {
                    nodes.addAll(allNodes);
                }
            }
        }
        synchronized (connections) {
            connections.clear();
        }
        synchronized (allConnections) {
            if (!filters.isEmpty()) {
                for (Iterator iter = allConnections.iterator(); iter.hasNext(); ) {
                    Connection connection = (Connection)iter.next();
                    if (keepResource(connection)) {
                        synchronized (connections) {
                            connections.add(connection);
                        }
                    }
                }
            } else {
                synchronized (connections) {
                    connections.addAll(allConnections);
                }
            }
        }
    }

    protected boolean keepResource(Resource resource) {
        // A resource is kept only if every filter accepts it, and the first rejection ends the
        // scan. With no filters everything is kept; with two filters where the second rejects, the
        // resource is hidden.
        synchronized (filters) {
            for (Iterator iter = filters.iterator(); iter.hasNext(); ) {
                ResourceFilter filter = (ResourceFilter)iter.next();
                if (!filter.keepResource(resource))
                    return false;
            }
            return true;
        }
    }

    public List getAllConnections() {
        synchronized (allConnections) {
            // Includes connections hidden by filters, as a shallow copy.
            return (List)allConnections.clone();
        }
    }

    public List getAllNodes() {
        synchronized (allNodes) {
            return (List)allNodes.clone();
        }
    }

    public void addResourceFilter(ResourceFilter filter) {
        synchronized (filters) {
            filters.add(filter);
        }
        // The visible lists are rebuilt before listeners are told, so a listener reading getNodes
        // sees the new filter result.
        applyResourceFilters();
        fireDiagramModifiedEvent();
    }

    public void removeResourceFilter(ResourceFilter filter) {
        synchronized (filters) {
            filters.remove(filter);
        }
        applyResourceFilters();
        fireDiagramModifiedEvent();
    }

    public Resource remove(Resource resource) {
        return remove(resource, true);
    }

    /**
     * Takes the node or connection out of its lists and its UID map; a node's connections stay.
     * Returns the removed resource, or null if the diagram did not hold it.
     */
    public Resource remove(Resource resource, boolean fireModificationListeners) {
        ArrayList all = allConnections;
        ArrayList visible = connections;
        Map map = allConnectionsMap;
        // Anything that is not a Node is looked up in the connection structures.
        if (resource instanceof Node) {
            all = allNodes;
            visible = nodes;
            map = allNodesMap;
        }
        synchronized (all) {
            // A resource missing from the full list leaves everything untouched and sends no
            // event.
            if (!all.remove(resource))
                return null;
        }
        synchronized (visible) {
            visible.remove(resource);
        }
        synchronized (map) {
            map.remove(resource.getUID());
        }

        // There is no removed-event, so listeners recompute from the whole diagram.
        if (fireModificationListeners)
            commitDiagramChanges();
        return resource;
    }

    public int getNumberOfAllConnections() {
        synchronized (allConnections) {
            return allConnections.size();
        }
    }

    public int getNumberOfAllNodes() {
        synchronized (allNodes) {
            return allNodes.size();
        }
    }

    /**
     * Empties only the full lists and the maps. The visible lists keep their entries until
     * applyResourceFilters runs, and both callers run it next.
     */
    private void deleteAllResourcesSilently() {
        synchronized (allNodes) {
            allNodes.clear();
        }
        synchronized (allNodesMap) {
            allNodesMap.clear();
        }
        synchronized (allConnections) {
            allConnections.clear();
        }
        synchronized (allConnectionsMap) {
            allConnectionsMap.clear();
        }
    }

    /**
     * Completely clears the diagram and replaces all nodes and connections
     * with the ones of the source diagram (the resources themselves are
     * shared, not copied). Resource filters are applied afterwards.
     */
    public void cloneResources(NodeDiagram source) {

        // When the source is this diagram, these calls return copies, so the clearing below does
        // not lose the resources.
        List newNodes = source.getAllNodes();
        List newConnections = source.getAllConnections();

        deleteAllResourcesSilently();

        synchronized (allNodes) {
            allNodes.addAll(newNodes);
            Iterator iter = allNodes.iterator();
            while (iter.hasNext()) {
                Node node = (Node)iter.next();
                // The UID map is rebuilt from the new list; if a UID repeats, the later entry
                // overwrites the earlier one.
                allNodesMap.put(node.getUID(), node);
            }
        }

        synchronized (allConnections) {
            allConnections.addAll(newConnections);
            Iterator iter = allConnections.iterator();
            while (iter.hasNext()) {
                Connection con = (Connection)iter.next();
                allConnectionsMap.put(con.getUID(), con);
            }
        }

        // The visible lists are built from the new contents through the current filters before one
        // diagram-modified event goes out.
        applyResourceFilters();
        commitDiagramChanges();
    }

    public void deleteAllResources() {
        deleteAllResourcesSilently();
        applyResourceFilters();
        commitDiagramChanges();
    }
}
