/**
 * Object placed at integer x,y coordinates and attached to a grid point that can be reassigned.
 */
public interface SpecialObject {

    public int getX();

    public int getY();

    public GridPoint getGridPoint();

    public void setGridPoint(GridPoint p);



}
