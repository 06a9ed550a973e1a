/**
 * Gives the colour of a body point in the calculated picture.
 */
public abstract class ColorMode {

    public abstract int getXYColor(double x, double y);
}
