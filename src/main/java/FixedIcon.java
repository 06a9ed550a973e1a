/*
 * Paints a 32×32 icon of a fixed support. The anchor at (15, 7) marks the supported point: a small
 * ring sits on it, a triangle spreads 10 px to each side down to a base 15 px lower, and hatch
 * strokes lie under the base. The static getters give the size and anchor without an instance.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.Icon;

public class FixedIcon implements Icon
{
    public int getIconHeight()
    {
	return 32;
    }
    
    
    
    public int getIconWidth()
    {
	return 32;
    }
    
    
    
    public static int getWidth()
    {
	return 32;
    }
    
    
    
    public static int getHeight()
    {
	return 32;
    }
    
    
    public static int getAnchorX()
    {
	return 15;
    }
    
    
    
    
    public static int getAnchorY()
    {
	return 7;
    }
    
    
    
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
	Graphics2D g2d = (Graphics2D)g;

	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
			     RenderingHints.VALUE_ANTIALIAS_ON);
	g2d.setColor(Color.black);
	
	//Draw Support
	Stroke oldStroke = g2d.getStroke();
	g2d.setStroke(new BasicStroke(2));
	g2d.drawOval(x + getAnchorX() - 2, y + getAnchorY() - 2, 4, 4);
	g2d.drawLine(x + getAnchorX(), y + getAnchorY() + 2, 
		     x + getAnchorX() + 10, y + getAnchorY() + 15 - 1);
	g2d.drawLine(x + getAnchorX(),  y + getAnchorY() + 2, 
		     x + getAnchorX() - 10, y + getAnchorY() + 15 - 1);
	g2d.drawLine(x + getAnchorX() + 10, y + getAnchorY() + 15, 
		     x + getAnchorX() - 10, y + getAnchorY() + 15);
	//Draw Support Hatch
	g2d.setStroke(new BasicStroke(1));
	// j = 4, 8, …, 20 gives five diagonal strokes, each running 4 px left and 4 px down from the
	// base.
	for(int j=4; j<=20; j=j+4)
	{
	    g2d.drawLine(x + getAnchorX()-10+j, y + getAnchorY() + 15, 
		         x + getAnchorX() - 10 + j - 4 , y + getAnchorY() + 15 + 4);
	}
	
	// The stroke is restored so that later drawing on g keeps the caller's line width.
	g2d.setStroke(oldStroke);
    }
}
