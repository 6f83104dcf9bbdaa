/*
 * Checks that ResourceSynchronizer merges resources from another list into a NodeDiagramImpl by
 * comparing per-property modification times, that findNewerResources chooses which resources to
 * take, and how UIDCreator numbers its UIDs. commits counts diagram-modified events, showing one
 * commit for a synchronizeAll call with true and none for a synchronize call with false.
 */
package biz.rallerio.diagram;

import static biz.rallerio.diagram.SwingTestSupport.node;
import static org.junit.Assert.*;

import interfaces.diagram.Connection;
import interfaces.diagram.Node;
import interfaces.diagram.NodeDiagram;
import interfaces.diagram.NodeDiagramModificationListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ResourceSynchronizerTest {

    private int commits;

    @Test
    public void copiesNewerPropertiesAndAddsMissingResources() {
        NodeDiagramImpl diagram = new NodeDiagramImpl();
        Node local = node("A", 10, 10);
        // The local Y stamp equals the remote one below, to exercise the tie rule.
        local.setModificationTime("Y", 500);
        diagram.add(local);
        diagram.addModificationListener(new NodeDiagramModificationListener() {
            public void diagramModifiedEvent(NodeDiagram nodeDiagram) {
                commits++;
            }
            public void resourceAddedEvent(NodeDiagram nodeDiagram, Object resource) {
            }
            public void resourceModifiedEvent(NodeDiagram nodeDiagram, Object resource) {
            }
        });

        Node remote = node("A", 70, 80);
        remote.setLabel("Remote");
        // X and Label carry a newer stamp (1000) than the local node has, so they are copied; Y
        // ties at 500 and is kept.
        remote.setModificationTime("X", 1000);
        remote.setModificationTime("Y", 500);
        remote.setModificationTime("Label", 1000);
        Node other = node("B", 300, 300);
        SimpleConnection connection = new SimpleConnection();
        connection.setUID("ab");
        // The source is a separate object that merely shares UID "A", so the assertions below show
        // the synchronizer rejoining it to the diagram's own node A.
        connection.setSource(node("A", 0, 0));
        connection.setDestination(other);

        // Node B is missing from the diagram and is added; remote updates A in place; the
        // connection is added last.
        new ResourceSynchronizer(diagram).synchronizeAll(Arrays.asList(new Object[] { other, remote, connection }), true);

        // A single diagram-modified event covers the whole list.
        assertEquals(1, commits);
        assertEquals(70, local.getX());
        // Equal stamps keep the existing value.
        assertEquals(10, local.getY());
        assertEquals("Remote", local.getLabel());
        assertEquals(1000, local.getModificationTime("X"));
        assertSame(other, diagram.getNode("B"));
        // The added connection is joined to the diagram's own nodes.
        Connection added = (Connection)diagram.getResource("ab");
        assertSame(local, added.getSource());
        assertSame(other, added.getDestination());

        // A copy with no stamps set changes nothing, and with false no further commit event is
        // counted.
        new ResourceSynchronizer(diagram).synchronize(node("A", 1, 1), false);
        assertEquals(70, local.getX());
        assertEquals(1, commits);
    }

    @Test
    public void findNewerResourcesTakesMissingAndGloballyNewer() {
        Node a1 = node("A", 0, 0);
        Node b1 = node("B", 0, 0);
        Node c1 = node("C", 0, 0);
        a1.setModificationTime("X", 20);
        b1.setModificationTime("X", 20);
        Node a2 = node("A", 0, 0);
        Node b2 = node("B", 0, 0);
        a2.setModificationTime("X", 10);
        b2.setModificationTime("X", 20);
        // Passes null for the diagram; this call only compares the two lists it is given.
        List newer = new ResourceSynchronizer(null).findNewerResources(
                Arrays.asList(new Object[] { a1, b1, c1 }), new ArrayList(Arrays.asList(new Object[] { a2, b2 })));
        // a1 is newer than a2 (20 against 10), b1 only ties b2 and is left out, and c1 has no
        // counterpart, so it is taken.
        assertEquals(Arrays.asList(new Object[] { a1, c1 }), newer);
    }

    @Test
    public void uidCreatorCountsUpBehindOnePrefix() {
        UIDCreator creator = UIDCreator.createInstance("space");
        String first = creator.getUID();
        assertTrue(first.startsWith("space-") && first.endsWith("-0"));
        // Strips the trailing counter digit, leaving "space-", some middle part and a separator,
        // which must stay fixed as the counter climbs 0, 1, 2.
        String prefix = first.substring(0, first.length() - 1);
        assertEquals(prefix + "1", creator.getUID());
        assertEquals(prefix + "2", creator.getUID());
    }
}
