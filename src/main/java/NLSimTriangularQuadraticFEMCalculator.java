/*
 * Supplies the six-node quadratic triangle to the shared calculator: numbering comes from a
 * QuadraticMap that adds edge-midpoint nodes, while the reference-to-global geometry and its
 * jacobian still use the linear triangle functions of the three corners.
 */
import Jama.Matrix;

public class NLSimTriangularQuadraticFEMCalculator
    extends NLSimFiniteElementsCalculator {

  private MapFunction map = null;

  public NLSimTriangularQuadraticFEMCalculator(BodyModel model,
                                               GridGenerator gridGenerator,
                                               double dPoisson, double dEmodul,
                                               int dimension) {
    super(model, gridGenerator, dPoisson, dEmodul, dimension);
    map = new QuadraticMap(gridGenerator);

  }

  public int map(int i, GridElement gridElement) {
    return map.map(i, gridElement);
  }

  public int getConstitutiveMatrixSize() {
    return map.getConstitutiveMatrixSize();
  }

  public int getMaxConstitutiveMatrixSize() {
    return map.getMaxConstitutiveMatrixSize();
  }

  public Integrator getIntegrator() {
    return new TriangularGaussIntegrator();
  }

  public Matrix getJx(Matrix ksiv, GridElement gridElement) {
    return LinearTriangularShapeFunction.getJ(ksiv, gridElement);
  }

  public Matrix getKsiVector(double x, double y, GridElement gridElement) {
    return LinearTriangularShapeFunction.getKsiVector(x, y, gridElement);
  }

  /**
   * Returns a 2×12 matrix whose column pairs are, in order, corner 0 at ksi (1,0), midpoint of
   * edge 0–1, corner 1 at (0,1), midpoint 1–2, corner 2 at (0,0), midpoint 2–0, the same order
   * QuadraticMap uses for local indices. Each function is 1 at its own node and 0 at the others:
   * at (0.5,0.5) only the edge 0–1 pair, 4·xi·eta, is nonzero.
   */
  public Matrix getNu(Matrix ksiv) {
    double xi = ksiv.get(0, 0);
    double eta = ksiv.get(1, 0);
    double nu[][] = {
        {
        -xi + 2 * xi * xi,
        0,
        4 * xi * eta,
        0,
        -eta + 2 * eta * eta,
        0,
        4 * eta - 4 * xi * eta - 4 * eta * eta,
        0,

        1 - 3 * xi + 2 * xi * xi - 3 * eta + 4 * xi * eta + 2 * eta * eta,
        0,
        4 * xi - 4 * xi * xi - 4 * xi * eta,
        0},
        {
        0,
        -xi + 2 * xi * xi,
        0,
        4 * xi * eta,
        0,
        -eta + 2 * eta * eta,
        0,
        4 * eta - 4 * xi * eta - 4 * eta * eta,
        0,
        1 - 3 * xi + 2 * xi * xi - 3 * eta + 4 * xi * eta + 2 * eta * eta,
        0,
        4 * xi - 4 * xi * xi - 4 * xi * eta}
    };
    return new Matrix(nu);
  }

  /**
   * Six nodes, so the residual reads 12 force entries from each element.
   */
  public int getNuNumber() {
    return 6;
  }
}
