import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Eraser shown while erase mode is off: the same eraser, greyed out.
 */
public class DisabledEraseIcon extends EnabledEraseIcon {

	public DisabledEraseIcon() {
	}

	public void paintIcon(Component c, Graphics graphics, int i, int j) {
		paintEraser((Graphics2D)graphics, i, j, Color.lightGray, Color.gray);
	}
}
