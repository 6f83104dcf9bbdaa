/*
 * Checks the antialiasing Swing controls and the gradient panel by painting them into off-screen
 * BufferedImages. aliased hands out a Graphics2D with antialiasing switched off, so a component
 * that paints through it and leaves the hint on must have set the hint itself. The two UIManager
 * tests register a delegate class name and restore the previous value in finally, because
 * UIManager defaults are global to the JVM and would leak into other tests.
 */
package biz.rallerio.diagram.gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

import org.junit.Test;

public class ControlsTest {

    private static Graphics2D aliased() {
        Graphics2D g = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB).createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        return g;
    }

    private static void assertAntialiased(JComponent component) {
        // Gives the component an area; at size zero there would be nothing to paint.
        component.setSize(100, 40);
        Graphics2D g = aliased();
        component.paint(g);
        // The hint is read back after paint, so this requires the component to leave antialiasing
        // switched on in the Graphics it was handed.
        assertEquals(RenderingHints.VALUE_ANTIALIAS_ON, g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
    }

    @Test
    public void aaButtonAndAALabelPaintAntialiased() {
        assertAntialiased(new AAButton("Button"));
        assertAntialiased(new AALabel("Label"));
    }

    @Test
    public void aaWindowsButtonRegisteredThroughUIManagerDrawsAntialiasedText() {
        Object old = UIManager.get("ButtonUI");
        UIManager.put("ButtonUI", AAWindowsButton.class.getName());
        try {
            JButton button = new JButton("Button");
            Graphics2D g = aliased();
            ((AAWindowsButton)button.getUI()).paintText(g, button, new Rectangle(0, 0, 100, 40), "Button");
            assertEquals(RenderingHints.VALUE_ANTIALIAS_ON, g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
        } finally {
            UIManager.put("ButtonUI", old);
        }
    }

    @Test
    public void aaWindowsLabelRegisteredThroughUIManagerDrawsAntialiasedText() {
        Object old = UIManager.get("LabelUI");
        UIManager.put("LabelUI", AAWindowsLabel.class.getName());
        try {
            JLabel label = new JLabel("Label");
            Graphics2D g = aliased();
            ((AAWindowsLabel)label.getUI()).paintEnabledText(label, g, "Label", 0, 20);
            assertEquals(RenderingHints.VALUE_ANTIALIAS_ON, g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
        } finally {
            UIManager.put("LabelUI", old);
        }
    }

    @Test
    public void gradientPanelFillsItsWholeWidthFromTheFirstToTheSecondColour() {
        GradientPanel panel = new GradientPanel(Color.BLACK, Color.WHITE);
        panel.setSize(200, 20);
        BufferedImage image = new BufferedImage(200, 20, BufferedImage.TYPE_INT_RGB);
        panel.paint(image.createGraphics());
        // The low byte is blue; across a black-to-white panel it is near 0 at the left, about
        // halfway at x 100 and near 255 at the right.
        assertTrue((image.getRGB(2, 10) & 0xff) < 10);
        assertTrue((image.getRGB(100, 10) & 0xff) > 110);
        assertTrue((image.getRGB(197, 10) & 0xff) > 245);
    }
}
