/*
 * Launches the two demo programs, NodesTest and NodesStressTest, on the event dispatch thread and
 * inspects the workbench each one shows in a frame titled "NodeTest". closeWindows disposes every
 * window after each test, so the next lookup finds only the newly shown frame. The first test
 * checks the four fixed labelled nodes and a chain of 19 connections; the second checks the node
 * count and that the tool bar stays short while the diagram viewport takes the height.
 */
package biz.rallerio.diagram;

import static biz.rallerio.diagram.SwingTestSupport.*;
import static org.junit.Assert.*;

import biz.rallerio.diagram.gui.workbench.NodeWorkbench;

import interfaces.diagram.Connection;
import interfaces.diagram.Node;
import interfaces.diagram.NodeDiagram;

import java.util.List;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

public class ProgramsTest {

    @After
    public void closeWindows() throws Exception {
        disposeWindows();
    }

    /**
     * Polls up to five seconds for the frame, then searches its content pane depth-first for the
     * workbench.
     */
    private NodeWorkbench shownWorkbench() throws Exception {
        JFrame frame = (JFrame)waitForWindow("NodeTest");
        return (NodeWorkbench)find(frame.getContentPane(), NodeWorkbench.class, null);
    }

    @Test
    public void nodesTestShowsTheFixedNodesAndAChainBackToSonne() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                new NodesTest().run();
            }
        });
        NodeDiagram diagram = shownWorkbench().getNodeDiagram();
        List nodes = diagram.getNodes();
        // 23 nodes are the 4 fixed ones plus 19 random ones.
        assertEquals(23, nodes.size());
        assertEquals("Mond", ((Node)nodes.get(0)).getLabel());
        assertEquals("Sonne", ((Node)nodes.get(1)).getLabel());
        assertEquals("Sterne", ((Node)nodes.get(2)).getLabel());
        assertEquals("Erde", ((Node)nodes.get(3)).getLabel());
        List connections = diagram.getConnections();
        assertEquals(19, connections.size());
        // Each random node points to the one before it, the first to Sonne.
        for (int i = 0; i < 19; i++) {
            Connection connection = (Connection)connections.get(i);
            // Connection i starts at node 4+i; the first ends at Sonne (index 1), and each later
            // one ends at node 3+i, the node before its source.
            assertSame(nodes.get(4 + i), connection.getSource());
            assertSame(i == 0 ? nodes.get(1) : nodes.get(3 + i), connection.getDestination());
        }
    }

    @Test
    public void nodesStressTestShowsItsDiagramBelowAToolBarOfNormalHeight() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                new NodesStressTest().run();
            }
        });
        final NodeWorkbench workbench = shownWorkbench();
        // 50003 nodes fill the stressed diagram.
        assertEquals(50003, workbench.getNodeDiagram().getNumberOfAllNodes());
        final int[] heights = new int[2];
        onEdt(new Runnable() {
            public void run() {
                // The heights are read on the event thread, because the components belong to
                // Swing.
                heights[0] = workbench.getToolPanel().getParent().getHeight();
                heights[1] = workbench.getJScrollPane().getViewport().getHeight();
            }
        });
        assertTrue("tool bar " + heights[0], heights[0] < 100);
        assertTrue("diagram " + heights[1], heights[1] > 400);
    }
}
