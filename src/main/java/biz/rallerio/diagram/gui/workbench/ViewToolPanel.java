/*
 * Builds a titled "View" tool strip with two buttons and a checkbox, and places a small quick view
 * of the diagram either in a caller-supplied panel or in this panel itself. The Overview button
 * opens a separate window showing the diagram. The New View button opens a second workbench window
 * on the same diagram and UID creator. The Quickview checkbox removes any existing quick view and
 * creates a fresh one when checked, sized from the parent's current height.
 */
package biz.rallerio.diagram.gui.workbench;

import biz.rallerio.diagram.UIDCreator;
import biz.rallerio.diagram.gui.overview.OverviewNodeDiagramComponent;

import interfaces.diagram.NodeDiagram;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Tools for setting view preferences.
 */
public class ViewToolPanel extends JPanel {
  protected NodeDiagram diagram;
  protected UIDCreator uidCreator;
  protected JComponent overviewComponent;
  protected JPanel toolPanel;
  /**
   * Gives the location where the OverviewComponent will be placed.
   */
  protected JPanel overviewParent;

  /**
   * Creates the panel with the quickview component placed inside this panel.
   */
  public ViewToolPanel(NodeDiagram diagram, UIDCreator uidCreator) {
    this(diagram, uidCreator, null);
  }

  /**
   * If overviewParent is null then the quickview-component will placed inside
   * this panel.
   */
  public ViewToolPanel(NodeDiagram diagram, UIDCreator uidCreator,
      JPanel overviewParent) {
    this.diagram = diagram;
    this.uidCreator = uidCreator;
    this.overviewParent = overviewParent;
    // With a null argument the quick view goes into this panel, so overviewParent is never null
    // afterwards; addQuickViewComponent and the checkbox handler both depend on that.
    if (overviewParent == null) this.overviewParent = this;
    initGUI();
  }

  protected void initGUI() {
    toolPanel = new JPanel();
    toolPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 7, 3));
    BorderFactory.createLineBorder(Color.GRAY);
    TitledBorder tborder = new TitledBorder("View");
    tborder.setTitleFont(new Font("SansSerif", Font.PLAIN, 10));
    toolPanel.setBorder(tborder);

    // "Overview" Button
    JButton overview = new JButton("Overview");
    overview.putClientProperty("jgoodies.isNarrow", Boolean.TRUE);
    overview.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JFrame frame = new JFrame("Overview");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        JComponent component = new OverviewNodeDiagramComponent(diagram);
        frame.getContentPane().add(component);
        frame.setSize(200, 150);
        frame.validate();
        frame.show();
      }
    });
    toolPanel.add(overview);

    // "New view" Button
    JButton newView = new JButton("New View");
    newView.putClientProperty("jgoodies.isNarrow", Boolean.TRUE);
    newView.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JFrame frame = new JFrame("Node diagram view");
        // The new window is handed this panel's diagram object and UID creator, so both windows
        // operate on the same NodeDiagram instance.
        NodeWorkbench content = NodeWorkbench.createInstance(
            diagram, uidCreator);
        frame.getContentPane().add(content.getJComponent());
        frame.setSize(600, 400);
        frame.validate();
        frame.show();
      }
    });
    toolPanel.add(newView);

    // addQuickView
    final JCheckBox quickView = new JCheckBox("Quickview", true);
    quickView.setOpaque(false);
    quickView.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Remove existing quick view?
        if (overviewComponent != null) {
          // Removing first means a toggle never leaves two quick views in the parent, and
          // unchecking leaves none.
          overviewParent.remove(overviewComponent);
          overviewComponent = null;
        }
        // Add quick view
        if (quickView.isSelected()) {
          addQuickViewComponent();
        }
        // Force repaint of components
        revalidate();        
      }
    });
    toolPanel.add(quickView);
    add(toolPanel);
    // Added once at construction to match the checkbox, which starts checked.
    addQuickViewComponent();
  }

  protected void addQuickViewComponent() {
    // Before the parent has been laid out its height is 0, so height becomes -16 and falls back to
    // 40, giving a quick view 60 wide and 40 tall; a parent 100 pixels tall gives 84 tall and 126
    // wide.
    int height = overviewParent.getHeight() - 16;
    if (height < 0) height = 40;
    int width = height * 3 / 2;
    overviewComponent = new OverviewNodeDiagramComponent(diagram, width, height);
    overviewParent.add(overviewComponent);
  }
}
