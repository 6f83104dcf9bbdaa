package biz.rallerio.zoom;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A simple panel that shows some buttons and a combo box for changing the zoom factor.
 * The user can select from a set of predefined zoom levels, and a numeric value can be
 * manually typed into the combo box. <br>
 * The panel implements a zoom listener, which is informed for changes.
 */
public class ZoomToolPanel extends JPanel implements ZoomListener {

	private final String[] zoomPresets		= new String[]{" 10%"," 25%", " 50%", " 75%", "100%", "150%", "200%", "400%", "800%"};
	/**
	 * Must stay parallel to zoomPresets and sorted ascending, because the plus and minus buttons
	 * scan in order.
	 */
	private final float[]  zoomFloatPresets = new float[]{0.10f,0.25f, 0.50f, 0.75f, 1.00f, 1.50f, 2.00f, 4.00f, 8.00f};
	private HasZoom hasZoom;
	private JComboBox zoomComboBox;

	/**
	 * Creates the panel for the given zoomable object.
	 */
	public ZoomToolPanel(HasZoom hasZoom) {
		super();
		
		this.hasZoom = hasZoom;

		this.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));

		// look&feel
		final Color borderColor = Color.GRAY;
		BorderFactory.createLineBorder(borderColor);
		TitledBorder border = new TitledBorder("Zoom");
		border.setTitleFont(new Font("SansSerif", Font.PLAIN, 10));
		this.setBorder(border);
		
		addComponents();
	}

	/**
	 * Add the components to the panel.
	 */
	private void addComponents() {
		new JLabel("Zoom ");
		zoomComboBox = new JComboBox(zoomPresets);
		zoomComboBox.setEditable(true);
		// Must match a preset string exactly to select that entry.
		zoomComboBox.setSelectedItem("100%");
		zoomComboBox.setMaximumRowCount(zoomPresets.length);
		zoomComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The combo is editable, so this may be typed text rather than a preset.
				String selection = (String) zoomComboBox.getSelectedItem();
				setZoom(selection);
			}
		});
		this.add(zoomComboBox);
		this.putClientProperty("JPanel.isRollover", Boolean.TRUE);
		JButton zoomIn = new JButton("+");
		zoomIn.putClientProperty("JButton.isRollover", Boolean.TRUE);
		zoomIn.setFont(new Font("Monospaced", Font.BOLD, 11));
		zoomIn.putClientProperty("jgoodies.isNarrow", Boolean.TRUE);
		zoomIn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				float zoom = hasZoom.getZoom();
				for (int i=0; i<zoomFloatPresets.length; i++) {
					float preset = zoomFloatPresets[i];
					// Jumps to the first preset strictly above the current zoom, e.g. 1.2 goes to
					// 1.50; at 8.00 or above nothing happens.
					if (zoom < preset) {
						hasZoom.setZoom(preset);
						break;
					}
				}
			}
		});
		this.add(zoomIn);
		JButton zoomOut = new JButton("-");
		zoomOut.setFont(new Font("Monospaced", Font.PLAIN, 11));
		zoomOut.putClientProperty("jgoodies.isNarrow", Boolean.TRUE);
		zoomOut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				float zoom = hasZoom.getZoom();
				for (int i=zoomFloatPresets.length-1; i>=0; i--) {
					float preset = zoomFloatPresets[i];
					// Jumps to the first preset strictly below the current zoom; at 0.10 or below
					// nothing happens.
					if (zoom > preset) {
						hasZoom.setZoom(preset);
						break;
					}
				}
			}
		});
		this.add(zoomOut);
	}

	public void zoomChanged(HasZoom source, float newZoomFactor) {
		// Truncates to a whole percent, e.g. 1.375 becomes "137%".
		String percent = new StringBuffer(String.valueOf((int)(newZoomFactor*100.0f))).append("%").toString();
		// JComboBox fires an action event here, so the listener above passes this value back to
		// hasZoom.setZoom.
		zoomComboBox.setSelectedItem(percent);
	}

	private void setZoom(String zoom) {
		if (zoom==null || zoom.length()==0) return;
		// "10%" -> 10
		zoom = zoom.trim();
		// A string of only spaces is also ignored.
		if (zoom.length()==0) return;
		// The percent sign is optional, so "150" and "150%" both give 1.5.
		if (zoom.charAt(zoom.length()-1) == '%') {
			zoom = zoom.substring(0, zoom.length()-1);
		}
		try {
			int zoomInt = Integer.parseInt(zoom);
			// Zero, negative and non-integer input leave the zoom unchanged.
			if (zoomInt > 0) {
				hasZoom.setZoom((float)zoomInt / 100.0f);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns this panel, because it implements the zoom listener. 
	 */
	public ZoomListener getZoomListener() {
		// Register this with whatever reports zoom changes so the combo follows the current
		// factor.
		return this;
	}
}
