/*
 * Supplies GaussIntegrator with a 16-point rule for the square [-1,1]×[-1,1], the tensor product
 * of the four-point Gauss-Legendre rule; main integrates the constant 1 with it and prints the
 * result.
 */
import Jama.Matrix;

public class QuadGaussIntegrator
    extends GaussIntegrator {

	static public void main(String[] args) {
		class testFunction
		    implements function.Function {

			public Matrix call(Matrix input) {
				return new Matrix(1, 1, 1);
			}

			public Matrix jacobian(Matrix input) {
				return null;
			}
		}
		QuadGaussIntegrator q = new QuadGaussIntegrator();
		function.Function t = new testFunction();

		Matrix matrix1 = (Matrix) q.integrate(t);
		matrix1.print(0, 6);
	}

	/**
	 * Row i·4+j holds x from axis point i, y from axis point j and the product of their weights;
	 * row 5, for example, is (-0.33998, -0.33998, 0.65215²). Each axis's weights sum to 2, so the
	 * 16 weights sum to 4, the area of the square.
	 */
	public double[][] getGaussPoints() {

		double[][] dAugmentedIntegrationPoints;

		final double dSquare1 = 0.861136311594053;
		final double dSquare2 = 0.339981043584856;
		final double dWeight1 = 0.347854845137454;
		final double dWeight2 = 0.652145154862546;
		final double dWeight3 = 0.652145154862546;
		final double dWeight4 = 0.347854845137454;
		double[][] sdAxis = {
		    {
		    -dSquare1, dWeight1}, {
		    -dSquare2, dWeight2}, {
		    dSquare2, dWeight3}, {
		    dSquare1, dWeight4}
		};

		dAugmentedIntegrationPoints = new double[sdAxis.length * sdAxis.length][3];

		for (int i = 0; i < sdAxis.length; ++i) {
			for (int j = 0; j < sdAxis.length; ++j) {
				dAugmentedIntegrationPoints[i * sdAxis.length + j][0] = sdAxis[i][0];
				dAugmentedIntegrationPoints[i * sdAxis.length + j][1] = sdAxis[j][0];
				dAugmentedIntegrationPoints[i * sdAxis.length + j][2] = sdAxis[i][1] * sdAxis[j][1];
			}
		}

		return dAugmentedIntegrationPoints;
	}

}
