/*
 * A panel that fills its whole area with a horizontal gradient, from the first color at the left
 * edge to the second at the right edge.
 */
package biz.rallerio.diagram.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JPanel;

public class GradientPanel extends JPanel {

    
    Color gradient1 = Color.LIGHT_GRAY;
    Color gradient2 = Color.GRAY;
    
    public GradientPanel() {
        
    }
    
    public GradientPanel(Color gradient1, Color gradient2){
        this.gradient1 = gradient1;
        this.gradient2 = gradient2;
    }
    
    /**
     * Overriding paint without calling super replaces all normal painting, including the border
     * and any child components.
     */
    public void paint(Graphics g) {
     
        Graphics2D graphics = (Graphics2D) g;
        
        
        // Both gradient points share y 0, so the color changes only across the width.
        Paint paint = new GradientPaint(0, 0, gradient1, getWidth()
                , 0, gradient2);
        
        graphics.setPaint(paint);
        Shape boxShape = new Rectangle(0, 0, getWidth()
                , getHeight());
        graphics.fill(boxShape);
    }
    
    
}
