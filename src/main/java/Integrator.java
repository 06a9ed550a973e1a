/*
 * Declares one operation that integrates a given function and returns the result as a JAMA Matrix.
 */
import Jama.Matrix;

/** integration algorithm */
public interface Integrator
{

	public Matrix integrate (function.Function integrand);
	
}
