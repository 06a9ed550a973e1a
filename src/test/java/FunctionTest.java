/*
 * Tests a Newton solver that uses a numerical Jacobian, on a 2x2 nonlinear system and on a scalar
 * function with no real root. It also tests a quadrature rule over the unit triangle on a
 * quadratic, and the inversion of the bilinear map from quad coordinates (ksi, eta) to x, y. The
 * helper roots registers a convergence test on the NewtonMethod before it calls roots().
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import Jama.Matrix;
import function.Function;
import function.NumericalJacobianCalculator;
import function.newtonmethod.FunctionMagnitudeConvergenceTest;
import function.newtonmethod.NewtonMethod;

/**
 * The package function, the triangle rule and the inversion of the bilinear quad map.
 */
public class FunctionTest {

    /** f(x, y) = (x² + y² - 4, x - y), with the numerical Jacobian. */
    private static Function circleAndLine() {
        // The circle of radius 2 meets the line y = x at (√2, √2) and (-√2, -√2). The start (1,
        // 0.5) lies in the first quadrant, and the test expects the positive root.
        return new Function() {
            public Matrix call(Matrix v) {
                double x = v.get(0, 0), y = v.get(1, 0);
                return new Matrix(new double[][]{{x * x + y * y - 4}, {x - y}});
            }

            public Matrix jacobian(Matrix v) {
                // The Jacobian is computed numerically from this same function's call, so the two
                // stay consistent.
                return new NumericalJacobianCalculator(this).jacobian(v);
            }
        };
    }

    private static Matrix roots(Function f, Matrix start) {
        NewtonMethod newton = new NewtonMethod(f, start);
        // The tolerance of 1e-10 is tighter than the 1e-9 checked below, which leaves room for the
        // root to pass.
        FunctionMagnitudeConvergenceTest test = new FunctionMagnitudeConvergenceTest(newton, 1e-10);
        test.setVerbose(false);
        newton.addConvergenceTest(test);
        return newton.roots();
    }

    @Test
    public void newtonFindsTheRootOfANonLinearSystem() {
        Matrix start = new Matrix(new double[][]{{1}, {0.5}});
        Matrix root = roots(circleAndLine(), start);
        assertEquals(Math.sqrt(2), root.get(0, 0), 1e-9);
        assertEquals(Math.sqrt(2), root.get(1, 0), 1e-9);
        assertEquals("the start vector is left as it was", 1.0, start.get(0, 0), 0);
    }

    /**
     * The timeout makes an iteration that never ends fail the test instead of hanging the build.
     */
    @Test(timeout = 10000)
    public void newtonStopsWhereThereIsNoRoot() {
        // x² + 1 has no real root: roots() still returns after its bounded number of steps.
        Function noRoot = new Function() {
            public Matrix call(Matrix v) {
                return new Matrix(1, 1, v.get(0, 0) * v.get(0, 0) + 1);
            }

            public Matrix jacobian(Matrix v) {
                return new NumericalJacobianCalculator(this).jacobian(v);
            }
        };
        assertEquals(1, roots(noRoot, new Matrix(1, 1, 0.7)).getRowDimension());
    }

    @Test
    public void triangleRuleIntegratesQuadraticsExactly() {
        // Over ksi, eta >= 0, ksi + eta <= 1: ksi² gives 1/12, ksi*eta 1/24, eta 1/6.
        Function polynomial = new Function() {
            public Matrix call(Matrix v) {
                double ksi = v.get(0, 0), eta = v.get(1, 0);
                return new Matrix(1, 1, ksi * ksi + 3 * ksi * eta + eta + 2);
            }

            public Matrix jacobian(Matrix v) {
                return null;
            }
        };
        // With area 1/2 for the triangle, the constant 2 contributes 1 and 3·ksi·eta contributes
        // 3/24. The total is 2/24 + 3/24 + 4/24 + 24/24 = 33/24 = 1.375.
        assertEquals(1.0 / 12 + 3.0 / 24 + 1.0 / 6 + 1.0,
                     new TriangularGaussIntegrator().integrate(polynomial).get(0, 0), 1e-12);
    }

    @Test
    public void ksiVectorInvertsADistortedQuad() {
        // The corners are given counterclockwise and do not form a parallelogram, so the map has a
        // nonzero ksi·eta term.
        GridQuad quad = new GridQuad(new GridPoint(0, 0, 0), new GridPoint(40, 0, 1),
                                     new GridPoint(50, 30, 2), new GridPoint(0, 20, 3));
        GridPoint[] p = quad.getPoints();
        double ksi = 0.3, eta = -0.4;
        // These are the bilinear shape functions on [-1,1]², in the same node order as
        // getPoints(). For ksi 0.3 and eta -0.4 they are 0.245, 0.455, 0.195 and 0.105, which give
        // x = 27.95 and y = 7.95.
        double[] n = {(1 - ksi) * (1 - eta) / 4, (1 + ksi) * (1 - eta) / 4,
                      (1 + ksi) * (1 + eta) / 4, (1 - ksi) * (1 + eta) / 4};
        double x = 0, y = 0;
        for (int i = 0; i < 4; i++) {
            x += n[i] * p[i].getX();
            y += n[i] * p[i].getY();
        }
        Matrix result = LinearQuadShapeFunction.getKsiVector(x, y, quad);
        assertEquals(ksi, result.get(0, 0), 1e-5);
        assertEquals(eta, result.get(1, 0), 1e-5);
        // The point (200, 10) lies far right of the quad, and only the bound ksi <= 1 is checked.
        assertTrue("a point outside is clamped to the square",
                   LinearQuadShapeFunction.getKsiVector(200, 10, quad).get(0, 0) <= 1.0);
    }
}
