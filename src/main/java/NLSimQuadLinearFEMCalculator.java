/*
 * Four-node quadrilateral for the nonlinear calculator. It combines bilinear shape functions, quad
 * Gauss integration and geometry from LinearQuadShapeFunction. Local-to-global numbering and
 * system sizes are passed through to a LinearMap. The base class differentiates getNu numerically,
 * so this class supplies only shape function values.
 */
import Jama.Matrix;

/**
 * Erzeugt die Deformationsgradiententensoren
 * und die 2. Piola Kirchhof Spannungen
 */

public class NLSimQuadLinearFEMCalculator extends NLSimFiniteElementsCalculator
{
    private MapFunction map = null;

    public NLSimQuadLinearFEMCalculator(BodyModel bmBody,
                    GridGenerator ggGridGenerator,
                    double dPoisson, double dEmodul, int iSteps)
    {
        super(bmBody, ggGridGenerator, dPoisson, dEmodul, iSteps);
        map = new LinearMap(ggGridGenerator);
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
    // Four nodes give eight local degrees of freedom, matching the eight columns of getNu.
    return 4;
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
        // The reference square is [-1, 1]^2, with node order (-1,-1), (1,-1), (1,1), (-1,1). Each
        // function is 1 at its own node and 0 at the other three, and the four sum to 1. At the
        // centre, for example, each equals 1/4.
        double ksi = ksiVector.get(0, 0), eta = ksiVector.get(1, 0);

        double[][] d = {
                {
                        (1 - ksi) * (1 - eta) / 4,
                        0,
                        (ksi + 1) * (1 - eta) / 4,
                        0,
                        (ksi + 1) * (eta + 1) / 4,
                        0,
                        (1 - ksi) * (eta + 1) / 4,
                        0
                        },
                {
                        0,
                        (1 - ksi) * (1 - eta) / 4,
                        0,
                        (ksi + 1) * (1 - eta) / 4,
                        0,
                        (ksi + 1) * (eta + 1) / 4,
                        0,
                        (1 - ksi) * (eta + 1) / 4
                        }
        };

        return new Matrix(d);
    }

    public Matrix getJx(Matrix ksiVector, GridElement element)
    {
        return LinearQuadShapeFunction.getJ(ksiVector, element);
    }
}
