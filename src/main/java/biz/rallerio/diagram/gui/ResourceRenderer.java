package biz.rallerio.diagram.gui;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Map;

/**
 * A ResourceRenderer provides the functionality to render different kind of
 * diagram-resources.
 * 
 */
public interface ResourceRenderer {

	/**
	 * This key is used to give rendering hints to the swing graphics.
	 */
	public static final String KEY_SWING_RENDERING_HINTS = "SwingRenderingHints";

	/**
	 * With this property you set the default fonname, the renderer should use,
	 * if no other information was given.
	 */
	public static final String KEY_DEFAULT_FONT_NAME = "DefaultFontName";

	/**
	 * This key can be used to set the standard size of the font.
	 */
	public static final String KEY_DEFAULT_FONT_SIZE = "DefaultFontSize";

	/**
	 * The transparency value of the item to be rendered.
	 */
	public static final String KEY_TRANSPARENCY = "Transparency";

	/**
	 * key to signal, that the value is selected.
	 */
	public static final String KEY_SELECTED = "Selected";

	/**
	 * value to signal, that the item is selected.
	 */
	public static final String VALUE_TRUE = "True";

	/**
	 * value to signal, that the item is not selected.
	 */
	public static final String VALUE_FALSE = "False";

	/**
	 * This method sets the zoom-factor the renderer should render its content
	 * to the screen with. A zoom of 1.0f means the box is drawn in the size of
	 * the node. A zoom of 2.0f means the box is drawn in a size that is twice
	 * as big.
	 * 
	 * @param zoom
	 *            The zoom that the renderer should use. Should be greater than
	 *            0.
	 */
	public void setZoom(float zoom);

	/**
	 * This method sets the offset to the renderer. The offset must be inside
	 * all calculation of the position of rendered elements.
	 * 
	 * @param x
	 *            the offset in x-direction.
	 * @param y
	 *            The offset in y-direction.
	 */
	public void setOffset(int x, int y);

	/**
	 * @return the current offset.
	 */
	public Point getOffset();

	/**
	 * This method add several rendering properties. The renderer should use
	 * these properties to render the resource as close as possible to what was
	 * defined in that properties. If the Map already containes some of the keys
	 * of the new map the values are simply overwritten!
	 */
	public void addRenderingProperties(Map properties);

	/**
	 * Adds a rendering property. A renderingproperty specifies some part of the
	 * object to be rendered as defined in that property.
	 * 
	 * @param key
	 *            The key of the property. The key is a Key defined in
	 *            NodeRenderer or in more special Inferfaces derived from this
	 *            interface, or any other object, that is legal as key in a java
	 *            map. The renderer may use its own keys, thus in such cases a
	 *            description of that extra key must be given in the renderer
	 *            documentation.
	 * @param value
	 *            The value of the property.
	 */
	public void addRenderingProperty(Object key, Object value);

	/**
	 * Gets the Map with all rendering properties.
	 * 
	 * @return The Map with all rendering properties.
	 */
	public Map getRenderingProperties();

	/**
	 * This method renders the specified resource, that can be found in the
	 * Diagram to the graphics specified.
	 * 
	 * @param g
	 *            The graphicsobject, where the rendering should go to.
	 * @param resource
	 *            The resource, that should be rendered. The object can be
	 *            retrieved from the diagram.
	 */
	public void render(Graphics2D g, Object resource);

	/**
	 * This method renders the specified resource, that can be found in the
	 * Diagram to the graphics specified. Additionally the renderer is supplied
	 * with a Map of propeties, it may use in this method.
	 * 
	 * @param g
	 *            The graphicsobject, where the rendering should go to.
	 * @param resource
	 *            The resource, that should be rendered. The object can be
	 *            retrieved from the diagram.
	 * @param properties
	 *            The Map with rendering-properties.
	 */
	public void render(Graphics2D g, Object resource, Map properties);

}
