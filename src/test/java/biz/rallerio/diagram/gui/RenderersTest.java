/*
 * Renders nodes and connections into white off-screen images and reads pixel channels back, to
 * check the box, connection and fast renderers, the overview zoom fit, NodeComponent painting and
 * LayeredNodeDiagramComponent sizing. Nodes come from SwingTestSupport.node, so each is 100x40 at
 * the given position. red and blue pick single channels; a gray pixel has equal red and blue, and
 * the tests use that to tell plain drawing from tinted drawing.
 */
package biz.rallerio.diagram.gui;

import static biz.rallerio.diagram.SwingTestSupport.connect;
import static biz.rallerio.diagram.SwingTestSupport.node;
import static org.junit.Assert.*;

import biz.rallerio.diagram.NodeDiagramImpl;
import biz.rallerio.diagram.gui.overview.FastConnectionRenderer;
import biz.rallerio.diagram.gui.overview.FastNodeRenderer;
import biz.rallerio.diagram.gui.overview.OverviewNodeDiagramComponent;

import interfaces.diagram.Node;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RenderersTest {

    private static BufferedImage image(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        return image;
    }

    private static int red(BufferedImage image, int x, int y) {
        // Bits 16 to 23 of the packed RGB value hold the red channel.
        return (image.getRGB(x, y) >> 16) & 0xff;
    }

    private static int blue(BufferedImage image, int x, int y) {
        return image.getRGB(x, y) & 0xff;
    }

    /**
     * Width of the run of dark (label) pixels on the row through the node's middle.
     */
    private static int labelWidth(BufferedImage image, int y) {
        // Scans every column in a 13-row band around y and treats red below 120 as label ink; the
        // result is the distance between the first and the last dark column, and 0 when nothing is
        // dark.
        int first = -1, last = -1;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int dy = -6; dy <= 6; dy++) {
                if (red(image, x, y + dy) < 120) {
                    if (first < 0) first = x;
                    last = x;
                }
            }
        }
        return last - first;
    }

    @Test
    public void boxNodeRendererUsesItsPropertiesTheSelectionColoursAndAZoomedFont() {
        BoxNodeRenderer renderer = new BoxNodeRenderer();
        // Spans 10..110 by 10..50, so 20,30 lies inside near the left end at mid height.
        Node node = node("MMMM", 10, 10);
        BufferedImage plain = image(300, 200);
        renderer.render(plain.createGraphics(), node);
        // Unselected, the fill is gray, with red equal to blue.
        assertEquals(red(plain, 20, 30), blue(plain, 20, 30));

        Map selected = new HashMap();
        // A per-call map marks the node as selected, which tints it toward red.
        selected.put(ResourceRenderer.KEY_SELECTED, ResourceRenderer.VALUE_TRUE);
        BufferedImage tinted = image(300, 200);
        renderer.render(tinted.createGraphics(), node, selected);
        assertTrue(red(tinted, 20, 30) - blue(tinted, 20, 30) > 30);
        // The per-call map leaves the renderer's own properties alone.
        assertNull(renderer.getRenderingProperties().get(ResourceRenderer.KEY_SELECTED));

        int width = labelWidth(plain, 30);
        assertTrue(width > 20);
        renderer.setZoom(2f);
        BufferedImage zoomed = image(300, 200);
        renderer.render(zoomed.createGraphics(), node);
        // At zoom 2 the node's middle row moves from 30 to 60, and the label's width must double
        // to within 6 pixels.
        assertEquals(2 * width, labelWidth(zoomed, 60), 6);
        renderer.setZoom(1f);

        Map blue = new HashMap();
        // With both gradient ends blue, the whole fill turns blue.
        blue.put(BoxNodeRenderer.KEY_GRADIENT_COLOR0, Color.BLUE);
        blue.put(BoxNodeRenderer.KEY_GRADIENT_COLOR1, Color.BLUE);
        renderer.addRenderingProperties(blue);
        BufferedImage painted = image(300, 200);
        renderer.render(painted.createGraphics(), node);
        assertTrue(blue(painted, 20, 30) - red(painted, 20, 30) > 100);
    }

    @Test
    public void simpleConnectionRendererJoinsTheFacingSides() {
        SimpleConnectionRenderer renderer = new SimpleConnectionRenderer();
        Node left = node("L", 0, 0);
        // R spans 200..300 by 20..60, to the right of L with its middle at y 40, while L's middle
        // is at y 20.
        Node right = node("R", 200, 20);
        Node below = node("B", 0, 100);
        BufferedImage image = image(400, 200);
        Graphics2D g = image.createGraphics();
        renderer.render(g, connect("c", left, right));
        // Right side of the source to the left side of the destination, half a circle outside.
        assertEquals(180, red(image, 103, 20));
        assertEquals(180, red(image, 197, 40));
        renderer.render(g, connect("c", below, left));
        // Top of the lower source to the bottom of the upper destination.
        assertEquals(180, red(image, 50, 97));
        assertEquals(180, red(image, 50, 43));
        // Overlapping boxes are joined at their centres.
        image = image(400, 200);
        // O at 50,10 overlaps L, so the line starts at L's centre, 50,20.
        renderer.render(image.createGraphics(), connect("c", left, node("O", 50, 10)));
        assertEquals(180, red(image, 50, 20));
    }

    @Test
    public void fastRenderersDrawZoomedBoxesAndCentreLines() {
        FastNodeRenderer nodes = new FastNodeRenderer();
        FastConnectionRenderer connections = new FastConnectionRenderer();
        nodes.setZoom(0.5f);
        // Each coordinate is shifted by the offset and then scaled by the zoom.
        nodes.setOffset(20, 0);
        connections.setZoom(0.5f);
        connections.setOffset(20, 0);
        Node a = node("A", 0, 0);
        Node b = node("B", 300, 0);
        BufferedImage image = image(400, 100);
        Graphics2D g = image.createGraphics();
        connections.render(g, connect("c", a, b));
        nodes.render(g, a);
        // (0 + 20) * 0.5 = 10 to 60, 20 high.
        assertEquals(200, red(image, 10, 0));
        assertEquals(200, red(image, 59, 19));
        // x 60 is just past the 50-pixel-wide box (100 * 0.5), so it stays white.
        assertEquals(255, red(image, 60, 5));
        // The line between the centres at y 10.
        assertEquals(220, red(image, 120, 10));
    }

    @Test
    public void overviewFitsTheDiagramIntoItsSize() {
        NodeDiagramImpl diagram = new NodeDiagramImpl();
        Node a = node("A", 0, 0);
        a.setDimensions(0, 0, 400, 300);
        diagram.add(a);
        // 400x300 plus borders of 5 is 410x310: 205x155 takes half.
        OverviewNodeDiagramComponent overview = new OverviewNodeDiagramComponent(diagram, 205, 155);
        assertEquals(0.5f, overview.getZoom(), 0f);
        assertEquals(new Dimension(205, 155), overview.getPreferredSize());
    }

    @Test
    public void nodeComponentDrawsItsNodeAtItsOwnOrigin() {
        FastNodeRenderer renderer = new FastNodeRenderer();
        // The offset set here must not move the drawing, because the component paints its node at
        // its own 0,0.
        renderer.setOffset(50, 50);
        NodeComponent component = new NodeComponent(renderer);
        component.createNode("N", 100, 40);
        component.setSize(100, 40);
        BufferedImage image = image(200, 100);
        component.paint(image.createGraphics());
        assertEquals(200, red(image, 0, 0));
        assertEquals(200, red(image, 99, 39));
        // The box covers 0..99 by 0..39, so column 100 stays white.
        assertEquals(255, red(image, 100, 39));
        assertEquals(0, component.getNode().getX());
    }

    @Test
    public void layeredComponentGivesTheDiagramAtLeastItsOwnSize() {
        NodeDiagramComponent diagram = NodeDiagramComponent.createInstance(new NodeDiagramImpl());
        // In an 800x600 layered component the diagram takes the larger value in each direction,
        // giving 800x900.
        diagram.setPreferredSize(new Dimension(500, 900));
        LayeredNodeDiagramComponent layered = new LayeredNodeDiagramComponent(diagram);
        layered.setSize(800, 600);
        layered.validate();
        assertEquals(new Rectangle(0, 0, 800, 900), diagram.getBounds());
        assertEquals(new Dimension(500, 900), layered.getPreferredSize());
        diagram.setPreferredSize(new Dimension(1000, 100));
        // Changing the preferred size alone relays the diagram, without a further validate here:
        // 1000 wide, and the layered height of 600.
        assertEquals(new Rectangle(0, 0, 1000, 600), diagram.getBounds());
    }
}
