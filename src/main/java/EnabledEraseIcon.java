import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.Icon;

/**
 * Eraser shown while erase mode is on: a red eraser cap, drawn in black.
 */
public class EnabledEraseIcon implements Icon {

	public EnabledEraseIcon() {
	}

	public int getIconHeight() {
		return 32;
	}

	public int getIconWidth() {
		return 32;
	}

	public void paintIcon(Component c, Graphics graphics, int i, int j) {
		paintEraser((Graphics2D)graphics, i, j, Color.red, Color.black);
	}

	/**
	 * An eraser tilted by 45 degrees in the 32×32 box: the cap at the lower left in capColor, the
	 * sleeve white, both outlined in lineColor. The caller's stroke is restored afterwards.
	 */
	protected void paintEraser(Graphics2D g2, int i, int j, Color capColor, Color lineColor) {
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		                    RenderingHints.VALUE_ANTIALIAS_ON);
		Stroke defaultstroke = g2.getStroke();
		g2.setStroke(new BasicStroke(1.0f));
		Polygon cap = new Polygon(new int[]{i+4, i+10, i+20, i+14}, new int[]{j+20, j+14, j+24, j+30}, 4);
		Polygon sleeve = new Polygon(new int[]{i+10, i+16, i+26, i+20}, new int[]{j+14, j+8, j+18, j+24}, 4);
		g2.setColor(capColor);
		g2.fillPolygon(cap);
		g2.setColor(Color.white);
		g2.fillPolygon(sleeve);
		g2.setColor(lineColor);
		g2.drawPolygon(cap);
		g2.drawPolygon(sleeve);
		g2.setStroke(defaultstroke);
	}
}
