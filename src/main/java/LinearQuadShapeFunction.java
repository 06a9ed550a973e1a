/*
 * Finds the local coordinates (ksi1, ksi2) of a global point inside a four-node element, and gives
 * the Jacobian of the element's bilinear mapping. getKsiVector builds a residual from that mapping
 * and passes it to Newton's method with a numerically estimated Jacobian, starting at the element
 * centre (0, 0). It then clamps the root into the square [-1, 1] x [-1, 1]. getJ differentiates
 * the same mapping analytically, so both place corners 0 to 3 at local (-1,-1), (1,-1), (1,1) and
 * (-1,1).
 */
import Jama.Matrix;

import function.Function;
import function.NumericalJacobianCalculator;
import function.newtonmethod.FunctionMagnitudeConvergenceTest;
import function.newtonmethod.NewtonMethod;

public class LinearQuadShapeFunction {

    public static void main(String[] p) {
        // If getPoints keeps constructor order, these corners reduce the mapping to x = -ksi2, y =
        // ksi1, so the point (1, 0.5) prints as ksi = (0.5, -1).
        LinearQuadShapeFunction.getKsiVector(1, 0.5, new GridQuad(new GridPoint(1, -1, 0), new GridPoint(1, 1, 0), new GridPoint(-1, 1, 0), new GridPoint(-1, -1, 0))).print(0, 2);
    }

    /**
     * Returns a 2x1 column (ksi1, ksi2); getPoints must return at least four points.
     */
    public static Matrix getKsiVector(double x, double y, final GridElement element) {

        Matrix ksiGuess = new Matrix(2, 1);
        ksiGuess.set(0, 0, 0);
        ksiGuess.set(1, 0, 0);

        // Residual of the bilinear mapping from local (ksi1, ksi2) to the global point (x, y)
        class xFunction implements Function {

            /**
             * Target global point; the residual is zero exactly where the mapping reaches it.
             */
            double x;
            double y;
            GridElement element;

            public xFunction(double x, double y, GridElement element) {
                this.x = x;
                this.y = y;
                this.element = element;
            }

            public Matrix call(Matrix ksi) {

                GridPoint[] points = element.getPoints();
                double ksi1 = ksi.get(0, 0);
                double ksi2 = ksi.get(1, 0);

                double x1 = (1 - ksi1) * (ksi2 + 1) * points[3].getX() / 4 + (ksi1 + 1) * (ksi2 + 1) * points[2].getX() / 4 + (ksi1 + 1) * (1 - ksi2) * points[1].getX() / 4 + (1 - ksi1) * (1 - ksi2) * points[0].getX() / 4 - x;
                double y1 = (1 - ksi1) * (ksi2 + 1) * points[3].getY() / 4 + (ksi1 + 1) * (ksi2 + 1) * points[2].getY() / 4 + (ksi1 + 1) * (1 - ksi2) * points[1].getY() / 4 + (1 - ksi1) * (1 - ksi2) * points[0].getY() / 4 - y;

                Matrix x1Vector = new Matrix(2, 1);
                x1Vector.set(0, 0, x1);
                x1Vector.set(1, 0, y1);

                return x1Vector;
            }

            public Matrix jacobian(Matrix ksi) {
                NumericalJacobianCalculator jc = new NumericalJacobianCalculator(this);
                return jc.jacobian(ksi);
            }
        }

        NewtonMethod nm = new NewtonMethod(new xFunction(x, y, element), ksiGuess);
        // Newton stops once the residual magnitude falls below 1e-6.
        FunctionMagnitudeConvergenceTest test = new FunctionMagnitudeConvergenceTest(nm, 0.000001);
        test.setVerbose(false);
        nm.addConvergenceTest(test);
        Matrix result = nm.roots();

        // A root more than 0.001 outside the reference square is printed, and in every case each
        // component is then clamped to [-1, 1].
        if (result.get(0, 0) > 1.001 || result.get(0, 0) < -1.001 || result.get(1, 0) > 1.001 || result.get(1, 0) < -1.001) {
            result.print(0, 10);
        }

        if (result.get(0, 0) > 1.0) {
            result.set(0, 0, 1.0);
        }

        if (result.get(1, 0) > 1.0) {
            result.set(1, 0, 1.0);
        }

        if (result.get(0, 0) < -1.0) {
            result.set(0, 0, -1.0);
        }

        if (result.get(1, 0) < -1.0) {
            result.set(1, 0, -1.0);
        }

        return result;
    }

    public static Matrix getJ(Matrix ksi, GridElement element) {

        GridPoint[] points = element.getPoints();
        double ksi1 = ksi.get(0, 0);
        double ksi2 = ksi.get(1, 0);

        // Rows are x and y, columns the derivatives by ksi1 and ksi2; for the corners in main this
        // gives [[0, -1], [1, 0]].
        double J11 = -(ksi2 + 1) * points[3].getX() / 4 + (ksi2 + 1) * points[2].getX() / 4 + (1 - ksi2) * points[1].getX() / 4 - (1 - ksi2) * points[0].getX() / 4;
        double J12 = (1 - ksi1) * points[3].getX() / 4 + (ksi1 + 1) * points[2].getX() / 4 - (ksi1 + 1) * points[1].getX() / 4 - (1 - ksi1) * points[0].getX() / 4;
        double J21 = -(ksi2 + 1) * points[3].getY() / 4 + (ksi2 + 1) * points[2].getY() / 4 + (1 - ksi2) * points[1].getY() / 4 - (1 - ksi2) * points[0].getY() / 4;
        double J22 = (1 - ksi1) * points[3].getY() / 4 + (ksi1 + 1) * points[2].getY() / 4 - (ksi1 + 1) * points[1].getY() / 4 - (1 - ksi1) * points[0].getY() / 4;

        double[][] J = {{J11, J12}, {J21, J22}};

        return new Matrix(J);
    }
}
