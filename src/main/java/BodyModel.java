/*
 * Declares the drawn body as seen by the mesh generator: pixel tests, inclusive pixel bounds, and
 * the lists of forces and fixed and sliding supports. DelaunayGridGenerator reads the bounds,
 * pixels and corners at the start of run() and later gives each listed object a grid point.
 */
import java.awt.Polygon;
import java.util.ArrayList;

/**
 * The drawn body: its pixels, its bounds, and the forces and supports on its border.
 */
public interface BodyModel {

    public void setChangedStateCalculator(ChangedStateCalculator cSC);

    public void setGridGenerator(GridGenerator gridGenerator);

    public void addPolygon(Polygon p);

    public void addRectangle(int x, int y, int width, int height);

    public void addEllipse(int x, int y, int width, int height);

    public void removePolygon(Polygon p);

    public void removeRectangle(int x, int y, int width, int height);

    public void removeEllipse(int x, int y, int width, int height);

    public void addFestesAuflager(FestesAuflagerObject fAO);

    public void addVerschieblichesAuflager(VerschieblichesAuflagerObject vAO);

    public void addForce(ForceObject fO);

    public ArrayList<FestesAuflagerObject> getFestesAuflagerObjectList();

    public ArrayList<VerschieblichesAuflagerObject> getVerschieblichesAuflagerObjectList();

    public ArrayList<ForceObject> getForceObjectList();

    public boolean isBorderPoint(int x, int y);

    public boolean isBodyPoint(int x, int y);

    /**
     * The generator anchors one mesh point in the middle of each run of consecutive corner pixels
     * along a border loop.
     */
    public boolean isCornerPoint(int x, int y);

    /**
     * When getLeft() > getRight() or getTop() > getBottom(), the generator treats the body as
     * empty and builds no mesh.
     */
    public int getTop();

    public int getLeft();

    public int getRight();

    public int getBottom();
}
