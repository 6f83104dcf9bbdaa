/*
 * A Windows look-and-feel label UI delegate that forces antialiasing while enabled label text is
 * drawn. createUI is the static factory the UIManager calls, and it returns a new delegate per
 * component.
 */
package biz.rallerio.diagram.gui;

import com.sun.java.swing.plaf.windows.WindowsLabelUI;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.ComponentUI;

public class AAWindowsLabel extends WindowsLabelUI {

  
    public AAWindowsLabel() {
        super();
    }


    /**
     * Used only for enabled labels, so disabled label text is drawn without the forced hint.
     */
    protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int
textY){
        boolean antiAlias = true;
        Object value = RenderingHints.VALUE_ANTIALIAS_OFF;
        if (antiAlias) {
            value = RenderingHints.VALUE_ANTIALIAS_ON;
        }
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                value);
        // Writes "ui" to standard output on every enabled-text paint.
        System.out.println("ui");
        super.paintEnabledText(l, g, s, textX, textY);
    }

    public static ComponentUI createUI(JComponent c) {
        return new AAWindowsLabel();
    }
}
