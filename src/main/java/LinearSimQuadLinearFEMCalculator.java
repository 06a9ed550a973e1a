/*
 * Builds a linear-solver calculator for four-node quads that answers every element-level question
 * by forwarding to a held non-linear quad calculator. The superclass receives the body, grid and
 * material values, while numbering, integration and shape functions come from the helper. The
 * public constructor creates a linear-quad helper; subclasses pass another helper through the
 * package-level constructor, so one delegating class serves more than one element type.
 */
import Jama.Matrix;

/**
 * Four-node quad for the linear solver. The element parts (dof numbering, Gauss points, shape
 * functions and Jacobian) are those of the non-linear solver's quad, which this class is handed.
 */
public class LinearSimQuadLinearFEMCalculator extends LinearSimFiniteElementsCalculator
{
    private NLSimFiniteElementsCalculator element = null;

    public LinearSimQuadLinearFEMCalculator(BodyModel bmBody,
                    GridGenerator ggGridGenerator,
                    double dPoisson, double dEmodul)
    {
        // The helper gets no body and zero Poisson and modulus values, with 1 as its steps
        // argument, because this class only calls its element methods.
        this(bmBody, ggGridGenerator, dPoisson, dEmodul,
             new NLSimQuadLinearFEMCalculator(null, ggGridGenerator, 0, 0, 1));
    }

    /**
     * Package-level so that a subclass can supply its own element helper; the helper must not be
     * null, since every forwarded call dereferences it.
     */
    LinearSimQuadLinearFEMCalculator(BodyModel bmBody,
                    GridGenerator ggGridGenerator,
                    double dPoisson, double dEmodul,
                    NLSimFiniteElementsCalculator element)
    {
        super(bmBody, ggGridGenerator, dPoisson, dEmodul);
        this.element = element;
    }

    /**
     * This method and those below return the helper's answers unchanged, so the node mapping,
     * matrix sizes, integration points, Jacobian and shape functions always belong to the same
     * element type.
     */
    public int map(int iIndex, GridElement gridElement)
    {
        return element.map(iIndex, gridElement);
    }

    public int getConstitutiveMatrixSize()
    {
        return element.getConstitutiveMatrixSize();
    }

    public int getMaxConstitutiveMatrixSize()
    {
        return element.getMaxConstitutiveMatrixSize();
    }

    public Integrator getIntegrator()
    {
        return element.getIntegrator();
    }

    public Matrix getJx(Matrix ksiVector, GridElement gridElement)
    {
        return element.getJx(ksiVector, gridElement);
    }

    public Matrix getKsiVector(double x, double y, GridElement gridElement)
    {
        return element.getKsiVector(x, y, gridElement);
    }

    public Matrix getNu(Matrix ksiVector)
    {
        return element.getNu(ksiVector);
    }

    public int getNuNumber()
    {
        return element.getNuNumber();
    }
}
