/*
 * Solves a plane linear-elastic problem on a triangular grid of six-node triangles, then samples
 * stress and displacement at every integer pixel of the body. createDisplacementVector builds each
 * element's closed-form 12-by-12 stiffness matrix and adds it into a global matrix, numbering the
 * extra edge-midpoint unknowns through map and the shared middlePointMap. It then rewrites columns
 * for the supports, fills the force vector and solves; afterwards the support slots are read back
 * as support values and turned into displacements again. getExtremeStressValues must run after a
 * successful solve. It walks the model's bounding box, finds each point's triangle through
 * updateContainigTriangle, and fills per-pixel stress and displacement tables plus running minima
 * and maxima that the getters read.
 */
import Jama.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Each element has 12 local unknowns, ordered as corner 0 (x, y), midpoint of edge 0-1 (x, y),
 * corner 1, midpoint 1-2, corner 2 and midpoint 2-0. The global vector holds two slots per grid
 * point first, then two slots per edge midpoint.
 */
public class QuadraticFiniteElementsCalculator extends FiniteElementsCalculator {
  /**
   * Result of the solve: slots 2k and 2k+1 hold x and y of grid point k, and the slots from twice
   * the grid point count onward hold midpoints. It stays null until the first successful
   * createDisplacementVector, and every stress getter needs it set.
   */
  private Matrix displacementVector = null;
  /**
   * Seven rows, one per stress quantity in the order stressArray stores them. Column 0 is the
   * running minimum and column 1 the running maximum, starting from sentinels that real values
   * replace. The array is never reset, so repeated calls to getExtremeStressValues only widen the
   * ranges.
   */
  private double[][] extremeStressVector = {{999999999, -999999999},
                                            {999999999, -999999999},
                                            {999999999, -999999999},
                                            {999999999, -999999999},
                                            {999999999, -999999999},
                                            {999999999, -999999999},
                                            {999999999, -999999999}};

  private java.util.ArrayList stressList = new java.util.ArrayList();
  /**
   * Supplies the bounding box, the body test and the support and force lists.
   */
  private BodyModel model = null;
  /**
   * Supplies the grid point count, the element count and the element iterator that assembly and
   * the triangle search walk.
   */
  private GridGenerator gridGenerator = null;
  /**
   * Cache of the triangle that held the last queried point. getContainingTriangle tries its
   * neighbours first, so scanning pixels in order usually avoids a full search.
   */
  private GridTriangle currentTriangle = null;
  /**
   * Grid point indices of the cached triangle's corners, refreshed together with it.
   */
  private int[] index = null;
  /**
   * Corner 2 of the cached triangle, which is the origin of its local ksi coordinates.
   */
  private Matrix x3Vector = null;
  /**
   * Inverse of the cached triangle's Jacobian; transform times (x minus x3Vector) gives ksi.
   */
  private Matrix transform = null;
  /**
   * Poisson ratio and elastic modulus, used in the element matrix entries and in its scale factor.
   */
  private double dPoisson = 0;
  private double dEmodul = 0;
  /**
   * Numbers each edge midpoint. The key is the two corner grid indices written as smaller,larger,
   * so both triangles on a shared edge hit the same entry. The value is the order of first sight
   * (0, 1, 2, ...). map fills it lazily and nothing clears it, so the numbering persists across
   * calls.
   */
  private HashMap middlePointMap = new HashMap();
  /**
   * Per-pixel tables indexed [x - left][y - top]. An entry stays null for pixels outside the body
   * or outside every triangle.
   */
  private double[][][] displacementArray = null;
  /**
   * Each filled entry holds seven values: three stress components, two principal stresses, the
   * Mohr circle radius and the equivalent stress.
   */
  private double[][][] stressArray = null;
  /**
   * Only getNu and gettB are called on this instance. Its null and zero constructor arguments
   * carry no model data from this calculator.
   */
  private LinearSimTriangularQuadraticFEMCalculator sixNodeTriangle = new LinearSimTriangularQuadraticFEMCalculator(null, null, 0, 0);

  /**Constructor of the calculator.*/
  public QuadraticFiniteElementsCalculator(BodyModel model, GridGenerator gridGenerator, double dPoisson, double dEmodul) {
    // The superclass receives the same four values; the fields set below keep private copies for
    // use in this class.
    super(model, gridGenerator, dPoisson, dEmodul);
    this.model = model;
    this.gridGenerator = gridGenerator;
    this.dPoisson = dPoisson;
    this.dEmodul = dEmodul;
  }



  /**
   * Translates local unknown i (0 to 11) of a triangle into a row of the global system. i%4 picks
   * corner x, corner y, midpoint x or midpoint y, and i/4 picks the corner that starts the edge.
   * Asking for a midpoint not seen before allocates its number in middlePointMap, so the call has
   * a side effect. It must run for every element before the midpoint count is read.
   */
  public int map(int i, GridTriangle triangle) {
    GridPoint[] points = triangle.getPoints();

    // Corner x: two slots per grid point, with x first.
    if (i % 4 == 0) return 2 * points[i / 4].getIndex();

    // Corner y is the slot right after that corner's x.
    if ((i - 1) % 4 == 0) return 2 * points[(i - 1) / 4].getIndex() + 1;

    // Midpoint x: the edge runs from corner (i-2)/4 to the next corner, wrapping from 2 back to 0.
    // So i=2 is edge 0-1, i=6 is edge 1-2 and i=10 is edge 2-0.
    if ((i - 2) % 4 == 0) {
      int index1 = points[(i - 2) / 4].getIndex();
      int index2 = points[((i - 2) / 4 + 1) % 3].getIndex();

      // delivers the gridpoint.index of the middelpoint between
      // points[i/4].index and points[(i/4+1)%3].index
      Integer[] temp = new Integer[] {new Integer(Math.min(index1, index2)), new Integer(Math.max(index1, index2))};
      // Ordering the pair before formatting makes the key independent of edge direction. A
      // triangle seeing edge 9-2 and its neighbour seeing 2-9 both use the key 2,9.
      String tempString = String.format("%d,%d", temp);

      Integer middlePointIntex = (Integer) middlePointMap.get(tempString);

      if (middlePointIntex == null) {
        // The new number is the current map size, so midpoints are numbered densely from 0. The
        // global system then needs exactly twice the map size extra slots.
        int iTempMiddlePointIndex = middlePointMap.size();
        middlePointMap.put(tempString, new Integer(iTempMiddlePointIndex));

        // Midpoint slots follow all grid point slots. Example with 10 grid points, corners indexed
        // 5, 2, 9 and an empty map: map(0)=10 and map(1)=11. map(2) creates key 2,5 as number 0
        // and gives 20, map(3) finds it and gives 21, and map(6) creates 2,9 as number 1 and gives
        // 22.
        return 2 * gridGenerator.getGridPointCollectionSize() + 2 * iTempMiddlePointIndex;
      }
      else {
        return 2 * gridGenerator.getGridPointCollectionSize() + 2 * middlePointIntex.intValue();
      }
    }
    else {
      // Remaining case i%4==3 does the same midpoint lookup, giving the y slot right after its x
      // slot. Either branch may be the first to see an edge, so both can allocate.
      int index1 = points[(i - 3) / 4].getIndex();
      int index2 = points[((i - 3) / 4 + 1) % 3].getIndex();

      // delivers the gridpoint.index of the middelpoint between
      // points[i/4].index and points[(i/4+1)%3].index
      Integer[] temp = new Integer[] {new Integer(Math.min(index1, index2)), new Integer(Math.max(index1, index2))};
      String tempString = String.format("%d,%d", temp);

      Integer middlePointIntex = (Integer) middlePointMap.get(tempString);

      if (middlePointIntex == null) {
        int iTempMiddlePointIndex = middlePointMap.size();
        middlePointMap.put(tempString, new Integer(iTempMiddlePointIndex));

        return 2 * gridGenerator.getGridPointCollectionSize() + 2 * iTempMiddlePointIndex + 1;
      }
      else {
        return 2 * gridGenerator.getGridPointCollectionSize() + 2 * middlePointIntex.intValue() + 1;
      }

    }
  }




  /**
   * Casts to GridTriangle, so any other GridElement type throws ClassCastException.
   */
  public int map(int i, GridElement element) {
    return map(i, (GridTriangle) element);
  }

