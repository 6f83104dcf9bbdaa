/*
 * Callback that receives a new zoom factor; ZoomToolPanel implements it to show that factor as a
 * percentage in its combo box.
 */
package biz.rallerio.zoom;

public interface ZoomListener {

	public void zoomChanged(HasZoom source, float newZoomFactor);
}
