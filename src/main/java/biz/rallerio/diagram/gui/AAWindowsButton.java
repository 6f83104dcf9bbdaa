/*
 * A Windows look-and-feel button UI delegate that forces antialiasing only while the button text
 * is drawn. createUI is the static factory the UIManager calls, and it returns a new delegate for
 * each component.
 */
package biz.rallerio.diagram.gui;

import com.sun.java.swing.plaf.windows.WindowsButtonUI;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class AAWindowsButton extends WindowsButtonUI {

    public AAWindowsButton() {
        super();
    }

    /**
     * Only the text pass gets the hint; the background, border and focus drawing of the Windows UI
     * are left untouched.
     */
    protected void paintText(Graphics g, AbstractButton b, Rectangle textRect,
            String text) {
        boolean antiAlias = true;
        Object value = RenderingHints.VALUE_ANTIALIAS_OFF;
        if (antiAlias) {
            value = RenderingHints.VALUE_ANTIALIAS_ON;
        }
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                value);
        // The hint must be set before delegating so the Windows UI draws the text with it.
        super.paintText(g, b, textRect, text);
    }

    public static ComponentUI createUI(JComponent c) {
        return new AAWindowsButton();
    }
}
