/*
 * Draws a Node as a rounded, translucent gradient box with a drop shadow and a centered label.
 * Colors, shadow distance and corner rounding are read from the property map handed to each render
 * call. The font is cached from the stored size and name, and adjustRendering rebuilds it whenever
 * the zoom or bulk properties change. Node coordinates are shifted by the offset and then scaled
 * by the zoom.
 */
package biz.rallerio.diagram.gui;

import interfaces.diagram.Node;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.util.Map;

public class BoxNodeRenderer extends AbstractResourceRenderer implements
        ResourceRenderer {

    private Font font;
    private int zoomedFontSize;
    
    /**
     * Prefixing with the class name keeps these keys apart from keys that other renderers put in a
     * shared map.
     */
    private static final String KEY_PREFIX = BoxNodeRenderer.class.getName() + ".";

    public static final String KEY_LABEL_COLOR0 = KEY_PREFIX + "LabelColor0";
    public static final String KEY_LABEL_COLOR1 = KEY_PREFIX + "LabelColor1";
    public static final String KEY_GRADIENT_COLOR0 = KEY_PREFIX + "GradientColor0";
    public static final String KEY_GRADIENT_COLOR1 = KEY_PREFIX + "GradientColor1";
    public static final String KEY_SELECTED_GRADIENT_COLOR0 = KEY_PREFIX + "SelectedGradientColor0";
    public static final String KEY_SELECTED_GRADIENT_COLOR1 = KEY_PREFIX + "SelectedGradientColor1";
    
    public static final String KEY_SHADOW_DISTANCE = KEY_PREFIX + "ShadowDistance";
    public static final String KEY_ARC_ROUND = KEY_PREFIX + "ArcRound";
    
    /**
     * The defaults must be in place before adjustRendering runs, since it unboxes the font size
     * and reads the font name from the stored map.
     */
    public BoxNodeRenderer() {
        Map renderingProperties = getRenderingProperties();
        
        renderingProperties.put(KEY_LABEL_COLOR0, Color.WHITE);
        renderingProperties.put(KEY_LABEL_COLOR1, Color.BLACK);
        renderingProperties.put(KEY_GRADIENT_COLOR0, new Color(220, 220, 220));
        renderingProperties.put(KEY_GRADIENT_COLOR1, new Color(180, 180, 180));
        renderingProperties.put(KEY_SELECTED_GRADIENT_COLOR0, new Color(250, 210, 130));
        renderingProperties.put(KEY_SELECTED_GRADIENT_COLOR1, new Color(220, 200, 180));
        renderingProperties.put(KEY_DEFAULT_FONT_SIZE, new Integer(12));
        renderingProperties.put(KEY_DEFAULT_FONT_NAME, "SansSerif");
        renderingProperties.put(KEY_SHADOW_DISTANCE, new Integer(2));
        renderingProperties.put(KEY_ARC_ROUND, new Integer(40));
        
        adjustRendering();
    }

   

    
    /**
     * Reads the stored map rather than per-call properties, so a font size passed to render has no
     * effect. Example: size 12 at zoom 1.5 gives an 18-point font, while at zoom 0.2 it gives 2
     * after truncation.
     */
    public void adjustRendering() {
        int defaultFontSize= (Integer)renderingProperties.get(KEY_DEFAULT_FONT_SIZE);
        String defaultFontName = (String)renderingProperties.get(KEY_DEFAULT_FONT_NAME);
        
        zoomedFontSize = (int)(defaultFontSize * zoom);
        font = new Font(defaultFontName, Font.PLAIN, zoomedFontSize);
       
    }

    /**
     * Merges into the stored properties, then rebuilds the font from them.
     */
    public void addRenderingProperties(
            Map renderProperties) {
        renderingProperties.putAll(renderProperties);
        adjustRendering();

    }

    public void renderPrepared(Graphics2D g, Object resource,
            Map renderProperties) {

        // Anything other than a Node is rejected with an unchecked exception. A null resource
        // fails inside the message with NullPointerException from getClass.
        if (!(resource instanceof Node)) {
            throw new RuntimeException("Class 'Node' excepted. Was: "
                    + resource.getClass());
        }

        Node node = (Node) resource;

        // The offset is added before scaling, so it is in unzoomed diagram units. Example: offset
        // 10, node x 40 and zoom 2 give x 100.
        int x = (int) ((xOffset + node.getX()) * zoom);
        int y = (int) ((yOffset + node.getY()) * zoom);
        int width = (int) (node.getWidth() * zoom);
        int height = (int) (node.getHeight() * zoom);
        
        String label = node.getLabel();
        
        // A missing key throws NullPointerException when it is unboxed.
        Integer shadowDistanceObj= (Integer)renderProperties.get(KEY_SHADOW_DISTANCE);
        int shadowDistance = (int)(shadowDistanceObj.intValue() * zoom);
        // The box shrinks by the shadow distance so that box plus shadow fit in the node's zoomed
        // size. Example: width 100 with distance 2 at zoom 1.5 gives a shadow of 3 and a box width
        // of 147.
        width -= shadowDistance;
        height -= shadowDistance;
        
        Integer arcRoundObj= (Integer)renderProperties.get(KEY_ARC_ROUND);
        int arcRound = (int)(arcRoundObj.intValue() * zoom);
        
        boolean selected = false;
        
        // Only a value equal to VALUE_TRUE marks the node as selected; a missing entry leaves it
        // unselected.
        Object selectedValue = renderProperties.get(KEY_SELECTED);
        if(VALUE_TRUE.equals(selectedValue)){
            selected = true;
        }
        
       
        // Shadow 
        g.setColor(Color.BLACK);
        // Black at ten percent opacity, offset right and down by the zoomed shadow distance.
        AlphaComposite comp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .1f);
        g.setComposite(comp);
        Shape shadowShape = new RoundRectangle2D.Float(x + shadowDistance,
                y + shadowDistance, width, height, arcRound, arcRound);
        g.fill(shadowShape);
        

        // Box        
        Object keygc0 = KEY_GRADIENT_COLOR0;
        Object keygc1 = KEY_GRADIENT_COLOR1;
        
        if(selected){
            keygc0 = KEY_SELECTED_GRADIENT_COLOR0;
            keygc1 = KEY_SELECTED_GRADIENT_COLOR1;
        }
       
        
        Color gradient0 = (Color)renderProperties.get(keygc0);
        Color gradient1 = (Color)renderProperties.get(keygc1);
        // The gradient runs diagonally from the box's top-left corner to its bottom-right corner.
        Paint paint = new GradientPaint(x, y, gradient0, x + width, y + height,
                gradient1);
        g.setPaint(paint);
        
        // The box is drawn at 70 percent opacity so the shadow shows through where they overlap.
        // This composite stays set on g for the text and after the method returns.
        comp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .7f);
        g.setComposite(comp);
        
        Shape boxShape = new RoundRectangle2D.Float(x, y, width, height,
                arcRound, arcRound);
        g.fill(boxShape);

        // Text
        if (label != null && label.length() != 0) {
            Color c0 = (Color)renderProperties.get(KEY_LABEL_COLOR0);
            Color c1 = (Color)renderProperties.get(KEY_LABEL_COLOR1);
            g.setFont(font);
            FontMetrics fontMetrics = g.getFontMetrics();

            // Text is skipped when the zoomed font's line height is below 3 pixels, because it
            // would be unreadable.
            if (fontMetrics.getHeight() >= 3) {
                // Centers horizontally by subtracting half the text width. textY puts the middle
                // of the line box at the box middle, then adds the ascent because drawString takes
                // the baseline.
                int textX = x + (width / 2)
                        - (fontMetrics.stringWidth(label) / 2);
                int textY = y + (height / 2) - (fontMetrics.getHeight() / 2)
                        + fontMetrics.getAscent();
                // The first color is drawn one pixel right and down, then the second on top,
                // giving the label a shadowed edge.
                g.setColor(c0);
                g.drawString(label, textX+1, textY+1);
                g.setColor(c1);
                g.drawString(label, textX, textY);
            }
        }
        

    }
}
