/*
 * Each test builds a NodeDiagramImpl with 100x40 nodes A at 100,100, B at 300,100 and C at
 * 100,300, shows NodeWorkbench.createInstance in a 790x590 frame titled "NodeTest" on the event
 * thread, and disposes every window afterwards. The helpers wrap mouse, key, text and button
 * actions in onEdt, so each runs on the event thread and returns after that thread has handled it.
 * The tests cover the label editor that adds nodes, selection, right-click connections, drag
 * previews, zoom by combo, buttons and wheel, the overview and new-view tools, the About dialogs,
 * antialias switching and preferred sizing.
 */
package biz.rallerio.diagram.gui.workbench;

import static biz.rallerio.diagram.SwingTestSupport.*;
import static org.junit.Assert.*;

import biz.rallerio.diagram.NodeDiagramImpl;
import biz.rallerio.diagram.gui.NodeDiagramComponent;
import biz.rallerio.diagram.gui.overview.OverviewNodeDiagramComponent;

import interfaces.diagram.Connection;
import interfaces.diagram.Node;
import interfaces.diagram.NodeDiagram;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives a NodeWorkbench from createInstance, shown in a JFrame as the programs show it, with
 * mouse and key events dispatched to its components. Nodes lie right of and below the border, so
 * view pixels equal model coordinates at zoom 1.
 */
public class WorkbenchTest {

    private NodeDiagram diagram;
    private NodeWorkbench workbench;
    private NodeDiagramComponent component;
    /**
     * Points used below: 150,120 lies in A, 350,120 in B and 150,320 in C, while 500,300 and
     * 600,400 are empty space.
     */
    private Node a, b, c;

