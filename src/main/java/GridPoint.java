/*
 * An integer Point tagged with a mutable index, drawn as a filled black circle of diameter 10
 * centred on it.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class GridPoint extends Point implements DrawableObject
{
 private int iIndex;
 public GridPoint(Point p,int i)
 {
  super(p);
  iIndex=i;
 }
 public GridPoint(double x,double y,int i)
 {
  // Casting truncates toward zero, e.g. (2.7, -1.5) becomes (2, -1).
  super((int)x,(int)y);
  iIndex=i;
 }
 public int getIndex()
 {
  return(iIndex);
 }
 public void setIndex(int i)
 {
  iIndex=i;
 }
 public void draw(Graphics g)
 {
  g.setColor(Color.black);
  g.fillOval((int)getX()-5,(int)getY()-5,10,10);
 }
}
