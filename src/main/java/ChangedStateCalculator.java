/**
 * The results of a calculation, as the drawer reads them: displacements of grid points and of
 * body points, and the stresses at body points.
 */
public interface ChangedStateCalculator {

    public double[] getDisplacement(GridPoint p);

    public double[] getXYDisplacement(double x, double y);

    public double getXYStress(double x, double y, int index);

    public double getMinStress(int index);
}
