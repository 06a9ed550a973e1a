//Randpunkt des Gebietes, an dem geprüft wird ob der Rand dort einen Knick (eine Ecke) hat
/**
 * A pixel of the model with a test whether the outline turns there. The test counts the body
 * pixels on a ring around the point: on a straight or gently curved border about half of them
 * are body pixels, at a convex right corner about a quarter and at a concave one about three
 * quarters. Only isBodyPoint and isBorderPoint of the model are used.
 */
public class BoundaryPoint {
    /** Inner and outer radius of the ring, in pixels. */
    private static final int INNER_RADIUS = 4;
    private static final int OUTER_RADIUS = 8;
    /**
     * Shares of body pixels below or above these bounds mark a corner. The border pixel itself
     * belongs to the body, so straight edges give 0.50 to 0.58 rather than exactly one half.
     */
    private static final double MIN_SHARE = 0.42;
    private static final double MAX_SHARE = 0.64;

    private int x;
    private int y;
    private BodyModel model;

    public BoundaryPoint(int x, int y, BodyModel model) {
        this.x = x;
        this.y = y;
        this.model = model;
    }

    /**
     * Share of body pixels on the ring INNER_RADIUS <= distance <= OUTER_RADIUS around the point,
     * between 0 and 1.
     */
    private double getBodyShare() {
        int iBody = 0;
        int iAll = 0;
        for(int dy = -OUTER_RADIUS; dy <= OUTER_RADIUS; dy++) {
            for(int dx = -OUTER_RADIUS; dx <= OUTER_RADIUS; dx++) {
                int d = dx*dx + dy*dy;
                if(d < INNER_RADIUS*INNER_RADIUS || d > OUTER_RADIUS*OUTER_RADIUS)
                    continue;
                iAll++;
                if(model.isBodyPoint(x+dx, y+dy))
                    iBody++;
            }
        }
        return (double)iBody/iAll;
    }

    /**
     * True on a border point where the outline turns, false along a straight or gently curved
     * border (radius of at least about 40 pixels) and off the border.
     */
    public boolean isCornerPoint() {
        if(!model.isBorderPoint(x, y))
            return false;
        double dShare = getBodyShare();
        return dShare < MIN_SHARE || dShare > MAX_SHARE;
    }
}
