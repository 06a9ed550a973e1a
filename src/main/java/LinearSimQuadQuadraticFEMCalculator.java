/**
 * Nine-node quad for the linear solver, with the element parts of NLSimQuadQuadraticFEMCalculator
 * (QuadraticQuadMap, the nine Lagrange functions, QuadGaussIntegrator).
 */
public class LinearSimQuadQuadraticFEMCalculator extends LinearSimQuadLinearFEMCalculator
{
    public LinearSimQuadQuadraticFEMCalculator(BodyModel bmBody,
                    GridGenerator ggGridGenerator,
                    double dPoisson, double dEmodul)
    {
        super(bmBody, ggGridGenerator, dPoisson, dEmodul,
              new NLSimQuadQuadraticFEMCalculator(null, ggGridGenerator, 0, 0, 1));
    }
}
