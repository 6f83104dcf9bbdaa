/*
 * Provides a small titled tool panel with an About button and an antialiasing checkbox for a
 * diagram component. The button opens a modal info dialog that can lead on to a license dialog,
 * and both are parented to the given top-level component. Each time the checkbox is toggled it
 * pushes an antialiasing rendering hint into the diagram component.
 */
package biz.rallerio.diagram.gui.workbench;

import biz.rallerio.diagram.gui.NodeDiagramComponent;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Small utility panel with miscellenous options.
 * Currently only "About" and "Antialiasing" is provided.
 * 
 * 
 */
public class MiscToolPanel extends JPanel {
    
    /**
     * Shown in the About dialog, where JOptionPane turns each \n into a line break. The gestures
     * listed match the handlers: left click on empty space creates a node, and a non-left click on
     * a second node creates a connection.
     */
    private final static String infoText = 
        "NodeWorkbench Component V1.0.0\n" +
        "(c) 2003 Sample Developer  -  All rights reserved.\n www.developer.example\n\n" +
        "Concept: (c) 2003 Sample Designer  -  All rights reserved.\n" +
        "www.designer.example\n\n" +
        "Select node: Click on the node\n" +
        "Move node: Press left mouse button at a node and drag it\n" +
        "Create node: Click on a spare area\n" +
        "Create connection: select a node and right click right the 2nd node\n\n";
    /**
     * Shown only when the user picks the first option of the About dialog.
     */
    private final static String licenseText = 
        "NodeWorkbench short license\n\n" +
        "Non-commercial use of this product, or parts of it is free as long:\n" +
        "- The About and License dialogs are accessable and not changed\n" +
        "- The author and his web-site are referenced in the \"About\" section of your software\n" +
        "- Redistribution of the source code or plain API must be explictly permitted by the author\n" +
        "- The author tags in the source code are not changed\n\n" +
        "A more detailed license is available on request\n\n" +
        "Please contact info@developer.example for information regarding commercial versions\n\n";

    /**
     * Used only as the parent of the dialogs, which are positioned relative to it.
     */
    protected JComponent topComponent;
    protected NodeDiagramComponent diagramComponent;
    
    /**
     * Constructor.
     * @param top The top-level component, necessary for Swing-Dialogs.
     * @param component The diagram component
     */
    public MiscToolPanel(JComponent top, NodeDiagramComponent component) {
        this.topComponent = top;
        this.diagramComponent = component;
        initGUI();
    }
    
    protected void initGUI() {
        // A left-aligned flow with 7 pixel horizontal and 3 pixel vertical gaps keeps the panel
        // compact.
        setLayout( new FlowLayout(FlowLayout.LEFT, 7, 3 ));
        BorderFactory.createLineBorder(Color.GRAY,2);
        TitledBorder titledBorder = new TitledBorder("Misc");
        titledBorder.setTitleFont(new Font("SansSerif",Font.PLAIN, 10));
        setBorder(titledBorder);
        
        // add "About" button
        JButton aboutButton = new JButton("About");
        // A client property that a JGoodies look and feel reads to draw a narrow button. It has no
        // effect where no look and feel reads it.
        aboutButton.putClientProperty("jgoodies.isNarrow", Boolean.TRUE);
        aboutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showInfo();
            }
        });
        add(aboutButton);
        
        // add checkbox for antialias
        final JCheckBox antiAlias = new JCheckBox("Antialias", true);
        antiAlias.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		// Defaults to off and switches to on only when selected, so each toggle sends the
        		// hint that matches the current checkbox state.
        		Object value = RenderingHints.VALUE_ANTIALIAS_OFF;
        		if (antiAlias.isSelected()) {
        			value = RenderingHints.VALUE_ANTIALIAS_ON;
        		}
        		// Passed to the diagram component under the antialiasing key.
        		diagramComponent.addSwingRenderingHint(RenderingHints.KEY_ANTIALIASING, value);
        	}
        });
        add(antiAlias);
    }
    
    private void showInfo() {
        String[] options = { "Show license", "Close"};
        JOptionPane pane = new JOptionPane(infoText, JOptionPane.INFORMATION_MESSAGE);
        pane.setOptions(options);
        // createDialog returns a modal dialog, so show blocks until the user picks an option or
        // closes the window. dispose then releases the window.
        JDialog dialog = pane.createDialog(topComponent, "About");
        dialog.show();
        dialog.dispose();
        
        // getValue holds the chosen option string, or some other value when the window was closed
        // without a choice. Calling equals on the option literal handles both cases without a null
        // check.
        Object selected = pane.getValue();
        if (options[0].equals(selected)) {
            JOptionPane.showMessageDialog(topComponent, licenseText, "License",JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
