/**
 * Maps a 2D point to an array of transformed coordinates.
 */
public interface Transform {
	public double[] transform(double x, double y);
}
