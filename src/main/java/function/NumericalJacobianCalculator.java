package function;

import Jama.Matrix;

/**
 * Jacobian of a Function by forward differences, one column per entry of x.
 */
public class NumericalJacobianCalculator {

    private Function function = null;

    public NumericalJacobianCalculator(Function function) {
        this.function = function;
    }

    /**
     * Each entry of x is moved by a step relative to its size. x itself is left unchanged.
     */
    public Matrix jacobian(Matrix x) {
        Matrix value = function.call(x);
        Matrix jacobian = new Matrix(value.getRowDimension(), x.getRowDimension());
        for (int j = 0; j < x.getRowDimension(); j++) {
            double h = 1e-6 * Math.max(1.0, Math.abs(x.get(j, 0)));
            Matrix moved = x.copy();
            moved.set(j, 0, x.get(j, 0) + h);
            Matrix difference = function.call(moved).minus(value);
            for (int i = 0; i < value.getRowDimension(); i++) {
                jacobian.set(i, j, difference.get(i, 0) / h);
            }
        }
        return jacobian;
    }
}
