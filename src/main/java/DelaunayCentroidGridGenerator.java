import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

//Gittergenerator, der nur Rand- und Spezialpunkte trianguliert und dann mit Schwerpunkten verfeinert
/**
 * Delaunay mesh refined by centroids. Only the border points (spaced a little below gridLevel)
 * and the special objects are triangulated at first. Then, round after round, the centroid of
 * every triangle in the body whose longest side exceeds gridLevel is inserted, largest triangles
 * first, until a round inserts nothing.
 */
public class DelaunayCentroidGridGenerator extends DelaunayGridGenerator {
    /** Safeguard against endless refinement; each round normally inserts far fewer points. */
    private static final int MAX_ROUNDS = 200;

    public DelaunayCentroidGridGenerator(BodyModel model, int gridLevel) {
        super(model, gridLevel);
    }

    /**
     * Below gridLevel, so border edges never count as too long themselves.
     */
    protected double getBorderSpacing() {
        return Math.max(1.0, Math.min(0.9*gridLevel, gridLevel - 2.0));
    }

    /**
     * No interior grid: the interior is filled by refine().
     */
    protected void addInteriorPoints() {
    }

    /**
     * Inserts centroids of too large triangles. A centroid that is not a body point, already
     * exists or lies closer than 0.3 gridLevel to a point is skipped.
     */
    protected void refine() {
        double dMinDistance = 0.3*gridLevel;
        for(int iRound = 0; iRound < MAX_ROUNDS; iRound++) {
            ArrayList triangles = getBodyTriangles();
            ArrayList large = new ArrayList();
            for(int i = 0; i < triangles.size(); i++) {
                GridTriangle t = (GridTriangle)triangles.get(i);
                if(t.getMaxSideLength() > gridLevel)
                    large.add(t);
            }
            Collections.sort(large, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return Double.compare(((GridTriangle)o2).getMaxSideLength(), ((GridTriangle)o1).getMaxSideLength());
                }
            });
            int iInserted = 0;
            for(int i = 0; i < large.size(); i++) {
                double[] c = ((GridTriangle)large.get(i)).getCentroid();
                int x = (int)c[0];
                int y = (int)c[1];
                if(!isBody(x, y) || isNearPoint(x, y, dMinDistance))
                    continue;
                if(insertPoint(x, y))
                    iInserted++;
            }
            if(iInserted == 0)
                break;
        }
    }
}
