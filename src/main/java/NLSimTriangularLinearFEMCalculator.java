/*
 * Supplies the linear three-node triangle to the shared finite-element calculator:
 * degree-of-freedom numbering and system size come from a LinearMap over the grid, geometry from
 * LinearTriangularShapeFunction, and quadrature from a triangular Gauss integrator.
 */
import Jama.Matrix;

public class NLSimTriangularLinearFEMCalculator extends NLSimFiniteElementsCalculator{

  private MapFunction map = null;

  public NLSimTriangularLinearFEMCalculator(BodyModel model, GridGenerator gridGenerator, double dPoisson, double dEmodul, int iSteps){
    super(model,gridGenerator,dPoisson,dEmodul,iSteps);
    map = new LinearMap(gridGenerator);
  }


  public int getConstitutiveMatrixSize() {
    return map.getConstitutiveMatrixSize();
  }

  public int getMaxConstitutiveMatrixSize() {
    return map.getMaxConstitutiveMatrixSize();
  }

  public int getNuNumber() {
    return 3;
  }

  public Integrator getIntegrator(){
    return new TriangularGaussIntegrator();
  }

  public int map(int i, GridElement gridElement){
    return map.map(i,gridElement);
  }

  public Matrix getKsiVector(double x, double y, GridElement gridElement){
      return LinearTriangularShapeFunction.getKsiVector(x,y,gridElement);
  }

  /**
   * Builds the 2×6 interpolation matrix from shape functions x, y and 1-x-y; columns alternate x
   * and y per node, matching the even and odd local indices passed to map. At ksi (0,0) only the
   * third node's columns equal 1.
   */
  public Matrix getNu(Matrix ksiv){
    double x = ksiv.get(0,0);
    double y = ksiv.get(1,0);
    double nu[][] = {
                    {x, 0 , y,0 ,1-x-y, 0},
                    {0, x ,0, y ,0 , 1-x-y}};
    return new Matrix(nu);
  }

  public Matrix getJx(Matrix ksiv, GridElement gridElement){
    return LinearTriangularShapeFunction.getJ(ksiv,gridElement);
  }


}
