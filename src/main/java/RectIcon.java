/*
 * Swing icon, 32 pixels square, painting a filled black rectangle inset 5 pixels left and right
 * and 7 top and bottom, 22 by 18 at the paint position. The stroke is swapped and restored around
 * the fill, while the antialiasing hint stays set.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.Icon;

public class RectIcon implements Icon {

	public RectIcon() {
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
 		g2.fillRect(i+5, j+7, getIconWidth()-10, getIconHeight()-14);
    g2.setStroke(defaultstroke);
  }
}
