/*
 * Draws the body and its special objects onto an AWT Graphics context for one model state.
 */
import java.awt.Graphics;

public interface ModelDrawState
{
    public void drawBody(Graphics g);

    public void drawSpecialObjects(Graphics g);
}
