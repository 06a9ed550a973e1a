/*
 * Paints a fixed 32 by 32 black downward arrow: a vertical shaft one pixel left of centre, an
 * 8-pixel bar at its foot and a filled triangle above the bar, restoring the caller's stroke
 * afterwards.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.Icon;

public class ForceIcon implements Icon
{
 public int getIconHeight()
 {
  return 32;
 }
 public int getIconWidth()
 {
  return 32;
 }
 public void paintIcon(Component c,Graphics g,int x,int y)
 {
  Graphics2D g2=(Graphics2D)g;
  g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
  g2.setColor(Color.black);
  Stroke stroke=g2.getStroke();
  g2.setStroke(new BasicStroke(1));
  g2.drawLine(x+getIconWidth()/2-1,y+5,x+getIconWidth()/2-1,y+getIconHeight()-5);
  g2.drawLine(x+getIconWidth()/2-1-4,y+getIconHeight()-5,x+getIconWidth()/2-1+4,y+getIconHeight()-5);
  // The tip sits at y+26, one pixel above the foot bar at y+27, and the 4-pixel-wide base is five
  // pixels higher at y+21.
  int points[][]={{x+getIconWidth()/2-1,x+getIconWidth()/2-1-2,x+getIconWidth()/2-1+2},
                  {y+getIconHeight()-5-1,y+getIconHeight()-5-6,y+getIconHeight()-5-6}};
  g2.drawPolygon(points[0],points[1],3);
  g2.fillPolygon(points[0],points[1],3);
  g2.setStroke(stroke);
 }
}
