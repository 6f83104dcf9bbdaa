/*
 * Exercises NodeDiagramImpl through its public calls: adding with and without notification, lookup
 * by UID, hit testing, bounds, resource filters, removal, copying, clearing and Java
 * serialization. fill builds a shared fixture of three 100x40 nodes, A at 0,0, B at 200,50 and C
 * at 500,300, joined by connections ab (A to B) and bc (B to C). It registers a listener before
 * adding anything, so every later event lands as a string in events, and the event-order
 * assertions depend on that setup order. One test races commitModification on the calling thread
 * against a second thread that keeps adding, to check that the lists stay consistent.
 */
package biz.rallerio.diagram;

import static biz.rallerio.diagram.SwingTestSupport.connect;
import static biz.rallerio.diagram.SwingTestSupport.node;
import static org.junit.Assert.*;

import interfaces.diagram.Connection;
import interfaces.diagram.Node;
import interfaces.diagram.NodeDiagram;
import interfaces.diagram.NodeDiagramModificationListener;
import interfaces.diagram.Resource;
import interfaces.diagram.ResourceFilter;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class NodeDiagramImplTest {

    private NodeDiagramImpl diagram;
    private Node a, b, c;
    private Connection ab, bc;
    /**
     * Event log written by the listener: "added <UID>" and "changed <UID>" name the resource,
     * while "modified" marks a diagram-wide event.
     */
    private List events;

    @Before
    public void fill() {
        diagram = new NodeDiagramImpl();
        a = node("A", 0, 0);
        b = node("B", 200, 50);
        c = node("C", 500, 300);
        ab = connect("ab", a, b);
        bc = connect("bc", b, c);
        events = new ArrayList();
        // Registered before the adds below so that their added events are logged.
        diagram.addModificationListener(new NodeDiagramModificationListener() {
            public void diagramModifiedEvent(NodeDiagram nodeDiagram) {
                events.add("modified");
            }
            public void resourceAddedEvent(NodeDiagram nodeDiagram, Object resource) {
                events.add("added " + ((Resource)resource).getUID());
            }
            public void resourceModifiedEvent(NodeDiagram nodeDiagram, Object resource) {
                events.add("changed " + ((Resource)resource).getUID());
            }
        });
        diagram.add(a);
        diagram.add(b);
        // The false argument adds C without an added event, which is why the first test's event
        // string has no "added C".
        diagram.add(c, false);
        diagram.add(ab);
        diagram.add(bc);
    }

    @Test
    public void addsLooksUpHitsBoundsAndNotifies() {
        assertEquals(3, diagram.getNumberOfAllNodes());
        assertEquals(2, diagram.getNumberOfAllConnections());
        assertSame(b, diagram.getNode("B"));
        assertSame(bc, diagram.getResource("bc"));
        assertNull(diagram.getNode("bc"));
        // 250,70 lies inside B (x 200 to 300, y 50 to 90), while 150,70 falls in the gap right of
        // A's edge at 100 and left of B.
        assertSame(b, diagram.testHit(250, 70));
        assertNull(diagram.testHit(150, 70));
        // Bounds run from A's corner at 0,0 to C's far corner at 500+100, 300+40, giving 600x340.
        assertEquals(new Rectangle(0, 0, 600, 340), diagram.getBounds());

        // Moving B to x -100 pushes the left edge out, so the width becomes 600 - (-100) = 700.
        b.setX(-100);
        diagram.commitModification(b);
        assertEquals(new Rectangle(-100, 0, 700, 340), diagram.getBounds());
        // This call produces the trailing "modified"; commitModification on B produced "changed
        // B".
        diagram.commitDiagramChanges();
        // c was added silently.
        assertEquals("[added A, added B, added ab, added bc, changed B, modified]", events.toString());
    }

    @Test
    public void aSecondConnectionWithTheSameEndsIsDropped() {
        // ab2 joins the same source and destination as ab, so it is dropped and is not even
        // registered under its UID.
        diagram.add(connect("ab2", a, b));
        assertEquals(2, diagram.getNumberOfAllConnections());
        assertNull(diagram.getResource("ab2"));
        // The reversed direction is another connection.
        diagram.add(connect("ba", b, a));
        assertEquals(3, diagram.getNumberOfAllConnections());
    }

    @Test
    public void testHitCountsEdgesAndPrefersTheLastNode() {
        // over spans 50..150 by 20..60 and overlaps A, which spans 0..100 by 0..40.
        Node over = node("over", 50, 20);
        diagram.add(over);
        // 60,30 lies inside both nodes; the node added later wins.
        assertSame(over, diagram.testHit(60, 30));
        // 0,40 is A's bottom-left corner, so points on an edge count as hits.
        assertSame(a, diagram.testHit(0, 40));
        // 150,60 is over's bottom-right corner (50+100, 20+40); one pixel further right misses
        // every node.
        assertSame(over, diagram.testHit(150, 60));
        assertNull(diagram.testHit(151, 60));
    }

    @Test
    public void filtersChangeTheVisibleListsButNotTheAllLists() {
        ResourceFilter noB = new ResourceFilter() {
            public boolean keepResource(Resource resource) {
                // Rejects node B and any connection whose source is B, so bc is filtered out while
                // ab, which starts at A, stays visible.
                return resource != b && !(resource instanceof Connection && ((Connection)resource).getSource() == b);
            }
        };
        diagram.addResourceFilter(noB);
        // The filtered lists shrink while getAllNodes and getAllConnections keep every resource.
        assertEquals(2, diagram.getNodes().size());
        assertFalse(diagram.getNodes().contains(b));
        assertEquals(1, diagram.getConnections().size());
        assertEquals(3, diagram.getAllNodes().size());
        assertEquals(2, diagram.getAllConnections().size());
        // Hit testing uses only the filtered nodes, so B's area no longer hits.
        assertNull(diagram.testHit(250, 70));
        // Adding a filter fires a diagram-wide modified event.
        assertEquals("modified", events.get(events.size() - 1));

        // A node added or changed later passes the filter too.
        Node d = node("D", 0, 0);
        // New resources are run through the installed filters as they are added.
        diagram.add(d);
        assertTrue(diagram.getNodes().contains(d));
        b.setX(1);
        // A committed change re-applies the filters, so B stays hidden after the commit.
        diagram.commitModification(b);
        assertFalse(diagram.getNodes().contains(b));

        diagram.removeResourceFilter(noB);
        // With the filter gone, all four nodes are visible, D included, and both connections are
        // back.
        assertEquals(4, diagram.getNodes().size());
        assertEquals(2, diagram.getConnections().size());
    }

    @Test
    public void commitModificationWhileAnotherThreadAddsLeavesTheListsIntact() throws Exception {
        // Mutable flag read by the anonymous filter; flipping it and then committing ab moves ab
        // into and out of the filtered connection list on every pass.
        final boolean[] hide = new boolean[1];
        diagram.addResourceFilter(new ResourceFilter() {
            public boolean keepResource(Resource resource) {
                return !(hide[0] && resource == ab);
            }
        });
        final List failures = new Vector();
        Thread adder = new Thread() {
            public void run() {
                try {
                    // Each connection has a fresh source node, so none counts as a duplicate, and
                    // all are added silently; the source nodes themselves are never added to the
                    // diagram.
                    for (int i = 0; i < 3000; i++)
                        diagram.add(connect("x" + i, node("s" + i, 0, 0), a), false);
                } catch (Throwable e) {
                    failures.add(e);
                }
            }
        };
        adder.start();
        try {
            // Keeps committing for as long as the adder runs, so that the two kinds of update
            // interleave.
            while (adder.isAlive()) {
                hide[0] = !hide[0];
                diagram.commitModification(ab);
            }
        } catch (Throwable e) {
            failures.add(e);
        }
        adder.join();
        // Throwables from either thread are collected in a synchronized Vector; "[]" means neither
        // thread failed.
        assertEquals("[]", failures.toString());
        // The 2 fixture connections plus 3000 added ones make 3002.
        assertEquals(3002, diagram.getNumberOfAllConnections());
        // The last flip decides whether ab ended up hidden, which leaves 3001 visible connections,
        // or shown, which leaves 3002.
        assertEquals(hide[0] ? 3001 : 3002, diagram.getConnections().size());
    }

    @Test
    public void cloneResourcesSharesTheSourcesResourcesAndDeleteAllEmpties() {
        NodeDiagramImpl copy = new NodeDiagramImpl();
        // The copy's own node "old" must be replaced by cloneResources, not kept.
        copy.add(node("old", 0, 0));
        copy.cloneResources(diagram);
        assertEquals(diagram.getAllNodes(), copy.getAllNodes());
        // The copy has no filters, so its visible connections match the source's full list.
        assertEquals(diagram.getAllConnections(), copy.getConnections());
        // The same node objects are shared, not copied.
        assertSame(c, copy.getNode("C"));
        assertNull(copy.getNode("old"));
        assertEquals(new Rectangle(0, 0, 600, 340), copy.getBounds());

        // Clearing the source leaves the copy's three nodes in place, so the two diagrams do not
        // share their lists.
        diagram.deleteAllResources();
        assertEquals(0, diagram.getNumberOfAllNodes());
        assertEquals(0, diagram.getNodes().size());
        assertEquals(0, diagram.getConnections().size());
        assertNull(diagram.getResource("ab"));
        assertEquals("modified", events.get(events.size() - 1));
        assertEquals(3, copy.getNumberOfAllNodes());
    }

    @Test
    public void removeTakesANodeOrAConnectionOutOfEveryList() {
        // Drops the fixture's events so that only the removals below are counted.
        events.clear();
        assertSame(c, diagram.remove(c));
        assertSame(ab, diagram.remove(ab, false));
        // The two removals together log exactly one modified event.
        assertEquals("[modified]", events.toString());
        assertFalse(diagram.getNodes().contains(c));
        assertFalse(diagram.getAllNodes().contains(c));
        assertNull(diagram.getNode("C"));
        assertEquals(Arrays.asList(new Object[] { bc }), diagram.getConnections());
        assertEquals(1, diagram.getNumberOfAllConnections());
        assertNull(diagram.getResource("ab"));
        // C's former area no longer hits, since removal also takes C out of the hit-test list.
        assertNull(diagram.testHit(550, 320));
        // Only A and B remain, reaching from 0,0 to B's far corner at 300,90.
        assertEquals(new Rectangle(0, 0, 300, 90), diagram.getBounds());

        // Removing something already removed, or a node that was never added, returns null and
        // logs nothing.
        assertNull(diagram.remove(c));
        assertNull(diagram.remove(node("X", 0, 0), true));
        assertEquals("[modified]", events.toString());
    }

    @Test
    public void aLoadedDiagramJoinsItsConnectionsToItsNodes() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // Writes the whole diagram with Java serialization and reads it back as a separate object
        // graph.
        out.writeObject(diagram);
        out.close();
        NodeDiagram loaded = (NodeDiagram)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals(3, loaded.getNumberOfAllNodes());
        // Node order survives the round trip, with C still third.
        assertEquals("C", ((Node)loaded.getNodes().get(2)).getUID());
        Connection connection = (Connection)loaded.getResource("ab");
        // The loaded connection's ends are the very nodes the loaded diagram holds, not separate
        // copies.
        assertSame(loaded.getNode("A"), connection.getSource());
        assertSame(loaded.getNode("B"), connection.getDestination());
        // The second connection is bc, so its destination is C.
        assertSame(loaded.getNode("C"), ((Connection)loaded.getConnections().get(1)).getDestination());
        assertEquals(new Rectangle(0, 0, 600, 340), loaded.getBounds());
    }
}
