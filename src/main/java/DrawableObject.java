import java.awt.Graphics;

/**
 * Anything that can paint itself onto an AWT Graphics.
 */
public interface DrawableObject {
    public void draw(Graphics g);
}
