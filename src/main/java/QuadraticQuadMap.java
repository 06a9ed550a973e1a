/*
 * Numbers the degrees of freedom of nine-node quadrilaterals: the four corners take their grid
 * point indices, while four edge midpoints and one centre node are numbered on first use after all
 * grid points. Edge nodes are shared with neighbours through a sorted two-index key; the centre
 * key is the element's four corner indices in their given order. Both kinds draw numbers from the
 * same map, so they interleave, and getConstitutiveMatrixSize reflects only what map has
 * registered so far.
 */
import java.util.HashMap;

public class QuadraticQuadMap
    implements MapFunction {

  private HashMap middlePointMap;

  private GridGenerator gridGenerator;

  public QuadraticQuadMap(GridGenerator gridGenerator) {
    middlePointMap = new HashMap();
    this.gridGenerator = gridGenerator;
  }

  /**
   * Indices 16 and 17 are tested first because they would otherwise match the corner tests (16 % 4
   * == 0, (17-1) % 4 == 0). An edge key has two numbers and a centre key four, so the two kinds
   * never collide.
   */
  public int map(int i, GridElement gridElement) {
    GridPoint point[] = gridElement.getPoints();
    if (i == 16) {
      int p1, p2, p3, p4;
      p1 = point[0].getIndex();
      p2 = point[1].getIndex();
      p3 = point[2].getIndex();
      p4 = point[3].getIndex();

      String key = String.format("%d,%d,%d,%d", new Integer(p1), new Integer(p2), new Integer(p3), new Integer(p4));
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
    else if (i == 17) {
      int p1, p2, p3, p4;
      p1 = point[0].getIndex();
      p2 = point[1].getIndex();
      p3 = point[2].getIndex();
      p4 = point[3].getIndex();

      String key = String.format("%d,%d,%d,%d", new Integer(p1), new Integer(p2), new Integer(p3), new Integer(p4));
      Integer index = (Integer) this.middlePointMap.get(key);

      // Reached when the centre's y entry is asked for before its x entry; a message goes to
      // standard output and the centre is registered here instead.
      if (index == null) {
        System.out.println("nix gut");
        int s = this.middlePointMap.size();
        this.middlePointMap.put(key, new Integer(s));
        return 2 * this.gridGenerator.getGridPointCollectionSize() + 2 * s + 1;
      }
      else {
        return 2 * this.gridGenerator.getGridPointCollectionSize() + 2 * index.intValue() + 1;
      }

    }
    else if (i % 4 == 0) {
      return 2 * point[i / 4].getIndex();
    }
    else if ( (i - 1) % 4 == 0) {
      return 2 * point[ (i - 1) / 4].getIndex() + 1;
    }
    else if ( (i - 2) % 4 == 0) {
      // Edge k joins point[k] and point[(k+1) mod 4], so i = 14 gives edge 3, running from
      // point[3] back to point[0].
      int i1, i2;
      i1 = (i - 2) / 4;
      i2 = (i1 + 1) % 4;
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
      i2 = (i1 + 1) % 4;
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
   * Upper bound of ten entries per element: four midpoints and one centre, two entries each, as if
   * nothing were shared.
   */
  public int getMaxConstitutiveMatrixSize() {
    return 2 * this.gridGenerator.getGridPointCollectionSize() +
        10 * this.gridGenerator.getGridElementCollectionSize();
  }

}
