/*
 * A JButton that turns on antialiasing on the Graphics it receives before Swing paints it, so its
 * text and shapes are drawn smoothed.
 */
package biz.rallerio.diagram.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class AAButton extends JButton {

    /**
     * Class-wide switch read on each paint; when false, painting uses whatever hint the Graphics
     * already carries.
     */
    private static boolean on = true;

    public AAButton() {
    }

    public AAButton(Action a) {
        super(a);
    }

    public AAButton(String text, Icon icon) {
        super(text, icon);
    }

    public AAButton(Icon image) {
        super(image);
    }

    public AAButton(String text) {
        super(text);
    }

    /**
     * The cast assumes the Graphics2D that Swing supplies when painting.
     */
    public void paint(Graphics g) {
        if (on) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        }
        super.paint(g);
    }
}