    @Before
    public void showWorkbench() throws Exception {
        diagram = new NodeDiagramImpl();
        a = node("A", 100, 100);
        b = node("B", 300, 100);
        c = node("C", 100, 300);
        diagram.add(a);
        diagram.add(b);
        diagram.add(c);
        onEdt(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("NodeTest");
                workbench = NodeWorkbench.createInstance(diagram);
                component = workbench.getNodeDiagramComponent();
                frame.getContentPane().add(workbench.getJComponent());
                frame.setSize(790, 590);
                frame.validate();
                frame.show();
            }
        });
    }

    @After
    public void closeWindows() throws Exception {
        disposeWindows();
    }

    private void click(int x, int y, int modifiers, int button) throws Exception {
        // Every click goes to the diagram component itself, not to the frame.
        mouse(component, MouseEvent.MOUSE_CLICKED, x, y, modifiers, button);
    }

    private void press(int x, int y, int modifiers) throws Exception {
        // Button 1 is always held; the caller adds CTRL_MASK to extend the selection.
        mouse(component, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_MASK | modifiers, MouseEvent.BUTTON1);
    }

    private JTextField editor() {
        // The editor is a NodeLabelingComponent inside the layered pane; when no editor is open
        // the search finds nothing and null is returned.
        NodeLabelingComponent labeling = (NodeLabelingComponent)find(workbench.getJLayeredPane(), NodeLabelingComponent.class, null);
        return labeling == null ? null : labeling.labelField;
    }

    /**
     * Opens the editor with a click and waits until it has the focus, as keys reach it only then.
     */
    private JTextField openEditor() throws Exception {
        click(500, 300, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
        JTextField field = editor();
        // Polls up to 100 times at 50 ms, about five seconds, because focus moves asynchronously.
        for (int n = 0; n < 100 && !field.isFocusOwner(); n++)
            Thread.sleep(50);
        return field;
    }

    private void key(final Component target, final int code, final char ch) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // Only KEY_PRESSED is dispatched, which is enough for Enter and Escape in these
                // tests.
                target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, ch));
            }
        });
    }

    private void type(final JTextField field, final String text) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // Replaces the text outright, without generating key events.
                field.setText(text);
            }
        });
    }

    private void doClick(final javax.swing.AbstractButton button) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // doClick fires the button's action listeners on the event thread.
                button.doClick();
            }
        });
    }

    @Test
    public void labelAndEnterAddANodeCentredOnTheClick() throws Exception {
        JTextField field = openEditor();
        // The editor opens showing a prompt rather than empty text.
        assertEquals("Please label your new node", field.getText());
        type(field, "Jupiter");
        key(field, KeyEvent.VK_ENTER, '\n');

        assertNull(editor());
        assertEquals(4, diagram.getNodes().size());
        Node node = (Node)diagram.getNodes().get(3);
        // The width is the label's width plus 30, the height is 40, and the box is centred on the
        // click at 500,300, so x = 500 - width/2 and y = 280.
        int width = component.calculateNodeLabelWidth("Jupiter") + 30;
        assertEquals("Jupiter", node.getLabel());
        assertEquals(width, node.getWidth());
        assertEquals(40, node.getHeight());
        assertEquals(500 - width / 2, node.getX());
        assertEquals(300 - 20, node.getY());
        assertNotNull(node.getUID());
    }

    @Test
    public void escapeFocusLossEmptyTextAndThePromptAddNothing() throws Exception {
        // Escape closes the editor without adding a node.
        key(openEditor(), KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
        assertNull(editor());

        assertTrue(openEditor().isFocusOwner());
        // Moving focus to the zoom combo closes the editor; the loop waits because focus loss
        // arrives later.
        find(workbench.getToolPanel(), JComboBox.class, null).requestFocus();
        for (int n = 0; n < 100 && editor() != null; n++)
            Thread.sleep(50);
        assertNull(editor());

        // Empty text confirmed with Enter adds nothing.
        type(openEditor(), "");
        key(editor(), KeyEvent.VK_ENTER, '\n');
        assertNull(editor());

        // Confirming the unchanged prompt adds nothing either.
        key(openEditor(), KeyEvent.VK_ENTER, '\n');
        assertNull(editor());

        // A click on a node opens no editor.
        click(150, 120, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
        assertNull(editor());
        // After all these attempts only the three fixture nodes remain.
        assertEquals(3, diagram.getAllNodes().size());
    }

    /**
     * Renders the diagram and tells whether the pixel inside the node's left end is tinted (red
     * above blue), as the selection colours are, or gray.
     */
    private boolean drawnSelected(Node node) {
        // Paints the whole diagram into an image the size of the component.
        BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
        component.render((Graphics2D)image.getGraphics());
        int rgb = image.getRGB(node.getX() + 10, node.getY() + 20);
        // A red channel more than 30 above blue counts as tinted, that is, drawn selected; gray
        // has the two equal.
        return ((rgb >> 16) & 0xff) - (rgb & 0xff) > 30;
    }

    @Test
    public void clickSelectsANodeAloneAndCtrlClickAddsIt() throws Exception {
        // A plain press on a node replaces the selection.
        press(150, 120, 0);
        assertEquals(1, component.getSelectedNodes().size());
        assertTrue(component.getSelectedNodes().contains(a));
        press(350, 120, InputEvent.CTRL_MASK);
        assertEquals(2, component.getSelectedNodes().size());
        assertTrue(component.getSelectedNodes().contains(b));
        assertTrue(drawnSelected(a));
        assertFalse(drawnSelected(c));

        // A plain press on C drops both A and B.
        press(150, 320, 0);
        assertEquals(1, component.getSelectedNodes().size());
        assertTrue(component.getSelectedNodes().contains(c));
        assertFalse(drawnSelected(a));
        // A press on empty space keeps the selection.
        press(600, 400, 0);
        assertTrue(component.getSelectedNodes().contains(c));
    }

    @Test
    public void rightClickConnectsEachSelectedNodeToTheClickedOne() throws Exception {
        // Nothing selected yet: no connection.
        click(350, 120, InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3);
        assertEquals(0, diagram.getAllConnections().size());

        press(150, 120, 0);
        press(150, 320, InputEvent.CTRL_MASK);
        // On a selected node or on empty space: no connection.
        click(150, 120, InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3);
        click(600, 400, InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3);
        assertEquals(0, diagram.getAllConnections().size());

        // A and C are selected and B is not, so one connection from each, A to B and C to B, is
        // added and registered under its UID.
        click(350, 120, InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3);
        assertEquals(2, diagram.getConnections().size());
        Set sources = new HashSet();
        for (int i = 0; i < 2; i++) {
            Connection connection = (Connection)diagram.getConnections().get(i);
            assertSame(b, connection.getDestination());
            sources.add(connection.getSource());
            assertNotNull(diagram.getResource(connection.getUID()));
        }
        assertTrue(sources.contains(a) && sources.contains(c));
    }

    @Test
    public void dragShowsAPreviewAndDropsTheNodeCentredOnTheRelease() throws Exception {
        press(150, 120, 0);
        mouse(component, MouseEvent.MOUSE_DRAGGED, 400, 250, InputEvent.BUTTON1_MASK, 0);
        Component preview = find(workbench.getJLayeredPane(), biz.rallerio.diagram.gui.NodeComponent.class, null);
        // The preview is a NodeComponent placed in the layered pane's drag layer.
        assertEquals(JLayeredPane.DRAG_LAYER.intValue(), workbench.getJLayeredPane().getLayer(preview));
        // The preview is centred on the pointer: 400 - 50 = 350, 250 - 20 = 230, at the node's
        // 100x40 size.
        assertEquals(new java.awt.Rectangle(350, 230, 100, 40), preview.getBounds());
        mouse(component, MouseEvent.MOUSE_DRAGGED, 500, 350, InputEvent.BUTTON1_MASK, 0);
        assertEquals(new java.awt.Point(450, 330), preview.getLocation());
        // Waiting makes the drag last long enough in time; the second test shows that a release
        // without this wait leaves the node in place.
        Thread.sleep(120);
        mouse(component, MouseEvent.MOUSE_RELEASED, 520, 360, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);

        assertNull(find(workbench.getJLayeredPane(), biz.rallerio.diagram.gui.NodeComponent.class, null));
        // The release at 520,360 centres A there: 520 - 50 = 470 and 360 - 20 = 340.
        assertEquals(470, a.getX());
        assertEquals(340, a.getY());
        // The drop stamps a modification time on X, so a synchronizer can see the move.
        assertTrue(a.getModificationTime("X") > 0);
    }

    @Test
    public void aShortOrQuickDragLeavesTheNodeInPlace() throws Exception {
        press(150, 120, 0);
        // A 3-pixel move shows no preview.
        mouse(component, MouseEvent.MOUSE_DRAGGED, 153, 123, InputEvent.BUTTON1_MASK, 0);
        assertNull(find(workbench.getJLayeredPane(), biz.rallerio.diagram.gui.NodeComponent.class, null));
        Thread.sleep(120);
        mouse(component, MouseEvent.MOUSE_RELEASED, 153, 123, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
        // Even after the wait, a drag this short leaves A at 100.
        assertEquals(100, a.getX());

        press(150, 120, 0);
        mouse(component, MouseEvent.MOUSE_DRAGGED, 400, 250, InputEvent.BUTTON1_MASK, 0);
        mouse(component, MouseEvent.MOUSE_RELEASED, 400, 250, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
        assertEquals(100, a.getX());
        assertEquals(100, a.getY());
        assertNull(find(workbench.getJLayeredPane(), biz.rallerio.diagram.gui.NodeComponent.class, null));
    }

    /**
     * Types into the combo's editor and confirms it, as Enter does.
     */
    private void enterZoom(final JComboBox combo, String text) throws Exception {
        // The combo's editor component is cast to a JTextField; postActionEvent then confirms it
        // as Enter would.
        final JTextField field = (JTextField)combo.getEditor().getEditorComponent();
        type(field, text);
        onEdt(new Runnable() {
            public void run() {
                field.postActionEvent();
            }
        });
    }

    @Test
    public void zoomPanelSetsPresetsTypedPercentagesAndSteps() throws Exception {
        final JComboBox combo = (JComboBox)find(workbench.getToolPanel(), JComboBox.class, null);
        onEdt(new Runnable() {
            public void run() {
                // The preset item carries a leading space.
                combo.setSelectedItem(" 50%");
            }
        });
        assertEquals(0.5f, component.getZoom(), 0f);
        // A bare number is read as a percentage, and so is one with a % sign.
        enterZoom(combo, "150");
        assertEquals(1.5f, component.getZoom(), 0f);
        enterZoom(combo, "75%");
        assertEquals(0.75f, component.getZoom(), 0f);
        // Text that is not a number, and zero, are both rejected, so the zoom stays at 0.75.
        enterZoom(combo, "abc");
        enterZoom(combo, "0");
        assertEquals(0.75f, component.getZoom(), 0f);

        // "+" from the typed 0.75 lands on 1, and two "-" clicks reach 0.5; each step also updates
        // the combo's text.
        doClick((JButton)find(workbench.getToolPanel(), JButton.class, "+"));
        assertEquals(1f, component.getZoom(), 0f);
        assertEquals("100%", combo.getSelectedItem());
        doClick((JButton)find(workbench.getToolPanel(), JButton.class, "-"));
        doClick((JButton)find(workbench.getToolPanel(), JButton.class, "-"));
        assertEquals(0.5f, component.getZoom(), 0f);
        assertEquals("50%", combo.getSelectedItem());
    }

    @Test
    public void viewToolsOpenAnOverviewAndANewViewAndSwitchTheQuickview() throws Exception {
        doClick((JButton)find(workbench.getToolPanel(), JButton.class, "Overview"));
        JFrame overviewFrame = (JFrame)waitForWindow("Overview");
        OverviewNodeDiagramComponent overview = (OverviewNodeDiagramComponent)find(overviewFrame.getContentPane(), OverviewNodeDiagramComponent.class, null);
        // The zoom reads 0 until the overview has been laid out, so the loop polls for up to five
        // seconds.
        for (int n = 0; n < 100 && overview.getZoom() == 0; n++)
            Thread.sleep(50);
        // Bounds 300x240 at 100,100 plus borders of 5: 410x350.
        float fitted = Math.min(overview.getWidth() / 410f, overview.getHeight() / 350f);
        assertEquals(fitted, overview.getZoom(), 0.001f);

        doClick((JButton)find(workbench.getToolPanel(), JButton.class, "New View"));
        JFrame viewFrame = (JFrame)waitForWindow("Node diagram view");
        NodeWorkbench view = (NodeWorkbench)find(viewFrame.getContentPane(), NodeWorkbench.class, null);
        assertNotSame(workbench, view);
        // The new view is a second workbench on the very same diagram object.
        assertSame(diagram, view.getNodeDiagram());

        JCheckBox quickView = (JCheckBox)find(workbench.getToolPanel(), JCheckBox.class, "Quickview");
        // The quickview is an overview embedded in the workbench; the checkbox removes it and adds
        // it back.
        assertNotNull(find(workbench, OverviewNodeDiagramComponent.class, null));
        doClick(quickView);
        assertNull(find(workbench, OverviewNodeDiagramComponent.class, null));
        doClick(quickView);
        assertNotNull(find(workbench, OverviewNodeDiagramComponent.class, null));
    }

    private JOptionPane waitForPane(String title) throws Exception {
        JDialog dialog = (JDialog)waitForWindow(title);
        return (JOptionPane)find(dialog.getContentPane(), JOptionPane.class, null);
    }

    private void clickLater(final JButton button) {
        // Later: the click opens a modal dialog, which would block the caller.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    @Test
    public void aboutShowsTheInfoAndTheLicenseAndAntialiasSwitches() throws Exception {
        clickLater((JButton)find(workbench.getToolPanel(), JButton.class, "About"));
        JOptionPane about = waitForPane("About");
        assertTrue(((String)about.getMessage()).startsWith("NodeWorkbench Component V1.0.0"));
        // The "Show license" button sits inside the About option pane and opens a second modal
        // pane.
        clickLater((JButton)find(about, JButton.class, "Show license"));
        JOptionPane license = waitForPane("License");
        assertTrue(((String)license.getMessage()).startsWith("NodeWorkbench short license"));
        // With no text given, this clicks the first button found in the license pane.
        clickLater((JButton)find(license, JButton.class, null));

        JCheckBox antialias = (JCheckBox)find(workbench.getToolPanel(), JCheckBox.class, "Antialias");
        doClick(antialias);
        // The checkbox starts checked; the first click turns the component's Swing antialias hint
        // off and the second turns it on again.
        assertEquals(RenderingHints.VALUE_ANTIALIAS_OFF, component.getSwingRenderingHints().get(RenderingHints.KEY_ANTIALIASING));
        doClick(antialias);
        assertEquals(RenderingHints.VALUE_ANTIALIAS_ON, component.getSwingRenderingHints().get(RenderingHints.KEY_ANTIALIASING));
    }

    private Dimension preferredViewSize() throws Exception {
        final Dimension[] size = new Dimension[1];
        onEdt(new Runnable() {
            public void run() {
                // Validates first, so that the layered pane's preferred size reflects the latest
                // zoom and contents.
                workbench.getJScrollPane().validate();
                size[0] = workbench.getJLayeredPane().getPreferredSize();
            }
        });
        return size[0];
    }

    @Test
    public void theComponentGrowsWithBoundsBordersAndZoomAndShiftsForNegativeNodes() throws Exception {
        // Bounds 300x240 at 100,100 plus borders of 50 and the positive origin: 500x440.
        assertEquals(new Dimension(500, 440), component.getPreferredSize());
        assertEquals(new Dimension(500, 440), preferredViewSize());
        onEdt(new Runnable() {
            public void run() {
                component.setZoom(2f);
            }
        });
        // Zoom 2 doubles both sides, and the viewport's view size follows the layered pane.
        assertEquals(new Dimension(1000, 880), preferredViewSize());
        assertEquals(new Dimension(1000, 880), workbench.getJScrollPane().getViewport().getViewSize());

        final Node d = node("D", -200, -100);
        onEdt(new Runnable() {
            public void run() {
                component.setZoom(1f);
                diagram.add(d);
            }
        });
        // Bounds 600x440 at -200,-100: the negative origin adds nothing, the view starts at -250,-150.
        assertEquals(new Dimension(700, 540), preferredViewSize());
        // The view starts 50 before D's corner, so D's corner at -200,-100 maps to 50,50.
        assertEquals(new Point(50, 50), component.translateDataCoordinates(-200, -100));
        // 60,60 in view pixels lies 10 pixels inside D, showing that hit testing uses the same
        // shift.
        press(60, 60, 0);
        assertTrue(component.getSelectedNodes().contains(d));
    }

    private void wheel(final int rotation) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // A unit-scroll wheel event at 200,200 with a scroll amount of 3; a positive
                // rotation is toward the user.
                component.dispatchEvent(new MouseWheelEvent(component, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(),
                        0, 200, 200, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, rotation));
            }
        });
    }

    @Test
    public void theWheelTowardTheUserZoomsOutInSnappedStepsDownToTenPercent() throws Exception {
        JComboBox combo = (JComboBox)find(workbench.getToolPanel(), JComboBox.class, null);
        // One notch out from 100% snaps to 0.75.
        wheel(1);
        assertEquals(0.75f, component.getZoom(), 0f);
        assertEquals("75%", combo.getSelectedItem());
        enterZoom(combo, "137");
        // From the typed 1.37, one notch in snaps up to 1.5 rather than adding a fixed step.
        wheel(-1);
        assertEquals(1.5f, component.getZoom(), 0f);
        enterZoom(combo, "30");
        wheel(1);
        wheel(1);
        // Two notches out from 30% land on 10%, and the combo shows it.
        assertEquals(0.1f, component.getZoom(), 0f);
        assertEquals("10%", combo.getSelectedItem());
    }
}
