package function;

import Jama.Matrix;

/**
 * A vector function of a column vector, with its Jacobian.
 */
public interface Function {

    public Matrix call(Matrix x);

    public Matrix jacobian(Matrix x);
}
