/*
 * A JLabel that turns on antialiasing on the Graphics it receives before Swing paints it, so its
 * text and icon edges are smoothed.
 */
package biz.rallerio.diagram.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;

public class AALabel extends JLabel {

    /**
     * Class-wide switch read on each paint; when false, the label paints with the Graphics'
     * existing hint.
     */
    private static boolean on = true;

    public AALabel() {
    }

    public AALabel(Icon image) {
        super(image);
    }

    public AALabel(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
    }

    public AALabel(String text) {
        super(text);
    }

    public AALabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }

    public AALabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    /**
     * The hint is set before super.paint so it covers all of the label's drawing, and it stays set
     * on the passed Graphics afterwards.
     */
    public void paint(Graphics g) {
        if (on) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        }
        super.paint(g);
    }
}
