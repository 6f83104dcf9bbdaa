package biz.rallerio.diagram;

import interfaces.diagram.Connection;
import interfaces.diagram.Node;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Test helpers: runs code on the event dispatch thread, dispatches mouse events, finds components
 * and windows, and builds nodes the way the programs do.
 */
public class SwingTestSupport {

    static {
        // MouseEvent's static initialiser takes the toolkit lock; run it before any window shows,
        // so the X event thread, which holds that lock, cannot be made to wait for it.
        new MouseEvent(new java.awt.Canvas(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
    }

    public static void onEdt(Runnable runnable) throws Exception {
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error)
                throw (Error)e.getCause();
            throw (Exception)e.getCause();
        }
    }

    public static void mouse(final Component target, final int id, final int x, final int y,
            final int modifiers, final int button) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(),
                        modifiers, x, y, 1, button == MouseEvent.BUTTON3, button));
            }
        });
    }

    /**
     * Depth-first search for the first component of the type, or with the text for buttons.
     */
    public static Component find(Container root, Class type, String text) {
        for (int i = 0; i < root.getComponentCount(); i++) {
            Component c = root.getComponent(i);
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton)c).getText())))
                return c;
            if (c instanceof Container) {
                Component found = find((Container)c, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Waits up to five seconds for a showing window with this title.
     */
    public static Window waitForWindow(String title) throws Exception {
        for (int n = 0; n < 100; n++) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                String t = windows[i] instanceof Frame ? ((Frame)windows[i]).getTitle()
                        : windows[i] instanceof JDialog ? ((JDialog)windows[i]).getTitle() : null;
                if (windows[i].isShowing() && title.equals(t))
                    return windows[i];
            }
            Thread.sleep(50);
        }
        return null;
    }

    public static void disposeWindows() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                    windows[i].dispose();
            }
        });
    }

    public static Node node(String label, int x, int y) {
        Node node = new SimpleNode();
        node.setDimensions(x, y, 100, 40);
        node.setLabel(label);
        node.setUID(label);
        return node;
    }

    public static Connection connect(String uid, Node source, Node destination) {
        Connection connection = new SimpleConnection();
        connection.setUID(uid);
        connection.setSource(source);
        connection.setDestination(destination);
        return connection;
    }
}
