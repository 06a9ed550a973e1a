/**
 * How the calculated body is drawn: with or without its displacements.
 */
public abstract class DisplacementMode {

    public abstract void drawGrid();

    public abstract void createForceObjectList();

    public abstract void createVerschieblichesAuflagerObjectList();

    public abstract void createFestesAuflagerObjectList();

    public abstract void drawPoint(int x, int y);
}