  /**
   * Six nodes per element: three corners and three edge midpoints.
   */
  public int getNuNumber() {
    return 6;
  }

  public Matrix getKsiVector(double x, double y, GridElement element) {
    return LinearTriangularShapeFunction.getKsiVector(x, y, element);
  }

  /**The six-node functions and B come from the linear solver's six-node triangle.*/
  public Matrix getNu(Matrix ksiVector) {
    return sixNodeTriangle.getNu(ksiVector);
  }

  /**
   * Stress at one local point of an element. It gathers the element's 12 global values through map
   * in local order, multiplies them by the strain-displacement matrix from sixNodeTriangle and
   * then by the inherited constitutive matrix getC. It needs a solved displacementVector; without
   * one, the get call throws NullPointerException.
   */
  public Matrix getStress(Matrix ksiVector, GridElement element) {
    Matrix u = new Matrix(12, 1);
    for (int i = 0; i < 12; i++) u.set(i, 0, displacementVector.get(map(i, element), 0));
    return getC().times(sixNodeTriangle.gettB(ksiVector, element).times(u));
  }

  /**Creates a new displacement vector for the model.*/
  public boolean createDisplacementVector() {

    // Sized for the worst case of three unshared midpoints per element (six slots each), because
    // the real midpoint count is only known after assembly has filled middlePointMap. Example: two
    // triangles sharing one edge have five distinct midpoints, so 12 midpoint rows are reserved
    // and 10 are used. The surplus is dropped when constitutiveMatrix is copied out.
    double[][] constitutiveArray = new double[2 * gridGenerator.getGridPointCollectionSize() + 6 * gridGenerator.getGridElementCollectionSize()][2 * gridGenerator.getGridPointCollectionSize() + 6 * gridGenerator.getGridElementCollectionSize()];

    // Initializing constitutiveArray
    for (int i = 0; i < 2 * gridGenerator.getGridPointCollectionSize() + 6 * gridGenerator.getGridElementCollectionSize(); i++)
      for (int j = 0; j < 2 * gridGenerator.getGridPointCollectionSize() + 6 * gridGenerator.getGridElementCollectionSize(); j++)
        constitutiveArray[i][j] = 0;

    // Assembly loop: each element's matrix is built from its own corner coordinates and added into
    // the global array.
    Iterator iterator = gridGenerator.getGridElementIterator();
    while (iterator.hasNext()) {
      // The cast requires every grid element to be a GridTriangle.
      GridTriangle triangle = (GridTriangle) iterator.next();

      GridPoint[] gridpoints = triangle.getPoints();
      int[] index = new int[3];
      for (int j = 0; j < 3; j++) {
        index[j] = gridpoints[j].getIndex();
      }

      // Jacobian of the map from ksi to x, with columns corner 0 and corner 1 measured from corner
      // 2. So ksi=(1,0) lands on corner 0, (0,1) on corner 1 and (0,0) on corner 2.
      double[][] JArray = {{gridpoints[0].getX() - gridpoints[2].getX(), gridpoints[1].getX() - gridpoints[2].getX()},
                          {gridpoints[0].getY() - gridpoints[2].getY(), gridpoints[1].getY() - gridpoints[2].getY()}};

      Matrix J = new Matrix(JArray);
      // Collinear corners make J singular, and Jama's inverse then throws a RuntimeException that
      // is not caught here.
      Matrix invJ = J.inverse();

      // Closed-form element stiffness in local unknown order, already integrated over the
      // reference triangle. Each entry combines products of invJ entries with Poisson-dependent
      // weights. The zero entries couple a corner with the midpoint of the edge opposite it; for
      // example, row 0 (corner 0 x) is zero at columns 6 and 7 (midpoint 1-2).
      double[][] KeArray = {{0.5 * invJ.get(0, 0) * invJ.get(0, 0) + 0.25 * invJ.get(0, 1) * invJ.get(0, 1)
                              - 0.25 * dPoisson * invJ.get(0, 1) * invJ.get(0, 1),
                                           0.25 * invJ.get(0, 0) * invJ.get(0, 1) + 0.25 * dPoisson * invJ.get(0, 0) * invJ.get(0, 1),
                                           0.66666666666666663 * invJ.get(0, 0) * invJ.get(1, 0) + 0.33333333333333331 * invJ.get(0, 1) * invJ.get(1, 1) - 0.33333333333333331 * dPoisson * invJ.get(0, 1) * invJ.get(1, 1),
                                           0.33333333333333331 * invJ.get(0, 1) * invJ.get(1, 0) - 0.33333333333333331 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) + 0.66666666666666663 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           -0.16666666666666666 * invJ.get(0, 0) * invJ.get(1, 0) - 0.083333333333333329 * invJ.get(0, 1) * invJ.get(1, 1) + 0.083333333333333329 * dPoisson * invJ.get(0, 1) * invJ.get(1, 1),
                                           -0.083333333333333329 * invJ.get(0, 1) * invJ.get(1, 0) + 0.083333333333333329 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.16666666666666666 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           0, 0,
                                           0.083333333333333329 * (2 * invJ.get(0, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) - 1 * (-1 + dPoisson) * invJ.get(0, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           0.083333333333333329 * invJ.get(0, 0) * invJ.get(0, 1) + 0.083333333333333329 * dPoisson * invJ.get(0, 0) * invJ.get(0, 1) + 0.083333333333333329 * invJ.get(0, 1) * invJ.get(1, 0) - 0.083333333333333329 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) + 0.16666666666666666 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           0.33333333333333331 * (-2 * invJ.get(0, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) + (-1 + dPoisson) * invJ.get(0, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           -0.33333333333333331 * invJ.get(0, 0) * invJ.get(0, 1) - 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(0, 1) - 0.33333333333333331 * invJ.get(0, 1) * invJ.get(1, 0) + 0.33333333333333331 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.66666666666666663 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1)},

                                          {0.25 * invJ.get(0, 0) * invJ.get(0, 1) + 0.25 * dPoisson * invJ.get(0, 0) * invJ.get(0, 1),
                                           0.25 * invJ.get(0, 0) * invJ.get(0, 0) - 0.25 * dPoisson * invJ.get(0, 0) * invJ.get(0, 0) + 0.5 * invJ.get(0, 1) * invJ.get(0, 1),
                                           0.66666666666666663 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) + 0.33333333333333331 * invJ.get(0, 0) * invJ.get(1, 1) - 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           0.33333333333333331 * invJ.get(0, 0) * invJ.get(1, 0) - 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(1, 0) + 0.66666666666666663 * invJ.get(0, 1) * invJ.get(1, 1),
                                           -0.16666666666666666 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.083333333333333329 * invJ.get(0, 0) * invJ.get(1, 1) + 0.083333333333333329 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           -0.083333333333333329 * invJ.get(0, 0) * invJ.get(1, 0) + 0.083333333333333329 * dPoisson * invJ.get(0, 0) * invJ.get(1, 0) - 0.16666666666666666 * invJ.get(0, 1) * invJ.get(1, 1),
                                           0, 0,
                                           0.083333333333333329 * invJ.get(0, 0) * invJ.get(0, 1) + 0.083333333333333329 * dPoisson * invJ.get(0, 0) * invJ.get(0, 1) + 0.16666666666666666 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) + 0.083333333333333329 * invJ.get(0, 0) * invJ.get(1, 1) - 0.083333333333333329 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           0.083333333333333329 * (-1 * (-1 + dPoisson) * invJ.get(0, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) + 2 * invJ.get(0, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           -0.33333333333333331 * invJ.get(0, 0) * invJ.get(0, 1) - 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(0, 1) - 0.66666666666666663 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.33333333333333331 * invJ.get(0, 0) * invJ.get(1, 1) + 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           0.33333333333333331 * ((-1 + dPoisson) * invJ.get(0, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) - 2 * invJ.get(0, 1) * (invJ.get(0, 1) + invJ.get(1, 1)))},

                                          {0.66666666666666663 * invJ.get(0, 0) * invJ.get(1, 0) + 0.33333333333333331 * invJ.get(0, 1) * invJ.get(1, 1) - 0.33333333333333331 * dPoisson * invJ.get(0, 1) * invJ.get(1, 1),
                                           0.66666666666666663 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) + 0.33333333333333331 * invJ.get(0, 0) * invJ.get(1, 1) - 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           1.3333333333333333 * invJ.get(0, 0) * invJ.get(0, 0) + 0.66666666666666663 * invJ.get(0, 1) * invJ.get(0, 1) - 0.66666666666666663 * dPoisson * invJ.get(0, 1) * invJ.get(0, 1) + 1.3333333333333333 * invJ.get(0, 0) * invJ.get(1, 0) + 1.3333333333333333 * invJ.get(1, 0) * invJ.get(1, 0) + 0.66666666666666663 * invJ.get(0, 1) * invJ.get(1, 1) - 0.66666666666666663 * dPoisson * invJ.get(0, 1) * invJ.get(1, 1) + 0.66666666666666663 * invJ.get(1, 1) * invJ.get(1, 1) - 0.66666666666666663 * dPoisson * invJ.get(1, 1) * invJ.get(1, 1),
                                           0.33333333333333331 * (1 + dPoisson) * (invJ.get(0, 0) * (2 * invJ.get(0, 1) + invJ.get(1, 1)) + invJ.get(1, 0) * (invJ.get(0, 1) + 2 * invJ.get(1, 1))),
                                           0.66666666666666663 * invJ.get(0, 0) * invJ.get(1, 0) + 0.33333333333333331 * invJ.get(0, 1) * invJ.get(1, 1) - 0.33333333333333331 * dPoisson * invJ.get(0, 1) * invJ.get(1, 1),
                                           0.33333333333333331 * invJ.get(0, 1) * invJ.get(1, 0) - 0.33333333333333331 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) + 0.66666666666666663 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           -0.66666666666666663 * (2 * invJ.get(0, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) - 1 * (-1 + dPoisson) * invJ.get(0, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           -0.33333333333333331 * (1 + dPoisson) * (invJ.get(0, 1) * invJ.get(1, 0) + invJ.get(0, 0) * (2 * invJ.get(0, 1) + invJ.get(1, 1))), 0, 0,
                                           0.66666666666666663 * (-2 * invJ.get(0, 0) * invJ.get(1, 0) - 2 * invJ.get(1, 0) * invJ.get(1, 0) + (-1 + dPoisson) * invJ.get(1, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           -0.33333333333333331 * (1 + dPoisson) * (invJ.get(0, 1) * invJ.get(1, 0) + (invJ.get(0, 0) + 2 * invJ.get(1, 0)) * invJ.get(1, 1))},

                                          {0.33333333333333331 * invJ.get(0, 1) * invJ.get(1, 0) - 0.33333333333333331 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) + 0.66666666666666663 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           0.33333333333333331 * invJ.get(0, 0) * invJ.get(1, 0) - 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(1, 0) + 0.66666666666666663 * invJ.get(0, 1) * invJ.get(1, 1),
                                           0.33333333333333331 * (1 + dPoisson) * (invJ.get(0, 0) * (2 * invJ.get(0, 1) + invJ.get(1, 1)) + invJ.get(1, 0) * (invJ.get(0, 1) + 2 * invJ.get(1, 1))),
                                           0.66666666666666663 * invJ.get(0, 0) * invJ.get(0, 0) - 0.66666666666666663 * dPoisson * invJ.get(0, 0) * invJ.get(0, 0) + 1.3333333333333333 * invJ.get(0, 1) * invJ.get(0, 1) + 0.66666666666666663 * invJ.get(0, 0) * invJ.get(1, 0) - 0.66666666666666663 * dPoisson * invJ.get(0, 0) * invJ.get(1, 0) + 0.66666666666666663 * invJ.get(1, 0) * invJ.get(1, 0) - 0.66666666666666663 * dPoisson * invJ.get(1, 0) * invJ.get(1, 0) + 1.3333333333333333 * invJ.get(0, 1) * invJ.get(1, 1) + 1.3333333333333333 * invJ.get(1, 1) * invJ.get(1, 1),
                                           0.66666666666666663 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) + 0.33333333333333331 * invJ.get(0, 0) * invJ.get(1, 1) - 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           0.33333333333333331 * invJ.get(0, 0) * invJ.get(1, 0) - 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(1, 0) + 0.66666666666666663 * invJ.get(0, 1) * invJ.get(1, 1),
                                           -0.33333333333333331 * (1 + dPoisson) * (invJ.get(0, 1) * invJ.get(1, 0) + invJ.get(0, 0) * (2 * invJ.get(0, 1) + invJ.get(1, 1))),
                                           0.66666666666666663 * ((-1 + dPoisson) * invJ.get(0, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) - 2 * invJ.get(0, 1) * (invJ.get(0, 1) + invJ.get(1, 1))), 0, 0,
                                           -0.33333333333333331 * (1 + dPoisson) * (invJ.get(0, 1) * invJ.get(1, 0) + (invJ.get(0, 0) + 2 * invJ.get(1, 0)) * invJ.get(1, 1)),
                                           0.33333333333333331 * (2 * (-1 + dPoisson) * invJ.get(1, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) - 4 * invJ.get(1, 1) * (invJ.get(0, 1) + invJ.get(1, 1)))},

                                          {-0.16666666666666666 * invJ.get(0, 0) * invJ.get(1, 0) - 0.083333333333333329 * invJ.get(0, 1) * invJ.get(1, 1) + 0.083333333333333329 * dPoisson * invJ.get(0, 1) * invJ.get(1, 1),
                                           -0.16666666666666666 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.083333333333333329 * invJ.get(0, 0) * invJ.get(1, 1) + 0.083333333333333329 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           0.66666666666666663 * invJ.get(0, 0) * invJ.get(1, 0) + 0.33333333333333331 * invJ.get(0, 1) * invJ.get(1, 1) - 0.33333333333333331 * dPoisson * invJ.get(0, 1) * invJ.get(1, 1),
                                           0.66666666666666663 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) + 0.33333333333333331 * invJ.get(0, 0) * invJ.get(1, 1) - 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           0.5 * invJ.get(1, 0) * invJ.get(1, 0) + 0.25 * invJ.get(1, 1) * invJ.get(1, 1) - 0.25 * dPoisson * invJ.get(1, 1) * invJ.get(1, 1),
                                           0.25 * invJ.get(1, 0) * invJ.get(1, 1) + 0.25 * dPoisson * invJ.get(1, 0) * invJ.get(1, 1),
                                           0.33333333333333331 * (-2 * invJ.get(1, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) + (-1 + dPoisson) * invJ.get(1, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           -0.66666666666666663 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.33333333333333331 * invJ.get(0, 0) * invJ.get(1, 1) + 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1) - 0.33333333333333331 * invJ.get(1, 0) * invJ.get(1, 1) - 0.33333333333333331 * dPoisson * invJ.get(1, 0) * invJ.get(1, 1),
                                           0.083333333333333329 * (2 * invJ.get(1, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) - 1 * (-1 + dPoisson) * invJ.get(1, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           0.16666666666666666 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) + 0.083333333333333329 * invJ.get(0, 0) * invJ.get(1, 1) - 0.083333333333333329 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1) + 0.083333333333333329 * invJ.get(1, 0) * invJ.get(1, 1) + 0.083333333333333329 * dPoisson * invJ.get(1, 0) * invJ.get(1, 1), 0, 0},

                                          {-0.083333333333333329 * invJ.get(0, 1) * invJ.get(1, 0) + 0.083333333333333329 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.16666666666666666 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           -0.083333333333333329 * invJ.get(0, 0) * invJ.get(1, 0) + 0.083333333333333329 * dPoisson * invJ.get(0, 0) * invJ.get(1, 0) - 0.16666666666666666 * invJ.get(0, 1) * invJ.get(1, 1),
                                           0.33333333333333331 * invJ.get(0, 1) * invJ.get(1, 0) - 0.33333333333333331 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) + 0.66666666666666663 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           0.33333333333333331 * invJ.get(0, 0) * invJ.get(1, 0) - 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(1, 0) + 0.66666666666666663 * invJ.get(0, 1) * invJ.get(1, 1),
                                           0.25 * invJ.get(1, 0) * invJ.get(1, 1) + 0.25 * dPoisson * invJ.get(1, 0) * invJ.get(1, 1),
                                           0.25 * invJ.get(1, 0) * invJ.get(1, 0) - 0.25 * dPoisson * invJ.get(1, 0) * invJ.get(1, 0) + 0.5 * invJ.get(1, 1) * invJ.get(1, 1),
                                           -0.33333333333333331 * invJ.get(0, 1) * invJ.get(1, 0) + 0.33333333333333331 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.66666666666666663 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1) - 0.33333333333333331 * invJ.get(1, 0) * invJ.get(1, 1) - 0.33333333333333331 * dPoisson * invJ.get(1, 0) * invJ.get(1, 1),
                                           0.33333333333333331 * ((-1 + dPoisson) * invJ.get(1, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) - 2 * invJ.get(1, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           0.083333333333333329 * invJ.get(0, 1) * invJ.get(1, 0) - 0.083333333333333329 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) + 0.16666666666666666 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1) + 0.083333333333333329 * invJ.get(1, 0) * invJ.get(1, 1) + 0.083333333333333329 * dPoisson * invJ.get(1, 0) * invJ.get(1, 1),
                                           0.083333333333333329 * (-1 * (-1 + dPoisson) * invJ.get(1, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) + 2 * invJ.get(1, 1) * (invJ.get(0, 1) + invJ.get(1, 1))), 0, 0},

                                          {0, 0,
                                           -0.66666666666666663 * (2 * invJ.get(0, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) - 1 * (-1 + dPoisson) * invJ.get(0, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           -0.33333333333333331 * (1 + dPoisson) * (invJ.get(0, 1) * invJ.get(1, 0) + invJ.get(0, 0) * (2 * invJ.get(0, 1) + invJ.get(1, 1))),
                                           0.33333333333333331 * (-2 * invJ.get(1, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) + (-1 + dPoisson) * invJ.get(1, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           -0.33333333333333331 * invJ.get(0, 1) * invJ.get(1, 0) + 0.33333333333333331 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.66666666666666663 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1) - 0.33333333333333331 * invJ.get(1, 0) * invJ.get(1, 1) - 0.33333333333333331 * dPoisson * invJ.get(1, 0) * invJ.get(1, 1),
                                           -0.66666666666666663 * (-2 * (invJ.get(0, 0) * invJ.get(0, 0) + invJ.get(0, 0) * invJ.get(1, 0) + invJ.get(1, 0) * invJ.get(1, 0)) + (-1 + dPoisson) * (invJ.get(0, 1) * invJ.get(0, 1) + invJ.get(0, 1) * invJ.get(1, 1) + invJ.get(1, 1) * invJ.get(1, 1))),
                                           0.33333333333333331 * (1 + dPoisson) * (invJ.get(0, 0) * (2 * invJ.get(0, 1) + invJ.get(1, 1)) + invJ.get(1, 0) * (invJ.get(0, 1) + 2 * invJ.get(1, 1))),
                                           0.33333333333333331 * (-2 * invJ.get(1, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) + (-1 + dPoisson) * invJ.get(1, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           -0.66666666666666663 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.33333333333333331 * invJ.get(0, 0) * invJ.get(1, 1) + 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1) - 0.33333333333333331 * invJ.get(1, 0) * invJ.get(1, 1) - 0.33333333333333331 * dPoisson * invJ.get(1, 0) * invJ.get(1, 1),
                                           1.3333333333333333 * invJ.get(0, 0) * invJ.get(1, 0) + 0.66666666666666663 * invJ.get(0, 1) * invJ.get(1, 1) - 0.66666666666666663 * dPoisson * invJ.get(0, 1) * invJ.get(1, 1),
                                           0.33333333333333331 * (1 + dPoisson) * (invJ.get(0, 1) * invJ.get(1, 0) + invJ.get(0, 0) * invJ.get(1, 1))},

                                          {0, 0,
                                           -0.33333333333333331 * (1 + dPoisson) * (invJ.get(0, 1) * invJ.get(1, 0) + invJ.get(0, 0) * (2 * invJ.get(0, 1) + invJ.get(1, 1))),
                                           0.66666666666666663 * ((-1 + dPoisson) * invJ.get(0, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) - 2 * invJ.get(0, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           -0.66666666666666663 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.33333333333333331 * invJ.get(0, 0) * invJ.get(1, 1) + 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1) - 0.33333333333333331 * invJ.get(1, 0) * invJ.get(1, 1) - 0.33333333333333331 * dPoisson * invJ.get(1, 0) * invJ.get(1, 1),
                                           0.33333333333333331 * ((-1 + dPoisson) * invJ.get(1, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) - 2 * invJ.get(1, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           0.33333333333333331 * (1 + dPoisson) * (invJ.get(0, 0) * (2 * invJ.get(0, 1) + invJ.get(1, 1)) + invJ.get(1, 0) * (invJ.get(0, 1) + 2 * invJ.get(1, 1))),
                                           -0.66666666666666663 * ((-1 + dPoisson) * (invJ.get(0, 0) * invJ.get(0, 0) + invJ.get(0, 0) * invJ.get(1, 0) + invJ.get(1, 0) * invJ.get(1, 0)) - 2 * (invJ.get(0, 1) * invJ.get(0, 1) + invJ.get(0, 1) * invJ.get(1, 1) + invJ.get(1, 1) * invJ.get(1, 1))),
                                           -0.33333333333333331 * invJ.get(0, 1) * invJ.get(1, 0) + 0.33333333333333331 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.66666666666666663 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1) - 0.33333333333333331 * invJ.get(1, 0) * invJ.get(1, 1) - 0.33333333333333331 * dPoisson * invJ.get(1, 0) * invJ.get(1, 1),
                                           0.33333333333333331 * ((-1 + dPoisson) * invJ.get(1, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) - 2 * invJ.get(1, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           0.33333333333333331 * (1 + dPoisson) * (invJ.get(0, 1) * invJ.get(1, 0) + invJ.get(0, 0) * invJ.get(1, 1)),
                                           0.66666666666666663 * invJ.get(0, 0) * invJ.get(1, 0) - 0.66666666666666663 * dPoisson * invJ.get(0, 0) * invJ.get(1, 0) + 1.3333333333333333 * invJ.get(0, 1) * invJ.get(1, 1)},

                                          {0.083333333333333329 * (2 * invJ.get(0, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) - 1 * (-1 + dPoisson) * invJ.get(0, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           0.083333333333333329 * invJ.get(0, 0) * invJ.get(0, 1) + 0.083333333333333329 * dPoisson * invJ.get(0, 0) * invJ.get(0, 1) + 0.16666666666666666 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) + 0.083333333333333329 * invJ.get(0, 0) * invJ.get(1, 1) - 0.083333333333333329 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1), 0, 0,
                                           0.083333333333333329 * (2 * invJ.get(1, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) - 1 * (-1 + dPoisson) * invJ.get(1, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           0.083333333333333329 * invJ.get(0, 1) * invJ.get(1, 0) - 0.083333333333333329 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) + 0.16666666666666666 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1) + 0.083333333333333329 * invJ.get(1, 0) * invJ.get(1, 1) + 0.083333333333333329 * dPoisson * invJ.get(1, 0) * invJ.get(1, 1),
                                           0.33333333333333331 * (-2 * invJ.get(1, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) + (-1 + dPoisson) * invJ.get(1, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           -0.33333333333333331 * invJ.get(0, 1) * invJ.get(1, 0) + 0.33333333333333331 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.66666666666666663 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1) - 0.33333333333333331 * invJ.get(1, 0) * invJ.get(1, 1) - 0.33333333333333331 * dPoisson * invJ.get(1, 0) * invJ.get(1, 1),
                                           0.25 * (2 * (invJ.get(0, 0) + invJ.get(1, 0)) * (invJ.get(0, 0) + invJ.get(1, 0)) - 1 * (-1 + dPoisson) * (invJ.get(0, 1) + invJ.get(1, 1)) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           0.25 * (1 + dPoisson) * (invJ.get(0, 0) + invJ.get(1, 0)) * (invJ.get(0, 1) + invJ.get(1, 1)),
                                           0.33333333333333331 * (-2 * invJ.get(0, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) + (-1 + dPoisson) * invJ.get(0, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           -0.33333333333333331 * invJ.get(0, 0) * invJ.get(0, 1) - 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(0, 1) - 0.66666666666666663 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.33333333333333331 * invJ.get(0, 0) * invJ.get(1, 1) + 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1)},

                                          {0.083333333333333329 * invJ.get(0, 0) * invJ.get(0, 1) + 0.083333333333333329 * dPoisson * invJ.get(0, 0) * invJ.get(0, 1) + 0.083333333333333329 * invJ.get(0, 1) * invJ.get(1, 0) - 0.083333333333333329 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) + 0.16666666666666666 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           0.083333333333333329 * (-1 * (-1 + dPoisson) * invJ.get(0, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) + 2 * invJ.get(0, 1) * (invJ.get(0, 1) + invJ.get(1, 1))), 0, 0,
                                           0.16666666666666666 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) + 0.083333333333333329 * invJ.get(0, 0) * invJ.get(1, 1) - 0.083333333333333329 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1) + 0.083333333333333329 * invJ.get(1, 0) * invJ.get(1, 1) + 0.083333333333333329 * dPoisson * invJ.get(1, 0) * invJ.get(1, 1),
                                           0.083333333333333329 * (-1 * (-1 + dPoisson) * invJ.get(1, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) + 2 * invJ.get(1, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           -0.66666666666666663 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.33333333333333331 * invJ.get(0, 0) * invJ.get(1, 1) + 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1) - 0.33333333333333331 * invJ.get(1, 0) * invJ.get(1, 1) - 0.33333333333333331 * dPoisson * invJ.get(1, 0) * invJ.get(1, 1),
                                           0.33333333333333331 * ((-1 + dPoisson) * invJ.get(1, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) - 2 * invJ.get(1, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           0.25 * (1 + dPoisson) * (invJ.get(0, 0) + invJ.get(1, 0)) * (invJ.get(0, 1) + invJ.get(1, 1)),
                                           0.25 * (-1 * (-1 + dPoisson) * (invJ.get(0, 0) + invJ.get(1, 0)) * (invJ.get(0, 0) + invJ.get(1, 0)) + 2 * (invJ.get(0, 1) + invJ.get(1, 1)) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           -0.33333333333333331 * invJ.get(0, 0) * invJ.get(0, 1) - 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(0, 1) - 0.33333333333333331 * invJ.get(0, 1) * invJ.get(1, 0) + 0.33333333333333331 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.66666666666666663 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           0.33333333333333331 * ((-1 + dPoisson) * invJ.get(0, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) - 2 * invJ.get(0, 1) * (invJ.get(0, 1) + invJ.get(1, 1)))},

                                          {0.33333333333333331 * (-2 * invJ.get(0, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) + (-1 + dPoisson) * invJ.get(0, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           -0.33333333333333331 * invJ.get(0, 0) * invJ.get(0, 1) - 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(0, 1) - 0.66666666666666663 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.33333333333333331 * invJ.get(0, 0) * invJ.get(1, 1) + 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           0.66666666666666663 * (-2 * invJ.get(0, 0) * invJ.get(1, 0) - 2 * invJ.get(1, 0) * invJ.get(1, 0) + (-1 + dPoisson) * invJ.get(1, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           -0.33333333333333331 * (1 + dPoisson) * (invJ.get(0, 1) * invJ.get(1, 0) + (invJ.get(0, 0) + 2 * invJ.get(1, 0)) * invJ.get(1, 1)), 0, 0, 1.3333333333333333 * invJ.get(0, 0) * invJ.get(1, 0) + 0.66666666666666663 * invJ.get(0, 1) * invJ.get(1, 1) - 0.66666666666666663 * dPoisson * invJ.get(0, 1) * invJ.get(1, 1),
                                           0.33333333333333331 * (1 + dPoisson) * (invJ.get(0, 1) * invJ.get(1, 0) + invJ.get(0, 0) * invJ.get(1, 1)),
                                           0.33333333333333331 * (-2 * invJ.get(0, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) + (-1 + dPoisson) * invJ.get(0, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           -0.33333333333333331 * invJ.get(0, 0) * invJ.get(0, 1) - 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(0, 1) - 0.33333333333333331 * invJ.get(0, 1) * invJ.get(1, 0) + 0.33333333333333331 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.66666666666666663 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           1.3333333333333333 * invJ.get(0, 0) * invJ.get(0, 0) + 0.66666666666666663 * invJ.get(0, 1) * invJ.get(0, 1) - 0.66666666666666663 * dPoisson * invJ.get(0, 1) * invJ.get(0, 1) + 1.3333333333333333 * invJ.get(0, 0) * invJ.get(1, 0) + 1.3333333333333333 * invJ.get(1, 0) * invJ.get(1, 0) + 0.66666666666666663 * invJ.get(0, 1) * invJ.get(1, 1) - 0.66666666666666663 * dPoisson * invJ.get(0, 1) * invJ.get(1, 1) + 0.66666666666666663 * invJ.get(1, 1) * invJ.get(1, 1) - 0.66666666666666663 * dPoisson * invJ.get(1, 1) * invJ.get(1, 1),
                                           0.33333333333333331 * (1 + dPoisson) * (invJ.get(0, 0) * (2 * invJ.get(0, 1) + invJ.get(1, 1)) + invJ.get(1, 0) * (invJ.get(0, 1) + 2 * invJ.get(1, 1)))},

                                          {-0.33333333333333331 * invJ.get(0, 0) * invJ.get(0, 1) - 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(0, 1) - 0.33333333333333331 * invJ.get(0, 1) * invJ.get(1, 0) + 0.33333333333333331 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.66666666666666663 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           0.33333333333333331 * ((-1 + dPoisson) * invJ.get(0, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) - 2 * invJ.get(0, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           -0.33333333333333331 * (1 + dPoisson) * (invJ.get(0, 1) * invJ.get(1, 0) + (invJ.get(0, 0) + 2 * invJ.get(1, 0)) * invJ.get(1, 1)),
                                           0.33333333333333331 * (2 * (-1 + dPoisson) * invJ.get(1, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) - 4 * invJ.get(1, 1) * (invJ.get(0, 1) + invJ.get(1, 1))), 0, 0,
                                           0.33333333333333331 * (1 + dPoisson) * (invJ.get(0, 1) * invJ.get(1, 0) + invJ.get(0, 0) * invJ.get(1, 1)),
                                           0.66666666666666663 * invJ.get(0, 0) * invJ.get(1, 0) - 0.66666666666666663 * dPoisson * invJ.get(0, 0) * invJ.get(1, 0) + 1.3333333333333333 * invJ.get(0, 1) * invJ.get(1, 1),
                                           -0.33333333333333331 * invJ.get(0, 0) * invJ.get(0, 1) - 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(0, 1) - 0.66666666666666663 * dPoisson * invJ.get(0, 1) * invJ.get(1, 0) - 0.33333333333333331 * invJ.get(0, 0) * invJ.get(1, 1) + 0.33333333333333331 * dPoisson * invJ.get(0, 0) * invJ.get(1, 1),
                                           0.33333333333333331 * ((-1 + dPoisson) * invJ.get(0, 0) * (invJ.get(0, 0) + invJ.get(1, 0)) - 2 * invJ.get(0, 1) * (invJ.get(0, 1) + invJ.get(1, 1))),
                                           0.33333333333333331 * (1 + dPoisson) * (invJ.get(0, 0) * (2 * invJ.get(0, 1) + invJ.get(1, 1)) + invJ.get(1, 0) * (invJ.get(0, 1) + 2 * invJ.get(1, 1))),
                                           0.66666666666666663 * invJ.get(0, 0) * invJ.get(0, 0) - 0.66666666666666663 * dPoisson * invJ.get(0, 0) * invJ.get(0, 0) + 1.3333333333333333 * invJ.get(0, 1) * invJ.get(0, 1) + 0.66666666666666663 * invJ.get(0, 0) * invJ.get(1, 0) - 0.66666666666666663 * dPoisson * invJ.get(0, 0) * invJ.get(1, 0) + 0.66666666666666663 * invJ.get(1, 0) * invJ.get(1, 0) - 0.66666666666666663 * dPoisson * invJ.get(1, 0) * invJ.get(1, 0) + 1.3333333333333333 * invJ.get(0, 1) * invJ.get(1, 1) + 1.3333333333333333 * invJ.get(1, 1) * invJ.get(1, 1)}};

      // Scale the element stiffness matrix by the element area and material constants
      Matrix Ke = new Matrix(KeArray);

      // det(J) is twice the signed triangle area, and E/(1-ν²) is the factor of the plane-stress
      // material law. A clockwise corner order gives a negative det(J), which flips the sign of
      // that element's contribution.
      Ke.timesEquals(J.det() * dEmodul / (1 - dPoisson * dPoisson));

      // The nested loops visit every local pair exactly once, since 4*iRow+iSmallRow runs over 0
      // to 11. Unknowns shared with neighbouring elements land in the same global cell, so their
      // contributions sum.
      for (int iRow = 0; iRow < 3; iRow++) {
        for (int iColumn = 0; iColumn < 3; iColumn++) {
          for (int iSmallRow = 0; iSmallRow < 4; iSmallRow++) {
            for (int iSmallColumn = 0; iSmallColumn < 4; iSmallColumn++) {
              // Calling map here is what populates middlePointMap for the whole grid.
              constitutiveArray[map(4 * iRow + iSmallRow, triangle)][map(4 * iColumn + iSmallColumn, triangle)] += Ke.get(4 * iRow + iSmallRow, 4 * iColumn + iSmallColumn);
            }
          }
        }
      }

    }

    // Real system size: by now every element has passed through map, so middlePointMap.size() is
    // the number of distinct edge midpoints.
    Matrix constitutiveMatrix = new Matrix(2 * gridGenerator.getGridPointCollectionSize() + 2 * middlePointMap.size(), 2 * gridGenerator.getGridPointCollectionSize() + 2 * middlePointMap.size());

    for (int i = 0; i < 2 * gridGenerator.getGridPointCollectionSize() + 2 * middlePointMap.size(); i++)
      for (int j = 0; j < 2 * gridGenerator.getGridPointCollectionSize() + 2 * middlePointMap.size(); j++)
        constitutiveMatrix.set(i, j, constitutiveArray[i][j]);


    // Starts all zero, so unloaded unknowns, including every midpoint, carry no load.
    Matrix forceVector = new Matrix(2 * gridGenerator.getGridPointCollectionSize() + 2 * middlePointMap.size(), 1);

    // For each FestesAuflagerObject point, both displacement columns are cleared, which pins that
    // displacement to zero. Each slot is reused for an unknown that enters only its own equation.
    // After the solve, those two slot values go to setForce and are replaced by zero
    // displacements.
    for (int i = 0; i < model.getFestesAuflagerObjectList().size(); i++) {
      int iColumn = 2 * ((FestesAuflagerObject) (model.getFestesAuflagerObjectList().get(i))).getGridPoint().getIndex();

      for (int iRow = 0; iRow < 2 * gridGenerator.getGridPointCollectionSize() + 2 * middlePointMap.size(); iRow++) {
        constitutiveMatrix.set(iRow, iColumn, 0);
        constitutiveMatrix.set(iRow, iColumn + 1, 0);
      }

      // The x slot enters its equation with coefficient -1 and the y slot with +1, so the two
      // solved values carry opposite sign conventions.
      constitutiveMatrix.set(iColumn, iColumn, -1);
      constitutiveMatrix.set(iColumn + 1, iColumn + 1, 1);
    }


    // VerschieblichesAuflagerObject points use their angle in radians to tie the two displacements
    // together and free one slot for a support value.
    for (int i = 0; i < model.getVerschieblichesAuflagerObjectList().size(); i++) {
      int iColumn = 2 * ((VerschieblichesAuflagerObject) (model.getVerschieblichesAuflagerObjectList().get(i))).getGridPoint().getIndex();
      java.lang.Double temp = new Double(((VerschieblichesAuflagerObject) (model.getVerschieblichesAuflagerObjectList().get(i))).getAngle());
      double dAngle = temp.doubleValue();

      // Within 0.02 rad of ±π/2 or ±3π/2, tan(dAngle) would grow without bound. So only the x
      // column is cleared and its slot becomes the support value, with the diagonal sign taken
      // from the sign of the angle. The y displacement stays a free unknown.
      if (Math.abs(Math.PI / 2 - Math.abs(dAngle)) < 0.02 || Math.abs(3 * Math.PI / 2 - Math.abs(dAngle)) < 0.02) {
        for (int iRow = 0; iRow < 2 * gridGenerator.getGridPointCollectionSize() + 2 * middlePointMap.size(); iRow++)
          constitutiveMatrix.set(iRow, iColumn, 0);

        if (dAngle > 0) {
          constitutiveMatrix.set(iColumn, iColumn, -1);
        } else {
          constitutiveMatrix.set(iColumn, iColumn, 1);
        }

      } else {
        // Otherwise the y displacement is written as tan(dAngle) times the x displacement: the y
        // column is folded into the x column and then cleared. Example at angle 0: tan is 0, so
        // the x column is unchanged, and the y slot becomes a vertical support value with
        // coefficient 1 in the y equation only.
        for (int iRow = 0; iRow < 2 * gridGenerator.getGridPointCollectionSize() + 2 * middlePointMap.size(); iRow++) {

          constitutiveMatrix.set(iRow, iColumn, constitutiveMatrix.get(iRow, iColumn) + Math.tan(dAngle) * constitutiveMatrix.get(iRow, iColumn + 1));
          constitutiveMatrix.set(iRow, iColumn + 1, 0);
        }

        // The freed y slot enters the x equation with -sin(dAngle) and the y equation with
        // cos(dAngle).
        constitutiveMatrix.set(iColumn, iColumn + 1, -Math.sin(dAngle));
        constitutiveMatrix.set(iColumn + 1, iColumn + 1, Math.cos(dAngle));
      }

      // Debug output of the support angle in degrees.
      System.out.println("th "+180*dAngle/Math.PI);
    }


    // Loads are set, not added, so two ForceObject entries on the same grid point leave only the
    // last one. Loads can only sit on grid points, never on midpoints.
    for (int i = 0; i < model.getForceObjectList().size(); i++) {
      ForceObject force = (ForceObject) (model.getForceObjectList().get(i));
      int iRow = 2 * force.getGridPoint().getIndex();

      forceVector.set(iRow, 0, force.getXComponent());
      forceVector.set(iRow + 1, 0, force.getYComponent());

      // The printed y component is negated; the force vector keeps the value as given.
      System.out.println("Fx"+force.getXComponent());
      System.out.println("Fy"+(-(force.getYComponent())));
    }


    // solve is inherited. Any exception posts a status message to observers and returns false. The
    // assignment then never happens, so displacementVector keeps whatever it held before.
    try {
      displacementVector = solve(constitutiveMatrix, forceVector);
    } catch (Exception e) {
      StatusMessage message = new StatusMessage("Fehler", "Beim Lösen des Systems ist ein Fehler enstanden.\nEntweder ist das System nicht im Gleichgewicht oder für die angegebene\nElementgröße würde das Gitter zu fehlerhaften Ergebnissen führen.");
      notifyObservers(message);

      return false;
    }

    // Reads the pair of support values from each FestesAuflagerObject point's slots. The slots are
    // then zeroed, so displacementVector holds displacements only and is ready for stress
    // evaluation.
    for (int i = 0; i < model.getFestesAuflagerObjectList().size(); i++) {
      int iColumn = 2 * ((FestesAuflagerObject) (model.getFestesAuflagerObjectList().get(i))).getGridPoint().getIndex();

      System.out.println("x "+displacementVector.get(iColumn, 0)+" y "+displacementVector.get(iColumn + 1, 0));

      ((FestesAuflagerObject) (model.getFestesAuflagerObjectList().get(i))).setForce(displacementVector.get(iColumn, 0), displacementVector.get(iColumn + 1, 0));

      displacementVector.set(iColumn, 0, 0);
      displacementVector.set(iColumn + 1, 0, 0);
    }

    // Undoes the VerschieblichesAuflagerObject substitution using the same angle test as before
    // the solve. The support slot goes to setForce and is replaced by the displacement it stood
    // for.
    for (int i = 0; i < model.getVerschieblichesAuflagerObjectList().size(); i++) {
      int iColumn = 2 * ((VerschieblichesAuflagerObject) (model.getVerschieblichesAuflagerObjectList().get(i))).getGridPoint().getIndex();
      java.lang.Double temp = new Double(((VerschieblichesAuflagerObject) (model.getVerschieblichesAuflagerObjectList().get(i))).getAngle());
      double dAngle = temp.doubleValue();

      if (Math.abs(Math.PI / 2 - Math.abs(dAngle)) < 0.02 || Math.abs(3 * Math.PI / 2 - Math.abs(dAngle)) < 0.02) {
        System.out.println("A "+displacementVector.get(iColumn, 0));

        ((VerschieblichesAuflagerObject) (model.getVerschieblichesAuflagerObjectList().get(i))).setForce(displacementVector.get(iColumn, 0));
        // Near-vertical case: the x slot held the support value, and the x displacement there is
        // zero.
        displacementVector.set(iColumn, 0, 0);
      }
      else {
        // The printed pair splits the support value along the sin and cos of the angle, matching
        // the coefficients it had in the system.
        System.out.println("Ax "+(displacementVector.get(iColumn + 1, 0) * Math.sin(dAngle))+"Ay "+(displacementVector.get(iColumn + 1, 0) * Math.cos(dAngle)));

        ((VerschieblichesAuflagerObject) (model.getVerschieblichesAuflagerObjectList().get(i))).setForce(displacementVector.get(iColumn + 1, 0));
        // Restores the y displacement from the constraint y = tan(angle) times x that was built
        // into the matrix.
        displacementVector.set(iColumn + 1, 0, displacementVector.get(iColumn, 0) * Math.tan(dAngle));
      }
    }

      // True means displacementVector and the support values are set. The stress tables stay stale
      // until getExtremeStressValues runs again.
      return true;
  }



  /**Gets the maximum/minimum value of a stress.*/
  public void getExtremeStressValues() {
    /** Directly find all stressvalues relevant for the grid */
    stressArray = new double[model.getRight() - model.getLeft()][model.getBottom() - model.getTop()][3];
    // Every cell is reassigned in the loop below, either to null or to a fresh array (seven values
    // for stress, two for displacement). So the inner sizes given here do not limit what is
    // stored.
    displacementArray = new double[model.getRight() - model.getLeft()][model.getBottom() - model.getTop()][2];

    // Scans every integer pixel of the bounding box, row by row. Consecutive pixels usually fall
    // in the same or an adjacent triangle, which keeps the search in updateContainigTriangle
    // short.
    for (int j = model.getTop(); j < model.getBottom(); j++) {
      for (int i = model.getLeft(); i < model.getRight(); i++) {

        /* memory cleanup */
        displacementArray[i - model.getLeft()][j - model.getTop()] = null;
        stressArray[i - model.getLeft()][j - model.getTop()] = null;

        // Pixels outside the body keep null entries, which getXYStress and getXYDisplacement
        // report as having no value.
        if (model.isBodyPoint(i, j)) {

          updateContainigTriangle(i, j);

          // A body pixel that no triangle covers also stays null.
          if (currentTriangle != null) {
            Matrix xVector = new Matrix(2, 1);
            xVector.set(0, 0, i);
            xVector.set(1, 0, j);

            Matrix ksiVector = new Matrix(2, 1);
            ksiVector = transform.times(xVector.minus(x3Vector));

            double ksi1 = ksiVector.get(0, 0);
            double ksi2 = ksiVector.get(1, 0);

            GridPoint[] gridpoints = currentTriangle.getPoints();

            // Same Jacobian as updateContainigTriangle builds, so its inverse equals transform.
            // Here the inverse turns ksi derivatives into x,y derivatives.
            double[][] JArray = {{gridpoints[0].getX() - gridpoints[2].getX(), gridpoints[1].getX() - gridpoints[2].getX()},
                                   {gridpoints[0].getY() - gridpoints[2].getY(), gridpoints[1].getY() - gridpoints[2].getY()}};

            Matrix J = new Matrix(JArray);
            Matrix invJ = J.inverse();

            // Strain-displacement matrix at (ksi1, ksi2). Rows give strain x, strain y and shear,
            // and columns follow the 12 local unknowns. x columns feed rows 0 and 2, and y columns
            // feed rows 1 and 2. The entries are linear in ksi, so stress varies linearly inside
            // an element.
            double[][] BArray = new double[][] {{invJ.get(0, 0) * (-1 + 4 * ksi1), 0, 4 * invJ.get(1, 0) * ksi1 + 4 * invJ.get(0, 0) * ksi2, 0, invJ.get(1, 0) * (-1 + 4 * ksi2), 0, invJ.get(1, 0) * (4 - 4 * ksi1 - 8 * ksi2) - 4 * invJ.get(0, 0) * ksi2, 0, invJ.get(0, 0) * (-3 + 4 * ksi1 + 4 * ksi2) + invJ.get(1, 0) * (-3 + 4 * ksi1 + 4 * ksi2), 0, -4 * invJ.get(1, 0) * ksi1 + invJ.get(0, 0) * (4 - 8 * ksi1 - 4 * ksi2), 0},
                                      {0, invJ.get(0, 1) * (-1 + 4 * ksi1), 0, 4 * invJ.get(1, 1) * ksi1 + 4 * invJ.get(0, 1) * ksi2, 0, invJ.get(1, 1) * (-1 + 4 * ksi2), 0, invJ.get(1, 1) * (4 - 4 * ksi1 - 8 * ksi2) - 4 * invJ.get(0, 1) * ksi2, 0, invJ.get(0, 1) * (-3 + 4 * ksi1 + 4 * ksi2) + invJ.get(1, 1) * (-3 + 4 * ksi1 + 4 * ksi2), 0, -4 * invJ.get(1, 1) * ksi1 + invJ.get(0, 1) * (4 - 8 * ksi1 - 4 * ksi2)},
                                      {invJ.get(0, 1) * (-1 + 4 * ksi1), invJ.get(0, 0) * (-1 + 4 * ksi1), 4 * invJ.get(1, 1) * ksi1 + 4 * invJ.get(0, 1) * ksi2, 4 * invJ.get(1, 0) * ksi1 + 4 * invJ.get(0, 0) * ksi2, invJ.get(1, 1) * (-1 + 4 * ksi2), invJ.get(1, 0) * (-1 + 4 * ksi2), invJ.get(1, 1) * (4 - 4 * ksi1 - 8 * ksi2) - 4 * invJ.get(0, 1) * ksi2, invJ.get(1, 0) * (4 - 4 * ksi1 - 8 * ksi2) - 4 * invJ.get(0, 0) * ksi2, invJ.get(0, 1) * (-3 + 4 * ksi1 + 4 * ksi2) + invJ.get(1, 1) * (-3 + 4 * ksi1 + 4 * ksi2), invJ.get(0, 0) * (-3 + 4 * ksi1 + 4 * ksi2) + invJ.get(1, 0) * (-3 + 4 * ksi1 + 4 * ksi2), -4 * invJ.get(1, 1) * ksi1 + invJ.get(0, 1) * (4 - 8 * ksi1 - 4 * ksi2), -4 * invJ.get(1, 0) * ksi1 + invJ.get(0, 0) * (4 - 8 * ksi1 - 4 * ksi2)}};

            Matrix B = new Matrix(BArray);

            // Quadratic shape functions in the same unknown order, with ksi3 = 1 − ksi1 − ksi2 for
            // corner 2. At corner 0 (ksi1=1, ksi2=0), the corner 0 function is −1+2=1, the corner
            // 2 function 1−3+2=0 and the midpoint 2-0 function 4−4=0. So the interpolation passes
            // through the nodal values.
            double[][] NArray = {{-1 * ksi1 + 2 * ksi1 * ksi1, 0, 4 * ksi1 * ksi2, 0, -1 * ksi2 + 2 * ksi2 * ksi2, 0, 4 * ksi2 - 4 * ksi1 * ksi2 - 4 * ksi2 * ksi2, 0, 1 - 3 * ksi1 + 2 * ksi1 * ksi1 - 3 * ksi2 + 4 * ksi1 * ksi2 + 2 * ksi2 * ksi2, 0, 4 * ksi1 - 4 * ksi1 * ksi1 - 4 * ksi1 * ksi2, 0},
                                   {0, -1 * ksi1 + 2 * ksi1 * ksi1, 0, 4 * ksi1 * ksi2, 0, -1 * ksi2 + 2 * ksi2 * ksi2, 0, 4 * ksi2 - 4 * ksi1 * ksi2 - 4 * ksi2 * ksi2, 0, 1 - 3 * ksi1 + 2 * ksi1 * ksi1 - 3 * ksi2 + 4 * ksi1 * ksi2 + 2 * ksi2 * ksi2, 0, 4 * ksi1 - 4 * ksi1 * ksi1 - 4 * ksi1 * ksi2}};

            Matrix NMatrix = new Matrix(NArray);

            double[][] uArray = new double[12][1];

            // Gathers the element's 12 solved values through map, using the same numbering that
            // assembly used.
            for (int ii = 0; ii < 12; ii++) {
              uArray[ii][0] = displacementVector.get(map(ii, currentTriangle), 0);
            }

            Matrix uMatrix = new Matrix(uArray);

            // Stress vector (σx, σy, τ) from the inherited constitutive matrix times the strain.
            Matrix Stress = getC().times(B.times(uMatrix));

            stressArray[i - model.getLeft()][j - model.getTop()] = new double[7];

            stressArray[i - model.getLeft()][j - model.getTop()][0] = Stress.get(0, 0);
            stressArray[i - model.getLeft()][j - model.getTop()][1] = Stress.get(1, 0);
            stressArray[i - model.getLeft()][j - model.getTop()][2] = Stress.get(2, 0);
            // Principal stresses: the mean (σx+σy)/2 plus or minus the Mohr circle radius
            // sqrt(((σx−σy)/2)² + τ²).
            stressArray[i - model.getLeft()][j - model.getTop()][3] = (Stress.get(0, 0) + Stress.get(1, 0)) / 2 + Math.sqrt((Stress.get(0, 0) - Stress.get(1, 0)) * (Stress.get(0, 0) - Stress.get(1, 0)) / 4 + Stress.get(2, 0) * Stress.get(2, 0));
            stressArray[i - model.getLeft()][j - model.getTop()][4] = (Stress.get(0, 0) + Stress.get(1, 0)) / 2 - Math.sqrt((Stress.get(0, 0) - Stress.get(1, 0)) * (Stress.get(0, 0) - Stress.get(1, 0)) / 4 + Stress.get(2, 0) * Stress.get(2, 0));
            // Index 5 is that radius, the largest in-plane shear, and index 6 is the plane von
            // Mises equivalent stress. Example with σx=100, σy=0, τ=0: indices 3 to 6 are 100, 0,
            // 50 and 100.
            stressArray[i - model.getLeft()][j - model.getTop()][5] = Math.sqrt((Stress.get(0, 0) - Stress.get(1, 0)) * (Stress.get(0, 0) - Stress.get(1, 0)) / 4 + Stress.get(2, 0) * Stress.get(2, 0));
            stressArray[i - model.getLeft()][j - model.getTop()][6] = Math.sqrt(Stress.get(0, 0) * Stress.get(0, 0) + Stress.get(1, 0) * Stress.get(1, 0) - Stress.get(0, 0) * Stress.get(1, 0) + 3 * Stress.get(2, 0) * Stress.get(2, 0));

            // Displacement at the pixel, interpolated with the shape functions; rows 0 and 1 give
            // x and y.
            Matrix uVector = NMatrix.times(uMatrix);
            double[] displacement = new double[] {uVector.get(0, 0), uVector.get(1, 0)};
            displacementArray[i - model.getLeft()][j - model.getTop()] = displacement;



             // Folds this pixel into the running minimum and maximum of each of the seven
             // quantities.
             for (int row = 0;row < 7;row++) {
               if (stressArray[i - model.getLeft()][j - model.getTop()][row] < extremeStressVector[row][0]) extremeStressVector[row][0] = stressArray[i - model.getLeft()][j - model.getTop()][row];
               if (stressArray[i - model.getLeft()][j - model.getTop()][row] > extremeStressVector[row][1]) extremeStressVector[row][1] = stressArray[i - model.getLeft()][j - model.getTop()][row];
             }
          }
        }
      }
    }
    // Console marker only; completion is not signalled to observers.
    System.out.print("stress got");
  }

  /**Gets the minimum stress of a stress type.*/
  public double getMinStress(int index) {
    // index runs 0 to 6 as in stressArray. Before any body pixel has been evaluated, this returns
    // the large positive starting value.
    return extremeStressVector[index][0];
  }

  /**Gets the maximum stress of a stress type.*/
  public double getMaxStress(int index) {
    // Before any body pixel has been evaluated, this returns the large negative starting value.
    return extremeStressVector[index][1];
  }

  /**Gets the stress of a stress type at x,y*/
  public double getXYStress(double x, double y, int index) {
    // x and y are truncated to the pixel grid but not range-checked, so a point outside the
    // bounding box throws ArrayIndexOutOfBoundsException. A null cell yields the -99999999 marker.
    // Before getExtremeStressValues has run, stressArray is null and this throws
    // NullPointerException.
    if (stressArray[(int) x - model.getLeft()][(int) y - model.getTop()] == null) {
      return -99999999;
    }
    else {
      return stressArray[(int) x - model.getLeft()][(int) y - model.getTop()][index];
    }
  }

  /**
   * Unlike getXYStress, this checks the bounding box first. It returns null outside the box and
   * for pixels with no value.
   */
  public double[] getXYDisplacement(double x, double y) {
    if (x >= model.getRight() || x < model.getLeft()) return null;
    if (y >= model.getBottom() || y < model.getTop()) return null;

    if (displacementArray[(int) x - model.getLeft()][(int) y - model.getTop()] == null) {
      return null;
    }
    else {
      // Returns a fresh two-element array, so callers cannot change the stored table through it.
      double[] temp = {displacementArray[(int) x - model.getLeft()][(int) y - model.getTop()][0],
                       displacementArray[(int) x - model.getLeft()][(int) y - model.getTop()][1]};
      return temp;
    }
  }

  /**Gets the displacement vector of the grid point.*/
  public double[] getDisplacement(GridPoint p) {
    // Reads the grid point's two slots directly. After createDisplacementVector, support slots
    // hold displacements again (zero for FestesAuflagerObject points), not support values.
    int index = p.getIndex();

    double[] displacement = {displacementVector.get(2 * index, 0),
                             displacementVector.get(2 * index + 1, 0)};

    return displacement;
  }

  /**Ensures that some of the vectors used to calculate the stress values are up to date.*/
  public void updateContainigTriangle(double x, double y) {
    // Recomputes only when the cached triangle does not contain the point, so a run of pixels
    // inside one triangle reuses index, x3Vector and transform.
    if (currentTriangle == null || !currentTriangle.contains(x, y)) {

      currentTriangle =  getContainingTriangle(x, y);
      // With no containing triangle, currentTriangle becomes null while the old x3Vector and
      // transform remain. Callers must test currentTriangle before using them, as
      // getExtremeStressValues does.
      if (currentTriangle == null) return;

      index = new int[3];

      GridPoint[] gridpoints = currentTriangle.getPoints();

      for (int i = 0;i < 3;i++) {
        index[i] = gridpoints[i].getIndex();
      }

      // Needed for transform to ksi coordinates
      x3Vector = new Matrix(2, 1);

      x3Vector.set(0, 0, gridpoints[2].getX());
      x3Vector.set(1, 0, gridpoints[2].getY());

      double[][] temp = {{gridpoints[0].getX() - gridpoints[2].getX(), gridpoints[1].getX() - gridpoints[2].getX()},
                         {gridpoints[0].getY() - gridpoints[2].getY(), gridpoints[1].getY() - gridpoints[2].getY()}};

      // Inverse of the Jacobian built from the corner differences, mapping offsets from corner 2
      // to ksi. Collinear corners make Jama's inverse throw here.
      transform = new Matrix(temp).inverse();
    }
  }

  /**Gets the triangle which contains x,y.*/
  public GridTriangle getContainingTriangle(double x, double y) {
    // Neighbours of the cached triangle are tried first, since nearby points usually lie in them.
    // The cached triangle itself is not retested here; updateContainigTriangle already did that
    // before calling.
    if (currentTriangle != null) {
      ArrayList neighbours = currentTriangle.getNeighbours();

      for (int i = 0;i < neighbours.size();i++)
        if (((GridTriangle) neighbours.get(i)).contains(x, y)) return (GridTriangle) neighbours.get(i);
      }

    // Fallback full scan in iterator order that returns the first triangle containing the point.
    // null means no triangle covers it.
    Iterator iterator = gridGenerator.getGridElementIterator();
    while (iterator.hasNext()) {
      GridTriangle triangle = (GridTriangle) iterator.next();
      if (triangle.contains(x,y)) return triangle;
    }

    return null;
  }
}
