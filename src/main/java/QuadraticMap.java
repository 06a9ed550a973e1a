/*
 * Numbers the degrees of freedom of six-node triangles: corners reuse their grid point index,
 * while edge midpoints are numbered on first use and placed after all grid points, one number per
 * shared edge. The numbering grows as map is called, so getConstitutiveMatrixSize is only final
 * once every element has been mapped.
 */
import java.util.HashMap;

public class QuadraticMap
    implements MapFunction {

  /**
   * Keys are "min,max" of an edge's two corner indices; values are the midpoint's sequence number
   * in order of first sight.
   */
  private HashMap middlePointMap;

  private GridGenerator gridGenerator;

  public QuadraticMap(GridGenerator gridGenerator) {
    middlePointMap = new HashMap();
    this.gridGenerator = gridGenerator;
  }

  /**
   * Local index i runs in groups of four: 4k and 4k+1 are x and y of corner k, 4k+2 and 4k+3 those
   * of the midpoint of edge k to (k+1) mod 3. With 10 grid points the first edge seen gets s = 0
   * and rows 20 and 21; a neighbour reaching it from the other side builds the same sorted key and
   * gets 20 and 21 again.
   */
  public int map(int i, GridElement gridElement) {
    GridPoint point[] = gridElement.getPoints();
    if (i % 4 == 0) {
      return 2 * point[i / 4].getIndex();
    }
    else if ( (i - 1) % 4 == 0) {

      return 2 * point[ (i - 1) / 4].getIndex() + 1;
    }
    else if ( (i - 2) % 4 == 0) {

      int i1, i2;
      i1 = (i - 2) / 4;
      i2 = (i1 + 1) % 3;
      i1 = point[i1].getIndex();
      i2 = point[i2].getIndex();
      String key = String.format("%d,%d", new Integer( (int) Math.min(i1, i2)), new Integer( (int) Math.max(i1, i2)));
      Integer index = (Integer) this.middlePointMap.get(key);

      if (index == null) {
        int s = this.middlePointMap.size();
        this.middlePointMap.put(key, new Integer(s));
        return 2 * this.gridGenerator.getGridPointCollectionSize() + 2 * s;
      }
      else {
        return 2 * this.gridGenerator.getGridPointCollectionSize() + 2 * index.intValue();
      }
    }
    else {

      int i1, i2;
      i1 = (i - 3) / 4;
      i2 = (i1 + 1) % 3;
      i1 = point[i1].getIndex();
      i2 = point[i2].getIndex();
      String key = String.format("%d,%d", new Integer( (int) Math.min(i1, i2)), new Integer( (int) Math.max(i1, i2)));
      Integer index = (Integer) this.middlePointMap.get(key);

      if (index == null) {
        int s = this.middlePointMap.size();
        this.middlePointMap.put(key, new Integer(s));
        return 2 * this.gridGenerator.getGridPointCollectionSize() + 2 * s + 1;
      }
      else {
        return 2 * this.gridGenerator.getGridPointCollectionSize() + 2 * index.intValue() + 1;
      }
    }
  }

  public int getConstitutiveMatrixSize() {
    return 2 * this.gridGenerator.getGridPointCollectionSize() + 2 * this.middlePointMap.size();
  }

  /**
   * Upper bound: three midpoints of two entries each per element, as if no edge were shared.
   */
  public int getMaxConstitutiveMatrixSize() {
    return 2 * this.gridGenerator.getGridPointCollectionSize() +
        6 * this.gridGenerator.getGridElementCollectionSize();
  }

}
