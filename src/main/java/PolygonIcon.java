/*
 * Swing icon, 32 pixels square, painting a filled black pentagon from five fixed vertices spanning
 * x 6 to 26 and y 7 to 27, with antialiasing switched on.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.Icon;

public class PolygonIcon implements Icon {

  public PolygonIcon() {
	}

	public int getIconHeight() {
		return 32;
	}

	public int getIconWidth() {
		return 32;
	}

	public void paintIcon(Component c, Graphics graphics, int i, int j) {
    Graphics2D g2 = (Graphics2D)graphics;
    
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                     RenderingHints.VALUE_ANTIALIAS_ON);
  
    g2.setColor(Color.black);
    Stroke defaultstroke = g2.getStroke();
    g2.setStroke(new BasicStroke(1.0f));
		// The outline is stroked with a 1-pixel stroke and then filled with the same black; the
		// previous stroke is put back afterwards.
		Polygon polygon = new Polygon();
		polygon.addPoint(15, 7);
    polygon.addPoint(6, 16);
		polygon.addPoint(9, 25);
		polygon.addPoint(24, 27);
		polygon.addPoint(26, 15);
    g2.drawPolygon(polygon);
		g2.fillPolygon(polygon);
    g2.setStroke(defaultstroke);
  }
}
