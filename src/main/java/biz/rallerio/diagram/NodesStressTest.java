/*
 * Opens a window showing a workbench over a large generated diagram, as a load check. Four named
 * 100 by 40 nodes are added, then 49,999 more at random positions from 0 up to 100,000 on each
 * axis. Each new node gets a connection to the node made before it, starting from Sonne, so the
 * random nodes form one chain. Free memory is read before and after the loop, and the drop is
 * printed in kilobytes, first in total and then divided by 50,000.
 */
package biz.rallerio.diagram;

import biz.rallerio.diagram.gui.workbench.NodeWorkbench;

import interfaces.diagram.Connection;
import interfaces.diagram.Node;
import interfaces.diagram.NodeDiagram;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class NodesStressTest {
    private NodeDiagram diagram;

    private NodeWorkbench workbench;

    private UIDCreator uidCreator;

    private Node centerNode;

    public NodesStressTest() {
        JFrame frame = new JFrame("NodeTest");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        diagram = new NodeDiagramImpl();
        workbench = NodeWorkbench.createInstance(diagram);
        // Nodes and connections built here take their UIDs from the workbench's UID creator.
        this.uidCreator = workbench.getUIDCreator();

        centerNode = createNode("Sonne", 250, 200);
        diagram.add(createNode("Mond", 100, 50));
        diagram.add(centerNode);
        diagram.add(createNode("Sterne", 450, 250));

        diagram.add(createNode("Erde", 100, 100));

        long mem = Runtime.getRuntime().freeMemory();

        for (int i = 1; i < 50000; i++) {
            Node node = createNode("Random " + i, (int)(Math.random() * 100000), (int)(Math.random() * 100000));
            diagram.add(node);

            Connection con = new SimpleConnection();
            con.setUID(uidCreator.getUID());
            con.setSource(node);
            con.setDestination(centerNode);
            diagram.add(con);

            // Each new node becomes the destination for the next one; e.g. Random 2 connects to
            // Random 1, which connects to Sonne.
            centerNode = node;
        }

        long mem2 = Runtime.getRuntime().freeMemory();
        // Drop in free memory between the two readings, converted from bytes to kilobytes.
        float kb = (float)(mem - mem2) / 1024;
        System.out.println("Mem: " + kb);
        System.out.println("Mem: " + kb/50000);
        
        frame.getContentPane().add(workbench.getJComponent());

        frame.setSize(790, 590);

        frame.validate();
        frame.show();
    }

    public void run() {
    for (int i = 1; i<0; i++)
        {
            Node node = createNode("Random " + i, (int)(Math.random() * 500), (int)(Math.random() * 350));
            diagram.add(node);

            Connection con = new SimpleConnection();
            con.setUID(uidCreator.getUID());
            con.setSource(node);
            con.setDestination(centerNode);
            diagram.add(con);

            try {
                Thread.sleep(5000);
            } catch (Exception e) {}
        }
    }

    public Node createNode(String label, int x, int y) {
        Node node = new SimpleNode();
        // Only the position varies; every node is 100 wide and 40 high.
        node.setDimensions(x, y, 100, 40);
        node.setLabel(label);
        node.setUID(uidCreator.getUID());
        return node;
    }

    public static void main(String[] args) {
        try {
            // If the system look and feel cannot be set, the failure is ignored and Swing's
            // default stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {}

        new NodesStressTest().run();
    }
}
