/*
 * A four-cornered mesh element that is also an AWT Polygon, so drawPolygon and contains work on it
 * directly. setPoints fixes the corner order by the sign of the area, then update copies the
 * corners into the Polygon's vertex list. quality scores convexity and angle spread, and the
 * transformed draw traces each edge in unit steps.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

public class GridQuad extends Polygon implements GridElement, DrawableObject
{
 /**
  * Demo quad (0,0),(0,2),(1,1),(3,0): its signed area is -2.5, so setPoints reverses it, and the
  * reflex corner at (1,1) makes quality print -1.0.
  */
 public static void main(String[] args)
 {
  GridPoint gridPoint1=new GridPoint(0,0,0);
  GridPoint gridPoint2=new GridPoint(3,0,0);
  GridPoint gridPoint3=new GridPoint(1,1,0);
  GridPoint gridPoint4=new GridPoint(0,2,0);
  GridQuad gridQuad=new GridQuad(gridPoint1,gridPoint4,gridPoint3,gridPoint2);
  System.out.println(gridQuad.quality());
 }
 /**
  * getPoints returns this array itself, so corner changes made through it need a later update to
  * reach the Polygon vertices.
  */
 private GridPoint gridPoints[]=new GridPoint[4];
 public GridQuad(GridPoint gridPoint0,GridPoint gridPoint1,GridPoint gridPoint2,GridPoint gridPoint3)
 {
  setPoints(gridPoint0,gridPoint1,gridPoint2,gridPoint3);
 }
 public GridQuad(GridTriangle gridTriangle0,GridTriangle gridTriangle1)
 {
  GridPoint gridPoints[]=gridTriangle0.getComparedPoints(gridTriangle1);
  setPoints(gridPoints[0],gridPoints[2],gridPoints[1],gridPoints[3]);
 }
 public GridPoint[] getPoints()
 {
  return(gridPoints);
 }
 public void setPoints(GridPoint gridPoint0,GridPoint gridPoint1,GridPoint gridPoint2,GridPoint gridPoint3)
 {
  // keep the given order only if the signed area of the quad is positive, otherwise reverse it
  if (((3.0*gridPoint2.getX()-gridPoint1.getX()-2.0*gridPoint0.getX())*gridPoint3.getY()
      +(-3.0*gridPoint3.getX()+2.0*gridPoint1.getX()+gridPoint0.getX())*gridPoint2.getY()
      +(gridPoint3.getX()-2.0*gridPoint2.getX()+gridPoint0.getX())*gridPoint1.getY()
      +(2.0*gridPoint3.getX()-gridPoint2.getX()-gridPoint1.getX())*gridPoint0.getY())/8
      +((gridPoint2.getX()+gridPoint1.getX()-2.0*gridPoint0.getX())*gridPoint3.getY()
      +(-gridPoint3.getX()+2.0*gridPoint1.getX()-gridPoint0.getX())*gridPoint2.getY()
      +(-gridPoint3.getX()-2.0*gridPoint2.getX()+3.0*gridPoint0.getX())*gridPoint1.getY()
      +(2.0*gridPoint3.getX()+gridPoint2.getX()-3.0*gridPoint1.getX())*gridPoint0.getY())/8>0)
  {
   this.gridPoints[0]=gridPoint0;
   this.gridPoints[1]=gridPoint1;
   this.gridPoints[2]=gridPoint2;
   this.gridPoints[3]=gridPoint3;
  }
 else
  {
   this.gridPoints[0]=gridPoint3;
   this.gridPoints[1]=gridPoint2;
   this.gridPoints[2]=gridPoint1;
   this.gridPoints[3]=gridPoint0;
  }
  update();
 }
 public void update()
 {
  // reset empties the vertex list first, so repeated calls do not append duplicate vertices.
  reset();
  for(int i=0;i<4;i++)
   addPoint((int)gridPoints[i].getX(),(int)gridPoints[i].getY());
 }
 /**
  * At each corner acos gives the turn from the incoming to the outgoing edge, and pi minus that
  * turn is the interior angle; the result is 4 minus the spread between the largest and smallest
  * interior angle, so any rectangle scores 4.
  */
 public double quality()
 {
  double maxAngle=0;
  // 5 exceeds any angle up to pi, so the first accepted corner always replaces it.
  double minAngle=5;
  for(int i=0;i<4;i++)
  {
   double[] edge0= new double[2];
   double[] edge1= new double[2];
   edge0[0]=gridPoints[i%4].getX()-this.gridPoints[(i-1+4)%4].getX();
   edge0[1]=gridPoints[i%4].getY()-this.gridPoints[(i-1+4)%4].getY();
   edge1[0]=gridPoints[(i+1)%4].getX()-this.gridPoints[i%4].getX();
   edge1[1]=gridPoints[(i+1)%4].getY()-this.gridPoints[i%4].getY();
   double scalarProduct=edge0[0]*edge1[0]+edge0[1]*edge1[1];
   double abs0=Math.sqrt(edge0[0]*edge0[0]+edge0[1]*edge0[1]);
   double abs1=Math.sqrt(edge1[0]*edge1[0]+edge1[1]*edge1[1]);
   double edgeAngle=Math.acos(scalarProduct/(abs0*abs1));
   // Only a positive cross product, a left turn in the stored orientation, counts; a reflex,
   // straight or zero-length corner returns -1 at once.
   if(edge0[0]*edge1[1]-edge1[0]*edge0[1]>0)
   {
    edgeAngle=Math.PI-edgeAngle;
    if(edgeAngle>maxAngle)
     maxAngle=edgeAngle;
    if(edgeAngle<minAngle)
     minAngle=edgeAngle;
   }
  else
   return -1;
  }
 return 4.0-(maxAngle-minAngle);
 }
 public void draw(Graphics g)
 {
  g.setColor(Color.black);
  g.drawPolygon(this);
 }
 /**
  * Each edge is cut into pieces of length DX, and both ends of every piece are mapped through
  * transform, so a curved mapping bends the edge; a piece with an end mapped to null is skipped.
  */
 public void draw(Graphics g,Transform transform)
 {
  final int DX=1;
  g.setColor(Color.black);
  for (int i=0;i<gridPoints.length;i++)
  {
   double l=Math.sqrt((gridPoints[(i+1)%gridPoints.length].getX()-gridPoints[i].getX())*(gridPoints[(i+1)%gridPoints.length].getX()-gridPoints[i].getX())+
                      (gridPoints[(i+1)%gridPoints.length].getY()-gridPoints[i].getY())*(gridPoints[(i+1)%gridPoints.length].getY()-gridPoints[i].getY()));
   double e[]=new double[2];
   e[0]=(gridPoints[(i+1)%gridPoints.length].getX()-gridPoints[i].getX())/l;
   e[1]=(gridPoints[(i+1)%gridPoints.length].getY()-gridPoints[i].getY())/l;
   int k;
   for(k=0;k<l-DX;k+=DX)
   {
    double l0[]=transform.transform(gridPoints[i].getX()+k*e[0],gridPoints[i].getY()+k*e[1]);
    double l1[]=transform.transform(gridPoints[i].getX()+(k+DX)*e[0],gridPoints[i].getY()+(k+DX)*e[1]);
    if ((l0!=null)&&(l1!=null))
     g.drawLine((int)l0[0],(int)l0[1],(int)l1[0],(int)l1[1]);
   }
   // The last piece runs from the final step to the exact next corner, e.g. an edge of length 3.5
   // draws 0-1, 1-2 and 2-3 in the loop and 3-3.5 here.
   double l0[]=transform.transform(gridPoints[i].getX()+k*e[0],gridPoints[i].getY()+k*e[1]);
   double l1[]=transform.transform(gridPoints[(i+1)%gridPoints.length].getX(),gridPoints[(i+1)%gridPoints.length].getY());
   if ((l0!=null)&&(l1!=null))
    g.drawLine((int)l0[0],(int)l0[1],(int)l1[0],(int)l1[1]);
  }
 }
}
