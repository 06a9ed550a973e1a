/*
 * Describes a planar body as the opaque blue pixels of an ARGB image. Add methods paint shapes
 * blue and widen a bounding box, while remove methods paint them white. Every region query goes
 * through isBodyPoint, which tests one pixel for that exact colour, with pixels off the image
 * counting as empty. Special objects sit in three lists keyed by pixel position. After each shape
 * change, updateSpecialObjects drops any of them no longer on the border. The grid generator and
 * state calculator are only stored for other code to fetch.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

//Bodymodel bei dem das Gebiet durch ein Image beschrieben wird.
public class ImageBodyModel implements BodyModel {
    /**
     * Read when a model is built, for the image size and the starting bounds; changing them later
     * does not resize an existing model.
     */
    public static int iScreenWidth = 1600;
    public static int iScreenHeight = 1400;

    /**
     * Starts all white, meaning no body, and is the sole source for every region query.
     */
    private BufferedImage backGroundImage = null;
    private ArrayList festesAuflagerObjectList = null;
    private ArrayList verschieblichesAuflagerObjectList = null;
    private ArrayList forceObjectList = null;

    //Grenzen des Gebietes
    private int iTop = iScreenHeight;
    /**
     * Bounds start inverted (top at image height, left at image width, right and bottom at 0) so
     * the first shape replaces them. With y growing downward, top is the smallest y. Removing
     * shapes never shrinks them.
     */
    private int iBottom = 0;
    private int iLeft = iScreenWidth;
    private int iRight = 0;

    private ChangedStateCalculator stateCalculator = null;
    private GridGenerator gridGenerator = null;


    public ImageBodyModel() {
        forceObjectList = new ArrayList();
        festesAuflagerObjectList = new ArrayList();
        verschieblichesAuflagerObjectList = new ArrayList();

        backGroundImage = new BufferedImage(iScreenWidth,iScreenHeight,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = backGroundImage.createGraphics();
        g2d.setColor(Color.white);
        g2d.fillRect(0,0,iScreenWidth,iScreenHeight);
    }

    /**
     * Null until setChangedStateCalculator is called; this class only stores it.
     */
    public ChangedStateCalculator getChangedStateCalculator() {
        return stateCalculator;
    }
    public void setChangedStateCalculator(ChangedStateCalculator cSC) {
        stateCalculator = cSC;
    }

    public GridGenerator getGridGenerator() {
        return gridGenerator;
    }
    public void setGridGenerator(GridGenerator gridGenerator) {
        this.gridGenerator = gridGenerator;
    }

    public void addPolygon(Polygon p) {
        Graphics2D g2d = backGroundImage.createGraphics();
        // Color(int) ignores the top byte and gives opaque blue, whose getRGB value is 0xff0000ff,
        // the exact value isBodyPoint looks for.
        g2d.setColor(new Color(0xff0000ff));
        g2d.fillPolygon(p);
        // Drawing the outline after the fill adds the edge pixels to the body as well.
        g2d.drawPolygon(p);


        //Umschließendes Rechteck des Polygons berechnen und damit Grenzen bestimmen
        int[] i = {9999999,9999999,0,0};
        for (int j = 0; j < p.npoints; j++) {
            if (p.xpoints[j] < i[0]) {
                i[0] = p.xpoints[j];
            }
            if (p.xpoints[j] > i[2]) {
                i[2] = p.xpoints[j];
            }
            if (p.ypoints[j] < i[1]) {
                i[1] = p.ypoints[j];
            }
            if (p.ypoints[j] > i[3]) {
                i[3] = p.ypoints[j];
            }

        }
        updateLeft(i[0]);
        updateRight(i[2]);
        updateTop(i[1]);
        updateBottom(i[3]);

        // Painting can change which pixels are border pixels, so special objects are checked
        // again.
        updateSpecialObjects();
    }
    public void addRectangle(int x,int y, int width,int height) {
        Graphics2D g2d = backGroundImage.createGraphics();
        g2d.setColor(new Color(0xff0000ff));
        g2d.fillRect(x,y,width,height);
        updateLeft(x);
        // Right and bottom become x+width and y+height, one past the last column and row fillRect
        // paints.
        updateRight(x+width);
        updateTop(y);
        updateBottom(y+height);

        updateSpecialObjects();
    }
    public void addEllipse(int x,int y, int width,int height) {
        Graphics2D g2d = backGroundImage.createGraphics();
        g2d.setColor(new Color(0xff0000ff));
        g2d.fillOval(x,y,width,height);
        updateLeft(x);
        updateRight(x+width);
        updateTop(y);
        updateBottom(y+height);

        updateSpecialObjects();
    }
    public void removePolygon(Polygon p) {
        Graphics2D g2d = backGroundImage.createGraphics();
        // Painting white removes the area from the body while the bounds stay as they are.
        g2d.setColor(new Color(0xffffffff));
        g2d.fillPolygon(p);
        g2d.drawPolygon(p);

        updateSpecialObjects();
    }
    public void removeRectangle(int x,int y, int width,int height) {
        Graphics2D g2d = backGroundImage.createGraphics();
        g2d.setColor(new Color(0xffffffff));
        g2d.fillRect(x,y,width,height);

        updateSpecialObjects();
    }
    public void removeEllipse(int x,int y, int width,int height) {
        Graphics2D g2d = backGroundImage.createGraphics();
        g2d.setColor(new Color(0xffffffff));
        g2d.fillOval(x,y,width,height);

        updateSpecialObjects();
    }
    public void addFestesAuflager(FestesAuflagerObject fAO) {
        // Whatever object already sits at this pixel is cleared first, so adding through these
        // methods leaves one object per position.
        removeSpecialObject(fAO.getX(),fAO.getY());
        festesAuflagerObjectList.add(fAO);
    }
    public void addVerschieblichesAuflager(VerschieblichesAuflagerObject vAO) {
        removeSpecialObject(vAO.getX(),vAO.getY());
        verschieblichesAuflagerObjectList.add(vAO);
    }
    public void addForce(ForceObject fO) {
        removeSpecialObject(fO.getX(),fO.getY());
        forceObjectList.add(fO);
    }
    public void removeSpecialObject(int x, int y) {
        // Searches forceObjectList, then festesAuflagerObjectList, then
        // verschieblichesAuflagerObjectList, and removes only the first object found at (x,y).
        for(int i=0; i<forceObjectList.size();i++) {
            if(((SpecialObject)forceObjectList.get(i)).getX() == x && ((SpecialObject)forceObjectList.get(i)).getY() == y) {
                forceObjectList.remove(i);
                return;
            }
        }
        for(int i=0; i<festesAuflagerObjectList.size();i++) {
            if(((SpecialObject)festesAuflagerObjectList.get(i)).getX() == x && ((SpecialObject)festesAuflagerObjectList.get(i)).getY() == y) {
                festesAuflagerObjectList.remove(i);
                return;
            }
        }
        for(int i=0; i<verschieblichesAuflagerObjectList.size();i++) {
            if(((SpecialObject)verschieblichesAuflagerObjectList.get(i)).getX() == x && ((SpecialObject)verschieblichesAuflagerObjectList.get(i)).getY() == y) {
                verschieblichesAuflagerObjectList.remove(i);
                return;
            }
        }
    }

    //Löscht SpezialObjekte wenn der Rand gelöscht wurde
    //d.h. SpezialObjekte bestehen nur auf dem Rand weiter
    public void updateSpecialObjects() {
        for(int i=0; i<forceObjectList.size();i++) {
            if(!isBorderPoint(((SpecialObject)forceObjectList.get(i)).getX(),((SpecialObject)forceObjectList.get(i)).getY())) {
                // Stepping i back after a removal makes the loop test the element that shifted
                // into slot i; without it, the element after each removed one would be skipped.
                forceObjectList.remove(i);
                i--;
            }
        }
        for(int i=0; i<festesAuflagerObjectList.size();i++) {
            if(!isBorderPoint(((SpecialObject)festesAuflagerObjectList.get(i)).getX(),((SpecialObject)festesAuflagerObjectList.get(i)).getY())) {
                festesAuflagerObjectList.remove(i);
                i--;
            }
        }
        for(int i=0; i<verschieblichesAuflagerObjectList.size();i++) {
            if(!isBorderPoint(((SpecialObject)verschieblichesAuflagerObjectList.get(i)).getX(),((SpecialObject)verschieblichesAuflagerObjectList.get(i)).getY())) {
                verschieblichesAuflagerObjectList.remove(i);
                i--;
            }
        }
    }
    /**
     * Returns the image itself, so drawing on it changes the body directly.
     */
    public BufferedImage getBackGroundImage() {
        return backGroundImage;
    }
    //################## Getter and Setter
    public ArrayList getFestesAuflagerObjectList() {
        // The list getters return the internal lists, so entries added through them skip the
        // clearing done in the add methods.
        return festesAuflagerObjectList;
    }
    public ArrayList getVerschieblichesAuflagerObjectList() {
        return verschieblichesAuflagerObjectList;
    }
    public ArrayList getForceObjectList() {
        return forceObjectList;
    }

//    ################### Methoden für verschiedene Gebietsabfragen

    public boolean isBorderPoint(Point p) {
        return isBorderPoint((int)p.getX(),(int)p.getY());
    }
    public boolean isBorderPoint(int x, int y) {
        // A body pixel is border when any of its eight neighbours is not body; off-image pixels
        // count as not body, so body pixels on the image edge are border.
        if(!isBodyPoint(x,y))
            return false;
        for(int i = -1;i<2;i++) {
            for(int j = -1;j<2;j++) {
                if(!isBodyPoint(x+i,y+j))
                    return true;
            }
        }
        return false;
    }
    public boolean isVerticalBorderPoint(int x, int y) {
        // Does not test (x,y) itself: true when at least one of the pixels above and below is not
        // body and at least one of the left and right pixels is. A pixel on the top edge of a wide
        // filled rectangle, empty above and body on both sides, gives true here and false in
        // isHorizontalBorderPoint.
        if((isBodyPoint(x,y+1) && isBodyPoint(x,y-1)) ||
                (!(isBodyPoint(x+1,y)||isBodyPoint(x-1,y))))
            return false;
        else
            return true;
    }
    public boolean isVerticalBorderPoint(Point p) {
        return isVerticalBorderPoint((int)p.getX(),(int)p.getY());
    }
    public boolean isHorizontalBorderPoint(int x, int y) {
        // Same test with the axes swapped: false when both left and right are body or when neither
        // above nor below is.
        if((isBodyPoint(x+1,y) && isBodyPoint(x-1,y)) ||
                (!(isBodyPoint(x,y+1)||isBodyPoint(x,y-1))))
            return false;
        else
            return true;
    }
    public boolean isHorizontalBorderPoint(Point p) {
        return isHorizontalBorderPoint((int)p.getX(),(int)p.getY());
    }
    public boolean isBodyPoint(Point p) {
        return isBodyPoint((int)p.getX(),(int)p.getY());
    }

    public boolean isBodyPoint(int x, int y) {
        // Bounds come first because getRGB throws for coordinates outside the image; any colour
        // other than exactly 0xff0000ff is not body.
        if(x<0 || y<0 || x>=backGroundImage.getWidth() || y>=backGroundImage.getHeight())
            return false;
        return backGroundImage.getRGB(x,y)==0xff0000ff;
    }


    public boolean isCornerPoint(int x, int y) {
        // Builds a BoundaryPoint on this model and returns its own corner test.
        BoundaryPoint bp = new BoundaryPoint(x,y,this);
        return bp.isCornerPoint();
    }

    //###################### Rand vom Gebiet updaten
    public void updateLeft(int i) {
        // Bounds only widen: left and top keep the smaller value, right and bottom the larger.
        if(i<iLeft)
            iLeft = i;
    }
    public void updateTop(int i) {
        if(i<iTop)
            iTop = i;
    }
    public void updateRight(int i) {
        if(i>iRight)
            iRight = i;
    }
    public void updateBottom(int i) {
        if(i>iBottom)
            iBottom = i;
    }

    public int getTop() {
        return iTop;
    }
    public int getLeft() {
        return iLeft;
    }
    public int getRight() {
        return iRight;
    }
    public int getBottom() {
        return iBottom;
    }

    public ForceObject getForceOnPoint(int x,int y) {
        for(int i=0; i<forceObjectList.size();i++) {
            // Returns the first object at exactly (x,y), or null; addForce adds only ForceObject
            // entries, which this cast relies on.
            if(((ForceObject)forceObjectList.get(i)).getX() == x && ((ForceObject)forceObjectList.get(i)).getY() == y) {
                return (ForceObject)forceObjectList.get(i);
            }
        }
        return null;
    }
    public FestesAuflagerObject getFestesAuflagerOnPoint(int x,int y) {
        for(int i=0; i<festesAuflagerObjectList.size();i++) {
            if(((FestesAuflagerObject)festesAuflagerObjectList.get(i)).getX() == x && ((FestesAuflagerObject)festesAuflagerObjectList.get(i)).getY() == y) {
                return (FestesAuflagerObject)festesAuflagerObjectList.get(i);
            }
        }
        return null;
    }
    public VerschieblichesAuflagerObject getVerschieblichesAuflagerOnPoint(int x,int y) {
        for(int i=0; i<verschieblichesAuflagerObjectList.size();i++) {
            if(((VerschieblichesAuflagerObject)verschieblichesAuflagerObjectList.get(i)).getX() == x && ((VerschieblichesAuflagerObject)verschieblichesAuflagerObjectList.get(i)).getY() == y) {
                return (VerschieblichesAuflagerObject)verschieblichesAuflagerObjectList.get(i);
            }
        }
        return null;
    }
}
