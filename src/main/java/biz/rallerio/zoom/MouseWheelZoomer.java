package biz.rallerio.zoom;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class MouseWheelZoomer implements MouseWheelListener {

	private Component component;
	private HasZoom hasZoom;
	private int zoomStep = 25;
	private int minZoom  = 10;
	
	public MouseWheelZoomer(Component component, HasZoom hasZoom) {
		this.component = component;
		this.hasZoom = hasZoom;
		// Registers itself right away, so call dispose to detach it again.
		component.addMouseWheelListener(this);
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		int d = e.getWheelRotation();		// +1 for zoom out, -1 for zoom in
		float zoom = hasZoom.getZoom();		// 1.0f for 100%
		int percent = (int) (zoom * 100.0f);
		// Snaps down to a multiple of zoomStep before stepping, e.g. 1.37 gives 137, then 125, and
		// one notch in gives 150.
		percent = (percent/zoomStep) * zoomStep;
		percent = percent - d * zoomStep;
		percent = Math.max(percent, minZoom);
		hasZoom.setZoom((float)percent / 100.0f);
	}

	/**
	 * Fields are nulled, so this zoomer must not receive events afterwards.
	 */
	public void dispose() {
		component.removeMouseWheelListener(this);
		component = null;
		hasZoom = null;
	}
}
