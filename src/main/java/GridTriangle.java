/*
 * Models one triangle of a mesh over a region. It keeps three GridPoint corners in a fixed turning
 * order and mirrors their integer coordinates into the inherited Polygon arrays. Some tests read
 * the GridPoint array and others (circumcircle, same triangle, neighbour) read the Polygon arrays,
 * so update must run after corners move to keep both in step. Neighbours are kept in a raw list
 * that callers fill. Quality, centroid and longest side rate the shape, and two draw methods
 * render the edges, one directly and one sampled through a Transform.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.util.ArrayList;

//Klasse für ein Dreieck des Gitters
//welches das Gebiet unterteilt bzw. triangulisiert
public class GridTriangle extends Polygon implements GridElement, DrawableObject {
    private GridPoint[] gridPoints = new GridPoint[3]; //Punkte die das Dreieck beschreiben
    /**
     * Holds GridTriangle entries; setNeighbours stores the caller's list itself and getNeighbours
     * hands out this same list, so edits made there change this triangle's neighbours.
     */
    private ArrayList neighbourList = new ArrayList(); //Liste aller Nachbardreiecke
    private boolean isInList = true;

    public GridTriangle(GridPoint p1, GridPoint p2, GridPoint p3) {
        setPoints(p1, p2, p3);
    }
    public void setIsInList(boolean b) {
        isInList = b;
    }
    public boolean getIsInList() {
        return isInList;
    }

    //testet ob ein Punkt innerhalb des Umkreis des Dreiecks liegt
    public boolean isInCircumCircle(Point p) {
        // A null point is reported as inside the circumcircle.
        if(p==null) return true;
        return isInCircumCircle((int)p.getX(),(int)p.getY());
    }
    public boolean isInCircumCircle(int x,int y) {
        // Expands the 3x3 determinant with rows (xi-x, yi-y, xi²+yi²-x²-y²). The third column
        // differs from the usual squared distance only by multiples of the first two columns, so
        // the value equals the standard incircle determinant. With the counter-clockwise (y-up)
        // order set by setPoints, a positive value means (x,y) lies strictly inside; a point on
        // the circle gives 0 and returns false.
        long intCircle = (long)((xpoints[0]-x)*(ypoints[1]-y))*(xpoints[2]*xpoints[2] - x*x + ypoints[2]*ypoints[2]-y*y) +
                (long)((xpoints[2]-x)*(ypoints[0]-y))*(xpoints[1]*xpoints[1] - x*x + ypoints[1]*ypoints[1]-y*y) +
                (long)((xpoints[1]-x)*(ypoints[2]-y))*(xpoints[0]*xpoints[0] - x*x + ypoints[0]*ypoints[0]-y*y) -
                (long)((xpoints[2]-x)*(ypoints[1]-y))*(xpoints[0]*xpoints[0] - x*x + ypoints[0]*ypoints[0]-y*y) -
                (long)((xpoints[0]-x)*(ypoints[2]-y))*(xpoints[1]*xpoints[1] - x*x + ypoints[1]*ypoints[1]-y*y) -
                (long)((xpoints[1]-x)*(ypoints[0]-y))*(xpoints[2]*xpoints[2] - x*x + ypoints[2]*ypoints[2]-y*y);
        if( intCircle > 0)
            return true;
        return false;
    }
    //TO DO Fehler: es wird nicht geschaut ob der Punkt eventuell auf einer Kante liegt.
    public boolean isCornerPoint(Point p) {
        return isCornerPoint((int)p.getX(), (int)p.getY());
    }
    /**
     * Truncates each corner's coordinates to int and needs an exact match on both.
     */
    public boolean isCornerPoint(int x, int y) {
        for(int i=0;i<3;i++) {
            if((int)gridPoints[i].getX()==x && (int)gridPoints[i].getY()==y)
                return true;
        }
        return false;
    }
    //Punkte so setzen, dass das Dreieck immer im gleichen Drehsinn orientiert ist
    public void setPoints(GridPoint p1,GridPoint p2,GridPoint p3) {
        // This is the cross product of (p3-p2) and (p1-p2); a negative value swaps p2 and p3, so
        // the stored order always gives zero or more. Example: (0,0),(1,0),(0,1) gives
        // (-1)(0)-(1)(-1)=1, so the order stays; collinear corners give 0 and are kept as passed.
        if((p3.getX()-p2.getX())*(p1.getY()-p2.getY()) - (p3.getY()-p2.getY())*(p1.getX()-p2.getX()) < 0) {
            gridPoints[0] = p1;
            gridPoints[1] = p3;
            gridPoints[2] = p2;
        }
        else {
            gridPoints[0] = p1;
            gridPoints[1] = p2;
            gridPoints[2] = p3;
        }
        update();
    }
    @Override
    public GridPoint[] getPoints() {
        return gridPoints;
    }
    public void update() {
        // reset empties the inherited point list; without it addPoint would append to the old
        // corners and the arrays would hold more than three points.
        reset();
        for(int i=0; i<3;i++)
            addPoint((int)gridPoints[i].getX(),(int)gridPoints[i].getY());
    }
    @Override
    public void draw(Graphics g) {
        g.setColor(Color.black);
        //Kantenzüge
        int x1=(int)gridPoints[0].getX();
        int y1=(int)gridPoints[0].getY();

        int x2=(int)gridPoints[1].getX();
        int y2=(int)gridPoints[1].getY();

        g.drawLine(x1,y1,x2,y2);

        x1=(int)gridPoints[1].getX();
        y1=(int)gridPoints[1].getY();

        x2=(int)gridPoints[2].getX();
        y2=(int)gridPoints[2].getY();

        g.drawLine(x1,y1,x2,y2);

        x1=(int)gridPoints[2].getX();
        y1=(int)gridPoints[2].getY();

        x2=(int)gridPoints[0].getX();
        y2=(int)gridPoints[0].getY();

        g.drawLine(x1,y1,x2,y2);
    }
    @Override
    public void draw(Graphics g, Transform transform) {
        g.setColor(Color.black);
        for(int i = 0; i < gridPoints.length; i++) {
            // Each edge from corner i to corner (i+1)%3 is walked in unit steps, each sample
            // mapped through transform, so a non-linear transform draws the edge as a chain of
            // short segments.
            double deltaX = gridPoints[(i+1)%gridPoints.length].getX()-gridPoints[i].getX();
            double deltaY = gridPoints[(i+1)%gridPoints.length].getY()-gridPoints[i].getY();
            double distance = Math.sqrt(deltaX*deltaX+deltaY*deltaY);
            deltaX/=distance;   //Richtungsvektor der Länge eins
            deltaY/=distance;

            int a = 0;
            //Schritte berechnen
            for(a=0;a<distance-1;a++) {
                double[] p1 = transform.transform(gridPoints[i].getX()+a*deltaX,gridPoints[i].getY()+a*deltaY);
                double[] p2 = transform.transform(gridPoints[i].getX()+(a+1)*deltaX,gridPoints[i].getY()+(a+1)*deltaY);

                // A null result from transform drops only this segment, leaving a gap.
                if(p1 == null || p2 == null)
                    continue;

                g.drawLine((int)p1[0],(int)p1[1],(int)p2[0],(int)p2[1]);
            }
            double[] p1 = transform.transform(gridPoints[i].getX()+a*deltaX,gridPoints[i].getY()+a*deltaY);
            double[] p2 = transform.transform(gridPoints[(i+1)%gridPoints.length].getX(),gridPoints[(i+1)%gridPoints.length].getY());

            if(p1 == null || p2 == null)
                continue;

            g.drawLine((int)p1[0],(int)p1[1],(int)p2[0],(int)p2[1]);
        }
    }

    public boolean isSameTriangle(GridTriangle gt) {
        int counter = 0;
        for(int i=0;i<3;i++) {
            for(int j=0;j<3;j++) {
                // Counts matching corner pairs over all nine combinations; with three distinct
                // corners, three matches mean the same corner set in any order.
                if(xpoints[i] == gt.xpoints[j] && ypoints[i] == gt.ypoints[j])
                    counter++;
            }
        }
        if(counter == 3)
            return true;
        else
            return false;
    }
    public double[] getCentroid() {
        double[] p = new double[2];
        p[0] = (gridPoints[0].getX()+gridPoints[1].getX()+gridPoints[2].getX())/3;
        p[1] = (gridPoints[0].getY()+gridPoints[1].getY()+gridPoints[2].getY())/3;
        return p;
    }
    public void setNeighbours(ArrayList n) {
        neighbourList = n;
    }
    public ArrayList getNeighbours() {
        return neighbourList;
    }
    public void addNeighbour(GridTriangle gt) {
        neighbourList.add(gt);
    }
    public void removeNeighbour(GridTriangle gt) {
        neighbourList.remove(gt);
    }
    public boolean isNeighbour(GridTriangle gt) {
        int counter = 0;
        for(int i=0;i<3;i++) {
            // Exactly two shared corners means a shared edge; an identical triangle (three) or
            // fewer than two returns false.
            if(isCornerPoint(gt.xpoints[i],gt.ypoints[i]))
                counter = counter + 1;
        }
        if(counter == 2)
            return true;
        else
            return false;
    }
    public double getMaxSideLength() {
        double max = 0;
        for(int i=0;i<gridPoints.length;i++) {
            double deltaX = gridPoints[i].getX()-gridPoints[(i+1)%gridPoints.length].getX();
            double deltaY = gridPoints[i].getY()-gridPoints[(i+1)%gridPoints.length].getY();
            double length = Math.sqrt(deltaX*deltaX+deltaY*deltaY);
            if(length > max)
                max = length;
        }
        return max;
    }
    //Qualität des Dreiecks: PI minus Differenz zwischen größtem und kleinstem Innenwinkel,
    //-1 wenn das Dreieck nicht mathematisch positiv orientiert ist
    public double quality() {
        double max=0;
        // min starts at 5, above PI, so the first interior angle always replaces it.
        double min=5;
        for(int i = 0; i < 3; i++) {
            // hyp is the edge arriving at corner i and left the edge leaving it; acos gives the
            // turning angle between them, and PI minus that is the interior angle.
            double hypX = gridPoints[i%3].getX()-gridPoints[(i+2)%3].getX();
            double hypY = gridPoints[i%3].getY()-gridPoints[(i+2)%3].getY();

            double leftX = gridPoints[(i+1)%3].getX()-gridPoints[i%3].getX();
            double leftY = gridPoints[(i+1)%3].getY()-gridPoints[i%3].getY();

            //Winkel
            double angle =
                    Math.acos((hypX*leftX + hypY*leftY)/
                                    (Math.sqrt(hypX*hypX+hypY*hypY)*Math.sqrt(leftX*leftX+leftY*leftY)));

            //Sind die Seiten im gleichen (mathematisch positiven) Drehsinn gezeichnet?
            if(!(hypX*leftY-leftX*hypY>0)) {
                return -1;
            }

            //Innenwinkel eines Dreiecks
            angle = Math.PI-angle;
            if(angle>max)
                max=angle;
            if(angle<min)
                min=angle;
        }
        // An equilateral triangle scores PI. For (-100,0),(100,0),(0,1) the base angles are about
        // 0.01 rad and the top about PI-0.02, so the result is about 0.03.
        return Math.PI-(max-min);
    }
    //TO DO: Fehleranfällig
    public GridPoint[] getComparedPoints(GridTriangle gt) {
        GridPoint[] t1 = getPoints();
        GridPoint[] t2 = gt.getPoints();
        // For triangles sharing an edge, slots 0 and 1 get the shared corners in this triangle's
        // order, slot 2 this triangle's third corner and slot 3 gt's third corner.
        GridPoint[] result = new GridPoint[4];

        int counter = 0;
        for(int i=0;i<3;i++) {
            // With one shared corner slot 1 stays null; with three shared, slot 2 is overwritten
            // by the last corner and slot 3 stays null.
            if(gt.isCornerPoint(t1[i])){
                result[counter] = t1[i];
                counter++;
            }
            else {
                result[2] = t1[i];
            }
        }
        for(int i=0;i<3;i++) {
            if(!isCornerPoint(t2[i])){
                result[3] = t2[i];
            }
        }
        for(int i=0;i<4;i++) {
            // An empty slot prints both corner sets to standard output, but the array is still
            // returned with its null entry.
            if(result[i]== null) {
                System.out.println("Fehler");
                System.out.println("Dreieck1");
                for(int j=0;j<3;j++) {
                    System.out.println(t1[j]);
                }
                System.out.println("Dreieck2");
                for(int j=0;j<3;j++) {
                    System.out.println(t2[j]);
                }
            }
        }
        return result;
    }
    public static void main(String args[]) {
        GridPoint m = new GridPoint(-100,0,0);
        GridPoint n = new GridPoint(100,0,0);
        GridPoint o = new GridPoint(0,1,0);
        GridTriangle t = new GridTriangle(m,n,o);
        System.out.println(t.quality());
    }
}
