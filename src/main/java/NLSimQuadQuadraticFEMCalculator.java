/*
 * Nine-node Lagrange quadrilateral for the nonlinear calculator. Its biquadratic shape functions
 * are products of one-dimensional quadratics in ksi and eta. Integration uses quad Gauss points,
 * geometry comes from LinearQuadShapeFunction, and numbering and system sizes come from a
 * QuadraticQuadMap. main prints the shape function values of LinearSimQuadQuadraticFEMCalculator
 * at ksi = 1, eta = -1.
 */
import Jama.Matrix;

public class NLSimQuadQuadraticFEMCalculator extends NLSimFiniteElementsCalculator
{
    private MapFunction map = null;
    private Matrix coefficientMatrix = null;

    public static void main(String[] args)
    {
        LinearSimQuadQuadraticFEMCalculator z = new LinearSimQuadQuadraticFEMCalculator(null, null, 0, 0);
        Matrix m = new Matrix(2, 1);
        m.set(0, 0, 1);
        m.set(1, 0, -1);

        z.getNu(m).print(0, 2);
    }

    public NLSimQuadQuadraticFEMCalculator(BodyModel bmBody,
                    GridGenerator ggGridGenerator,
                    double dPoisson, double dEmodul, int iSteps)
    {
        super(bmBody, ggGridGenerator, dPoisson, dEmodul, iSteps);
        map = new QuadraticQuadMap(ggGridGenerator);
    }

    public int getConstitutiveMatrixSize()
    {
        return map.getConstitutiveMatrixSize();
    }

    public int getMaxConstitutiveMatrixSize()
    {
        return map.getMaxConstitutiveMatrixSize();
    }

    public int getNuNumber()
    {
        // Nine nodes give eighteen local degrees of freedom.
        return 9;
    }

    public Integrator getIntegrator()
    {
        return new QuadGaussIntegrator();
    }

    public int map(int iIndex, GridElement element)
    {
        return map.map(iIndex, element);
    }

    public Matrix getKsiVector(double x, double y, GridElement element)
    {
        return LinearQuadShapeFunction.getKsiVector(x, y, element);
    }


    public Matrix getNu(Matrix ksiVector)
    {
        // Each one-dimensional factor is 1 at one of -1, 0, 1 and 0 at the other two: a0 at -1, a1
        // at 0 and a2 at 1, and likewise b0, b1, b2 in eta. For example, a0(-1) = -.5 * -1 * 2 =
        // 1.
        double ksi = ksiVector.get(0, 0),
                eta = ksiVector.get(1, 0);

        // quadratische Lagrange-Polynome in ksi
        final double a0 = -.5 * ksi * (1 - ksi);
        final double a1 = (1 + ksi) * (1 - ksi);
        final double a2 = .5 * ksi * (1 + ksi);

        // quadratische Lagrange-Polynome in eta
        final double b0 = -.5 * eta * (1 - eta);
        final double b1 = (1 + eta) * (1 - eta);
        final double b2 = .5 * eta * (1 + eta);

        // Node order runs counterclockwise around the boundary from (-1,-1), alternating corner
        // and midside, with the centre (0,0) last. At ksi = 1, eta = -1 only a2 * b0 = 1 is
        // nonzero, which selects the third node.
        double[] c = {
                // Nixi Neta
                a0 * b0,
                a1 * b0,
                a2 * b0,
                a2 * b1,
                a2 * b2,
                a1 * b2,
                a0 * b2,
                a0 * b1,
                a1 * b1
        };

        // Interleaved as in the other elements: u weights sit in the even columns of row 0 and v
        // weights in the odd columns of row 1, giving a 2 x 18 matrix.
        double[][] d = new double[2][c.length * 2];

        for(int i = 0; i < c.length; i++)
        {
            d[0][(2 * i)] = c[i];
            d[0][(2 * i + 1)] = 0;
            d[1][(2 * i + 1)] = c[i];
            d[1][(2 * i)] = 0;
        }

        return new Matrix(d);
    }

    public Matrix getJx(Matrix ksiVector, GridElement element)
    {
        return LinearQuadShapeFunction.getJ(ksiVector, element);
    }

}
