import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A tool of the drawing panel. The mouse actions do nothing unless a mode overrides them.
 */
public abstract class DrawMode {
    /** The panel area that the next preview repaints. */
    protected Rectangle drawRect = new Rectangle();

    public Rectangle getDrawRect() {
        return drawRect;
    }

    public void setDrawRect(Rectangle drawRect) {
        this.drawRect = drawRect;
    }

    public abstract void drawObject(Graphics g);

    public void finalAction() {
    }

    public void mouseMovedAction() {
    }

    public void mouseDraggedAction() {
    }

    public void mouseDownAction() {
    }

    public void mouseDownRightAction() {
    }

    public void mouseDoubleClickedAction() {
    }

    public void mouseReleasedAction() {
    }
}
