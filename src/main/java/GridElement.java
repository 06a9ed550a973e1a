/*
 * Contract for mesh cells that draw, hit-test and expose their corners.
 */
import java.awt.Graphics;

public interface GridElement
{
 public void draw(Graphics g);

 public void draw(Graphics g,Transform transform);

 public boolean contains(double x,double y);

 public GridPoint[] getPoints();
}
