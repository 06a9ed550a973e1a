/*
 * Models a force arrow from a back point to a front (tip) point and paints it in red, labelled
 * with its length. The constructor derives a direction angle once; move shifts both ends equally,
 * so the angle stays valid. draw builds a unit vector e from back to front and a perpendicular n
 * and uses them to place the head, the shaft and the label.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public class ForceObject implements DrawableObject, SpecialObject
{
 private GridPoint gridPoint=null;
 private double xFront=0;
 private double yFront=0;
 private double xBack=0;
 private double yBack=0;
 private double dAngle=0;
 private boolean bDraw=true;

 public ForceObject(int x1,int y1, int x2, int y2)
 {
  xFront=x1;
  xBack=x2;
  yFront=y1;
  yBack=y2;
  // The angle runs clockwise on screen from straight up: front above back gives 0, right pi/2,
  // below pi, left -pi/2, so values lie in [-pi/2, 3pi/2); e.g. back (0,0), front (5,-5) gives
  // atan(5/5) = pi/4.
  if (y1==y2)
   {
    if (x2>x1)
     dAngle=-Math.PI/2;
    else if (x1>x2)
     dAngle=Math.PI/2;
    else
     dAngle=0;
   }
  else
    {
     dAngle=Math.atan((double)(x1-x2)/(y2-y1));
     if (y1>y2)
      dAngle+=Math.PI;
    }
 }
 public ForceObject(ForceObject forceObject)
 {
  xFront=forceObject.getX();
  yFront=forceObject.getY();
  xBack=forceObject.getXBack();
  yBack=forceObject.getYBack();
  dAngle=forceObject.getAngle();
  gridPoint=forceObject.getGridPoint();
 }

 public GridPoint getGridPoint()
 {
  return(gridPoint);
 }
 public void setGridPoint(GridPoint gridPoint)
 {
  this.gridPoint=gridPoint;
 }

 public int getX()
 {
  return((int)xFront);
 }
 public int getY()
 {
  return((int)yFront);
 }

 public int getXBack()
 {
  return((int)xBack);
 }
 public int getYBack()
 {
  return((int)yBack);
 }

 public double getXComponent()
 {
  return(xFront-xBack);
 }
 public double getYComponent()
 {
  return(yFront-yBack);
 }

 public double getAngle()
 {
  return(dAngle);
 }

 public void setDraw(boolean bDraw)
 {
  this.bDraw=bDraw;
 }

 public void move(int dx,int dy)
 {
  xFront+=dx;
  yFront+=dy;
  xBack+=dx;
  yBack+=dy;
 }

 public void draw(Graphics g)
 {
  // Coincident points give no direction to draw along.
  if (bDraw&&(xFront!=xBack||yFront!=yBack))
   {
    Graphics2D g2=(Graphics2D)g;
    g2.setColor(Color.red);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    double l=Math.sqrt((xFront-xBack)*(xFront-xBack)+(yFront-yBack)*(yFront-yBack));
    // n is e turned a quarter turn, e.g. e=(1,0) gives n=(0,1).
    double n[]={(double)(yBack-yFront)/l,(double)(xFront-xBack)/l};
    double e[]={(double)(xFront-xBack)/l,(double)(yFront-yBack)/l};
    int points[][]=new int[2][3];
    points[0][0]=(int)Math.round(xFront);
    points[1][0]=(int)Math.round(yFront);
    // The head's base is 10 px behind the tip and 3 px either side; the 3-px shaft starts 9 px
    // back so it ends under the filled head.
    points[0][1]=(int)Math.round(xFront-e[0]*10+n[0]*3);
    points[1][1]=(int)Math.round(yFront-e[1]*10+n[1]*3);
    points[0][2]=(int)Math.round(xFront-e[0]*10-n[0]*3);
    points[1][2]=(int)Math.round(yFront-e[1]*10-n[1]*3);
    g2.fillPolygon(points[0],points[1],3);
    g2.drawPolygon(points[0],points[1],3);
    Stroke stroke=g2.getStroke();
    g2.setStroke(new BasicStroke(3));
    g2.drawLine((int)Math.round(xFront-e[0]*9),(int)Math.round(yFront-e[1]*9),(int)xBack,(int)yBack);
    g2.setStroke(stroke);
    AffineTransform affineTransform=new AffineTransform();
    int pos[]=new int[2];
    Font font=g2.getFont();
    g2.setFont(new Font(null,Font.BOLD,10));
    FontMetrics fontMetrics=g2.getFontMetrics();
    // The label is the pixel length rounded to whole units, e.g. 42.4 gives "42N".
    String s=String.format("%.0fN",new Double(l));
    int width=fontMetrics.stringWidth(s);
    // For angles in [0, pi) the text starts at the back point on the -n side; otherwise it is
    // placed width pixels toward the tip on the +n side and rotated the other way, so it ends at
    // the back point.
    if (dAngle>=0&&dAngle<Math.PI)
     {
      pos[0]=(int)Math.round(xFront-e[0]*l-n[0]*5);
      pos[1]=(int)Math.round(yFront-e[1]*l-n[1]*5);
      affineTransform.rotate(-(Math.PI/2-dAngle),pos[0],pos[1]);
     }
    else
     {
      pos[0]=(int)Math.round(xFront-e[0]*(l-width)+n[0]*5);
      pos[1]=(int)Math.round(yFront-e[1]*(l-width)+n[1]*5);
      affineTransform.rotate(dAngle+Math.PI/2,pos[0],pos[1]);
     }
    AffineTransform oldTransform=g2.getTransform();
    g2.transform(affineTransform);
    g2.drawString(s,pos[0],pos[1]);
    g2.setTransform(oldTransform);
    g2.setFont(font);
   }
 }
}
