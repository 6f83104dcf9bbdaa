/*
 * Zoom factor read and changed by the wheel and panel controls, where 1.0 means 100%.
 */
package biz.rallerio.zoom;

public interface HasZoom {
	
	public float getZoom();
	public void setZoom(float factor);
}
