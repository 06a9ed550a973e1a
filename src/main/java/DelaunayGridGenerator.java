import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;

//Gittergenerator, der das Gebiet mit Delaunay-Dreiecken (Bowyer-Watson) überdeckt
/**
 * Triangle mesh of the body. Points are placed along every border loop (outline and holes) about
 * gridLevel apart, with the outline's corners and the special objects among them, plus a regular
 * grid of interior points gridLevel apart. They are triangulated incrementally by Bowyer-Watson
 * inside a super triangle; triangles touching the super triangle, of zero area or with a centroid
 * that is not a body point are dropped.
 */
public class DelaunayGridGenerator implements GridGenerator {
    //Richtungen beim Verfolgen des Randes: Osten, Süden, Westen, Norden (y zeigt nach unten)
    private static final int[] DIR_X = {1, 0, -1, 0};
    private static final int[] DIR_Y = {0, 1, 0, -1};
    //Pixel rechts einer Randkante relativ zu ihrem Anfangspunkt (Pixel (x,y) ist [x,x+1]x[y,y+1])
    private static final int[] PIXEL_X = {0, -1, -1, 0};
    private static final int[] PIXEL_Y = {0, 0, -1, -1};

    protected BodyModel model = null;
    protected int gridLevel = 25;

    private ArrayList gridPointList = new ArrayList();
    private ArrayList gridTriangleList = new ArrayList();

    //Körpermaske über den Grenzen des Gebietes plus ein Pixel Rand
    private boolean[] bodyMask = null;
    private int maskLeft = 0;
    private int maskTop = 0;
    private int maskWidth = 0;
    private int maskHeight = 0;

    //Zustand der Triangulierung
    private ArrayList nodeList = new ArrayList();
    private Node lastNode = null;
    private ArrayList insertedPointList = new ArrayList();
    private HashMap pointMap = new HashMap();
    private HashMap bucketMap = new HashMap();
    //Randpunkt -> {Nummer der Schleife, Position in der Schleife}
    private IdentityHashMap borderPointMap = new IdentityHashMap();
    private ArrayList loopSizeList = new ArrayList();
    private GridPoint[] superPoints = new GridPoint[3];
    private int iStamp = 0;

    /**
     * A triangle of the triangulation; adjacent[i] lies across the edge points[i] to points[i+1].
     */
    private static class Node {
        GridTriangle triangle;
        GridPoint[] points;
        Node[] adjacent = new Node[3];
        boolean alive = true;
        boolean inCavity = false;
        int stamp = 0;
        int index = -1;

        Node(GridPoint a, GridPoint b, GridPoint c) {
            triangle = new GridTriangle(a, b, c);
            points = triangle.getPoints();
        }
    }

    /**
     * gridLevel is the wanted element size in pixels.
     */
    public DelaunayGridGenerator(BodyModel model, int gridLevel) {
        this.model = model;
        this.gridLevel = gridLevel > 0 ? gridLevel : 1;
    }

    public void run() {
        gridPointList = new ArrayList();
        gridTriangleList = new ArrayList();
        nodeList = new ArrayList();
        lastNode = null;
        insertedPointList = new ArrayList();
        pointMap = new HashMap();
        bucketMap = new HashMap();
        borderPointMap = new IdentityHashMap();
        loopSizeList = new ArrayList();
        bodyMask = null;

        ArrayList specialObjects = new ArrayList();
        specialObjects.addAll(model.getForceObjectList());
        specialObjects.addAll(model.getFestesAuflagerObjectList());
        specialObjects.addAll(model.getVerschieblichesAuflagerObjectList());

        if(model.getLeft() <= model.getRight() && model.getTop() <= model.getBottom()) {
            readBodyMask();
            createSuperTriangle();
            addBorderPoints(specialObjects);
            addInteriorPoints();
            refine();
        }
        collectGrid(specialObjects);

        bodyMask = null;
        nodeList = new ArrayList();
        lastNode = null;
        bucketMap = new HashMap();
    }

    public Iterator getGridPointIterator() {
        return gridPointList.iterator();
    }

    public Iterator getGridElementIterator() {
        return gridTriangleList.iterator();
    }

    public int getGridPointCollectionSize() {
        return gridPointList.size();
    }

    public int getGridElementCollectionSize() {
        return gridTriangleList.size();
    }

    /**
     * Spacing of the points along the border.
     */
    protected double getBorderSpacing() {
        return gridLevel;
    }

    /**
     * Inserts a square grid of body points gridLevel apart, leaving out points closer than half a
     * gridLevel to the border or to a point already inserted.
     */
    protected void addInteriorPoints() {
        double dClear = 0.5*gridLevel;
        for(int y = model.getTop() + gridLevel; y <= model.getBottom(); y += gridLevel) {
            for(int x = model.getLeft() + gridLevel; x <= model.getRight(); x += gridLevel) {
                if(isBody(x, y) && isClearOfBorder(x, y, dClear) && !isNearPoint(x, y, dClear))
                    insertPoint(x, y);
            }
        }
    }

    /**
     * Called after all border and interior points are inserted; does nothing here.
     */
    protected void refine() {
    }

    //###################### Körpermaske

    private void readBodyMask() {
        maskLeft = model.getLeft() - 1;
        maskTop = model.getTop() - 1;
        maskWidth = model.getRight() - model.getLeft() + 3;
        maskHeight = model.getBottom() - model.getTop() + 3;
        bodyMask = new boolean[maskWidth*maskHeight];
        for(int y = 0; y < maskHeight; y++) {
            for(int x = 0; x < maskWidth; x++)
                bodyMask[y*maskWidth + x] = model.isBodyPoint(x + maskLeft, y + maskTop);
        }
    }

    /**
     * Body test on the pixels read at the start of run(); false outside the model's bounds.
     */
    protected boolean isBody(int x, int y) {
        int mx = x - maskLeft;
        int my = y - maskTop;
        if(bodyMask == null || mx < 0 || my < 0 || mx >= maskWidth || my >= maskHeight)
            return false;
        return bodyMask[my*maskWidth + mx];
    }

    /**
     * True when no non-body pixel lies closer than r to (x,y).
     */
    protected boolean isClearOfBorder(int x, int y, double r) {
        int ir = (int)Math.ceil(r);
        for(int dy = -ir; dy <= ir; dy++) {
            for(int dx = -ir; dx <= ir; dx++) {
                if(dx*dx + dy*dy < r*r && !isBody(x + dx, y + dy))
                    return false;
            }
        }
        return true;
    }

    private boolean isInBody(double[] p) {
        return isBody((int)p[0], (int)p[1]);
    }

    //###################### Randpunkte

    /**
     * Follows the pixel edges between body and non-body pixels. Every closed loop (outline of a
     * part or of a hole) is returned as a list of its border pixels in order.
     */
    private ArrayList traceBorderLoops() {
        ArrayList loops = new ArrayList();
        byte[] visited = new byte[maskWidth*maskHeight];
        for(int y = 0; y < maskHeight; y++) {
            for(int x = 0; x < maskWidth; x++) {
                if(!bodyMask[y*maskWidth + x])
                    continue;
                int px = x + maskLeft;
                int py = y + maskTop;
                for(int d = 0; d < 4; d++) {
                    //Nachbar links der Kante, also außerhalb des Körpers
                    int l = (d + 3)%4;
                    if(isBody(px + DIR_X[l], py + DIR_Y[l]) || (visited[y*maskWidth + x] & (1 << d)) != 0)
                        continue;
                    loops.add(traceLoop(px - PIXEL_X[d], py - PIXEL_Y[d], d, visited));
                }
            }
        }
        return loops;
    }

    /**
     * Walks the loop of pixel edges that starts at corner (sx,sy) in direction sd, body on the
     * right. Diagonal body pixels count as connected.
     */
    private ArrayList traceLoop(int sx, int sy, int sd, byte[] visited) {
        ArrayList loop = new ArrayList();
        int vx = sx;
        int vy = sy;
        int d = sd;
        do {
            int px = vx + PIXEL_X[d];
            int py = vy + PIXEL_Y[d];
            visited[(py - maskTop)*maskWidth + px - maskLeft] |= (byte)(1 << d);
            addLoopPixel(loop, px, py);
            int wx = vx + DIR_X[d];
            int wy = vy + DIR_Y[d];
            //Pixel vorne rechts und vorne links
            int rx = wx + PIXEL_X[d];
            int ry = wy + PIXEL_Y[d];
            int lx = wx + DIR_X[d] + PIXEL_X[(d + 2)%4];
            int ly = wy + DIR_Y[d] + PIXEL_Y[(d + 2)%4];
            if(isBody(lx, ly)) {
                //Linksknick: das Pixel im Knick liegt nur diagonal am Rand
                if(isBody(rx, ry))
                    addLoopPixel(loop, rx, ry);
                d = (d + 3)%4;
            }
            else if(!isBody(rx, ry)) {
                d = (d + 1)%4;
            }
            vx = wx;
            vy = wy;
        } while(vx != sx || vy != sy || d != sd);
        while(loop.size() > 1 && loop.get(loop.size() - 1).equals(loop.get(0)))
            loop.remove(loop.size() - 1);
        return loop;
    }

    private void addLoopPixel(ArrayList loop, int x, int y) {
        if(!loop.isEmpty()) {
            Point last = (Point)loop.get(loop.size() - 1);
            if(last.x == x && last.y == y)
                return;
        }
        loop.add(new Point(x, y));
    }

    /**
     * Inserts the points along all border loops. Special objects and corners are fixed points
     * (anchors) of their loop; between two anchors the loop is divided into equal pieces of at
     * most getBorderSpacing(). Special objects away from every loop are inserted as they are.
     */
    private void addBorderPoints(ArrayList specialObjects) {
        ArrayList loops = traceBorderLoops();
        ArrayList[] anchors = new ArrayList[loops.size()];
        for(int i = 0; i < loops.size(); i++)
            anchors[i] = new ArrayList();
        ArrayList freePoints = new ArrayList();

        //Spezialobjekte dem nächsten Randpixel zuordnen
        for(int k = 0; k < specialObjects.size(); k++) {
            SpecialObject so = (SpecialObject)specialObjects.get(k);
            int iBestLoop = -1;
            int iBestIndex = -1;
            long lBest = Long.MAX_VALUE;
            for(int i = 0; i < loops.size(); i++) {
                ArrayList loop = (ArrayList)loops.get(i);
                for(int j = 0; j < loop.size(); j++) {
                    Point p = (Point)loop.get(j);
                    long d = (long)(p.x - so.getX())*(p.x - so.getX()) + (long)(p.y - so.getY())*(p.y - so.getY());
                    if(d < lBest) {
                        lBest = d;
                        iBestLoop = i;
                        iBestIndex = j;
                    }
                }
            }
            if(lBest <= 4)
                anchors[iBestLoop].add(new int[] {iBestIndex, so.getX(), so.getY()});
            else
                freePoints.add(new Point(so.getX(), so.getY()));
        }

        for(int i = 0; i < loops.size(); i++) {
            ArrayList loop = (ArrayList)loops.get(i);
            addCornerAnchors(loop, anchors[i]);
            Collections.sort(anchors[i], new Comparator() {
                public int compare(Object o1, Object o2) {
                    return ((int[])o1)[0] - ((int[])o2)[0];
                }
            });
            addLoopPoints(loop, anchors[i], getBorderSpacing());
        }
        for(int k = 0; k < freePoints.size(); k++) {
            Point p = (Point)freePoints.get(k);
            insertPoint(p.x, p.y);
        }
    }

    /**
     * Each run of consecutive corner pixels (model.isCornerPoint) of the loop gives one anchor in
     * its middle, unless a special object lies within 3 pixels.
     */
    private void addCornerAnchors(ArrayList loop, ArrayList anchors) {
        int m = loop.size();
        boolean[] corner = new boolean[m];
        boolean bAll = true;
        for(int i = 0; i < m; i++) {
            Point p = (Point)loop.get(i);
            corner[i] = model.isCornerPoint(p.x, p.y);
            bAll = bAll && corner[i];
        }
        if(bAll)
            return;
        ArrayList cornerAnchors = new ArrayList();
        for(int i = 0; i < m; i++) {
            if(!corner[i] || corner[(i + m - 1)%m])
                continue;
            int len = 0;
            while(corner[(i + len)%m])
                len++;
            int idx = (i + len/2)%m;
            Point p = (Point)loop.get(idx);
            boolean bNearSpecial = false;
            for(int k = 0; k < anchors.size(); k++) {
                int[] a = (int[])anchors.get(k);
                if((a[1] - p.x)*(a[1] - p.x) + (a[2] - p.y)*(a[2] - p.y) <= 9)
                    bNearSpecial = true;
            }
            if(!bNearSpecial)
                cornerAnchors.add(new int[] {idx, p.x, p.y});
        }
        anchors.addAll(cornerAnchors);
    }

    /**
     * Inserts the anchors (sorted by loop index) and the points between them: equal pieces of at
     * most the spacing, halved again where the border deviates from the chord by more than a
     * tenth of the spacing. A loop gets at least three points when it has enough pixels.
     */
    private void addLoopPoints(ArrayList loop, ArrayList anchors, double spacing) {
        int m = loop.size();
        if(m == 0)
            return;
        //Bogenlänge bis zu jedem Pixel, s[m] ist die Länge der ganzen Schleife
        double[] s = new double[m + 1];
        for(int i = 1; i <= m; i++) {
            Point a = (Point)loop.get(i - 1);
            Point b = (Point)loop.get(i%m);
            s[i] = s[i - 1] + a.distance(b);
        }
        double dTotal = s[m];
        if(anchors.isEmpty()) {
            Point p = (Point)loop.get(0);
            anchors.add(new int[] {0, p.x, p.y});
        }
        //Gewählte Punkte als {Index, x, y}; Indizes laufen über m hinaus, wenn die Schleife schließt
        ArrayList chosen = new ArrayList();
        int n = anchors.size();
        int iMinParts = n >= 3 ? 1 : (n == 2 ? 2 : 3);
        for(int k = 0; k < n; k++) {
            int[] a = (int[])anchors.get(k);
            int[] b = (int[])anchors.get((k + 1)%n);
            chosen.add(new int[] {a[0], a[1], a[2]});
            int iStart = a[0];
            int iEnd = b[0] + (k == n - 1 ? m : 0);
            double dLength = arcLength(s, m, iEnd) - s[iStart];
            int iParts = (int)Math.ceil(dLength/spacing - 1e-9);
            if(iParts < iMinParts)
                iParts = iMinParts;
            if(iParts > iEnd - iStart)
                iParts = iEnd - iStart;
            for(int q = 1; q < iParts; q++)
                chosen.add(pointAt(loop, s, iStart, iEnd, s[iStart] + q*dLength/iParts));
        }
        double dTolerance = Math.max(1.5, spacing/10);
        ArrayList ordered = new ArrayList();
        for(int k = 0; k < chosen.size(); k++) {
            int[] a = (int[])chosen.get(k);
            int[] b = (int[])chosen.get((k + 1)%chosen.size());
            int[] end = new int[] {k == chosen.size() - 1 ? b[0] + m : b[0], b[1], b[2]};
            ordered.add(a);
            addDeviationPoints(loop, s, a, end, dTolerance, ordered);
        }
        //Einfügen und die Reihenfolge entlang der Schleife merken
        int iLoop = loopSizeList.size();
        int iPosition = 0;
        for(int k = 0; k < ordered.size(); k++) {
            int[] a = (int[])ordered.get(k);
            if(insertPoint(a[1], a[2]))
                borderPointMap.put(pointMap.get(key(a[1], a[2])), new int[] {iLoop, iPosition++});
        }
        loopSizeList.add(Integer.valueOf(iPosition));
    }

    /**
     * Arc length up to loop index i, which may exceed the loop size by up to one round.
     */
    private static double arcLength(double[] s, int m, int i) {
        return s[i%m] + (i/m)*s[m];
    }

    /**
     * The loop pixel between the indices iStart and iEnd that is nearest to arc length dTarget.
     */
    private static int[] pointAt(ArrayList loop, double[] s, int iStart, int iEnd, double dTarget) {
        int m = loop.size();
        int j = iStart;
        while(j + 1 < iEnd && arcLength(s, m, j + 1) <= dTarget)
            j++;
        if(j + 1 < iEnd && arcLength(s, m, j + 1) - dTarget < dTarget - arcLength(s, m, j))
            j++;
        Point p = (Point)loop.get(j%m);
        return new int[] {j, p.x, p.y};
    }

    /**
     * Adds the loop pixel halfway between a and b (by arc length) to the list when a loop pixel
     * between them lies farther than dTolerance from the chord a-b, and repeats on both halves.
     */
    private void addDeviationPoints(ArrayList loop, double[] s, int[] a, int[] b, double dTolerance, ArrayList ordered) {
        int m = loop.size();
        if(b[0] - a[0] < 2)
            return;
        double dx = b[1] - a[1];
        double dy = b[2] - a[2];
        double dChord = Math.sqrt(dx*dx + dy*dy);
        double dMax = 0;
        for(int j = a[0] + 1; j < b[0]; j++) {
            Point p = (Point)loop.get(j%m);
            double d;
            if(dChord == 0)
                d = p.distance(a[1], a[2]);
            else
                d = Math.abs(dx*(p.y - a[2]) - dy*(p.x - a[1]))/dChord;
            if(d > dMax)
                dMax = d;
        }
        if(dMax <= dTolerance)
            return;
        int[] c = pointAt(loop, s, a[0], b[0], (arcLength(s, m, a[0]) + arcLength(s, m, b[0]))/2);
        if(c[0] <= a[0])
            c = pointAt(loop, s, a[0] + 1, b[0], arcLength(s, m, a[0] + 1));
        addDeviationPoints(loop, s, a, c, dTolerance, ordered);
        ordered.add(c);
        addDeviationPoints(loop, s, c, b, dTolerance, ordered);
    }

    //###################### Triangulierung

    /**
     * Super triangle around the bounds; its corners stay within about +-9000 so that the int
     * products in GridTriangle.isInCircumCircle cannot overflow.
     */
    private void createSuperTriangle() {
        int cx = (model.getLeft() + model.getRight())/2;
        int cy = (model.getTop() + model.getBottom())/2;
        int iSize = Math.max(model.getRight() - model.getLeft(), model.getBottom() - model.getTop()) + 10;
        int s = 9000 - Math.max(Math.abs(cx), Math.abs(cy));
        if(s < 2*iSize)
            s = 2*iSize;
        superPoints[0] = new GridPoint(cx - s, cy + s, -1);
        superPoints[1] = new GridPoint(cx + s, cy + s, -1);
        superPoints[2] = new GridPoint(cx, cy - s, -1);
        Node n = new Node(superPoints[0], superPoints[1], superPoints[2]);
        nodeList.add(n);
        lastNode = n;
    }

    private static long orient(Point a, Point b, int x, int y) {
        return (long)(b.x - a.x)*(y - a.y) - (long)(b.y - a.y)*(x - a.x);
    }

    private static Long key(int x, int y) {
        return Long.valueOf(((long)x << 32) ^ (y & 0xffffffffL));
    }

    private Long bucketKey(int x, int y) {
        return key((int)Math.floor((double)x/gridLevel), (int)Math.floor((double)y/gridLevel));
    }

    /**
     * True when an inserted point lies closer than r to (x,y).
     */
    protected boolean isNearPoint(int x, int y, double r) {
        int bx = (int)Math.floor((double)x/gridLevel);
        int by = (int)Math.floor((double)y/gridLevel);
        int range = (int)Math.ceil(r/gridLevel);
        for(int i = bx - range; i <= bx + range; i++) {
            for(int j = by - range; j <= by + range; j++) {
                ArrayList bucket = (ArrayList)bucketMap.get(key(i, j));
                if(bucket == null)
                    continue;
                for(int k = 0; k < bucket.size(); k++) {
                    Point p = (Point)bucket.get(k);
                    if((double)(p.x - x)*(p.x - x) + (double)(p.y - y)*(p.y - y) < r*r)
                        return true;
                }
            }
        }
        return false;
    }

    private Node locate(int x, int y) {
        Node n = lastNode;
        for(int i = nodeList.size() - 1; (n == null || !n.alive) && i >= 0; i--)
            n = (Node)nodeList.get(i);
        int iSteps = 0;
        int r = 0;
        while(n != null && iSteps++ < nodeList.size() + 10) {
            Node next = null;
            for(int k = 0; k < 3 && next == null; k++) {
                int i = (k + r)%3;
                if(orient(n.points[i], n.points[(i + 1)%3], x, y) < 0) {
                    next = n.adjacent[i];
                    if(next == null)
                        return null;
                }
            }
            if(next == null)
                return n;
            n = next;
            r = (r + 1)%3;
        }
        //Sicherheitshalber alle Dreiecke durchsuchen
        for(int i = 0; i < nodeList.size(); i++) {
            Node m = (Node)nodeList.get(i);
            if(m.alive && orient(m.points[0], m.points[1], x, y) >= 0 && orient(m.points[1], m.points[2], x, y) >= 0
                    && orient(m.points[2], m.points[0], x, y) >= 0)
                return m;
        }
        return null;
    }

    private static int edgeIndex(Node n, GridPoint a, GridPoint b) {
        for(int i = 0; i < 3; i++) {
            GridPoint p = n.points[i];
            GridPoint q = n.points[(i + 1)%3];
            if((p == a && q == b) || (p == b && q == a))
                return i;
        }
        return -1;
    }

    /**
     * Inserts the point (x,y) by Bowyer-Watson: the triangles whose circumcircle holds the point
     * are removed and the hole is filled with triangles to the new point. Returns false for a
     * point that already exists or lies outside the super triangle.
     */
    protected boolean insertPoint(int x, int y) {
        Long pointKey = key(x, y);
        if(pointMap.containsKey(pointKey))
            return false;
        Node start = locate(x, y);
        if(start == null)
            return false;
        GridPoint point = new GridPoint(x, y, insertedPointList.size());

        //Hohlraum: alle zusammenhängenden Dreiecke, deren Umkreis den Punkt enthält
        iStamp++;
        ArrayList cavity = new ArrayList();
        ArrayList stack = new ArrayList();
        start.stamp = iStamp;
        start.inCavity = true;
        cavity.add(start);
        stack.add(start);
        while(!stack.isEmpty()) {
            Node n = (Node)stack.remove(stack.size() - 1);
            for(int i = 0; i < 3; i++) {
                Node a = n.adjacent[i];
                if(a == null || a.stamp == iStamp)
                    continue;
                a.stamp = iStamp;
                a.inCavity = a.triangle.isInCircumCircle(x, y);
                if(a.inCavity) {
                    cavity.add(a);
                    stack.add(a);
                }
            }
        }

        //Rand des Hohlraums mit dem neuen Punkt verbinden
        IdentityHashMap startMap = new IdentityHashMap();
        IdentityHashMap endMap = new IdentityHashMap();
        ArrayList newNodes = new ArrayList();
        for(int c = 0; c < cavity.size(); c++) {
            Node n = (Node)cavity.get(c);
            n.alive = false;
            for(int i = 0; i < 3; i++) {
                Node a = n.adjacent[i];
                if(a != null && a.stamp == iStamp && a.inCavity)
                    continue;
                GridPoint pa = n.points[i];
                GridPoint pb = n.points[(i + 1)%3];
                Node t = new Node(pa, pb, point);
                t.adjacent[edgeIndex(t, pa, pb)] = a;
                if(a != null)
                    a.adjacent[edgeIndex(a, pa, pb)] = t;
                startMap.put(pa, t);
                endMap.put(pb, t);
                newNodes.add(t);
            }
        }
        for(int c = 0; c < newNodes.size(); c++) {
            Node t = (Node)newNodes.get(c);
            GridPoint pa = null;
            GridPoint pb = null;
            for(int i = 0; i < 3; i++) {
                if(t.points[i] != point && t.points[(i + 1)%3] != point) {
                    pa = t.points[i];
                    pb = t.points[(i + 1)%3];
                }
            }
            //Die Orientierung bleibt erhalten, pa->pb ist dieselbe Kante wie im alten Dreieck
            if(startMap.get(pa) != t) {
                GridPoint h = pa;
                pa = pb;
                pb = h;
            }
            t.adjacent[edgeIndex(t, pb, point)] = (Node)startMap.get(pb);
            t.adjacent[edgeIndex(t, point, pa)] = (Node)endMap.get(pa);
        }
        nodeList.addAll(newNodes);
        lastNode = (Node)newNodes.get(0);

        pointMap.put(pointKey, point);
        insertedPointList.add(point);
        Long bk = bucketKey(x, y);
        ArrayList bucket = (ArrayList)bucketMap.get(bk);
        if(bucket == null) {
            bucket = new ArrayList();
            bucketMap.put(bk, bucket);
        }
        bucket.add(point);
        return true;
    }

    private boolean isSuperPoint(GridPoint p) {
        return p == superPoints[0] || p == superPoints[1] || p == superPoints[2];
    }

    /**
     * Removes dead triangles from the node list and returns the living ones that belong to the
     * mesh: no super triangle corner, nonzero area, the centroid a body point and not an
     * outside triangle of three border points.
     */
    private ArrayList getBodyNodes() {
        ArrayList alive = new ArrayList();
        ArrayList body = new ArrayList();
        for(int i = 0; i < nodeList.size(); i++) {
            Node n = (Node)nodeList.get(i);
            if(!n.alive)
                continue;
            alive.add(n);
            if(isSuperPoint(n.points[0]) || isSuperPoint(n.points[1]) || isSuperPoint(n.points[2]))
                continue;
            long lArea2 = orient(n.points[0], n.points[1], n.points[2].x, n.points[2].y);
            if(lArea2 == 0)
                continue;
            if(!isInBody(n.triangle.getCentroid()))
                continue;
            if(isOutsideBorderTriangle(n, lArea2))
                continue;
            body.add(n);
        }
        nodeList = alive;
        return body;
    }

    /**
     * True for a triangle of three border points that lies outside the body although its centroid
     * hits a border pixel: a sliver less than 1.5 pixels high along a pixelated edge, a triangle
     * of three consecutive points of a loop that turns away from the body there (the loops keep
     * the body on their right), or one in which most pixels are not body pixels.
     */
    private boolean isOutsideBorderTriangle(Node n, long lArea2) {
        int[][] pos = new int[3][];
        for(int i = 0; i < 3; i++) {
            pos[i] = (int[])borderPointMap.get(n.points[i]);
            if(pos[i] == null)
                return false;
        }
        if(Math.abs(lArea2) < 1.5*n.triangle.getMaxSideLength())
            return true;
        if(pos[0][0] == pos[1][0] && pos[1][0] == pos[2][0]) {
            int iSize = ((Integer)loopSizeList.get(pos[0][0])).intValue();
            for(int i = 0; i < 3; i++) {
                //Punkt i in der Mitte, die anderen direkt davor und dahinter?
                int iBefore = (pos[i][1] + iSize - 1)%iSize;
                int iAfter = (pos[i][1] + 1)%iSize;
                GridPoint a = null;
                GridPoint c = null;
                for(int j = 0; j < 3; j++) {
                    if(j != i && pos[j][1] == iBefore)
                        a = n.points[j];
                    else if(j != i && pos[j][1] == iAfter)
                        c = n.points[j];
                }
                if(a != null && c != null && a != c)
                    return orient(a, n.points[i], c.x, c.y) < 0;
            }
        }
        return !isMostlyBody(n.triangle);
    }

    /**
     * True unless most of the pixels strictly inside the triangle are non-body pixels.
     */
    private boolean isMostlyBody(GridTriangle t) {
        GridPoint[] p = t.getPoints();
        Rectangle r = t.getBounds();
        int iBody = 0;
        int iAll = 0;
        for(int y = r.y; y <= r.y + r.height; y++) {
            for(int x = r.x; x <= r.x + r.width; x++) {
                if(orient(p[0], p[1], x, y) > 0 && orient(p[1], p[2], x, y) > 0 && orient(p[2], p[0], x, y) > 0) {
                    iAll++;
                    if(isBody(x, y))
                        iBody++;
                }
            }
        }
        return 2*iBody >= iAll;
    }

    /**
     * The triangles that currently belong to the mesh.
     */
    protected ArrayList getBodyTriangles() {
        ArrayList body = getBodyNodes();
        ArrayList triangles = new ArrayList();
        for(int i = 0; i < body.size(); i++)
            triangles.add(((Node)body.get(i)).triangle);
        return triangles;
    }

    /**
     * Fills the element and point lists: neighbours across shared edges, points numbered
     * 0..n-1 in insertion order, and each special object given the point at its position.
     */
    private void collectGrid(ArrayList specialObjects) {
        ArrayList body = getBodyNodes();
        IdentityHashMap usedPoints = new IdentityHashMap();
        for(int i = 0; i < body.size(); i++) {
            Node n = (Node)body.get(i);
            n.index = i;
            gridTriangleList.add(n.triangle);
            for(int j = 0; j < 3; j++)
                usedPoints.put(n.points[j], n);
        }
        for(int i = 0; i < body.size(); i++) {
            Node n = (Node)body.get(i);
            for(int j = 0; j < 3; j++) {
                Node a = n.adjacent[j];
                if(a != null && a.alive && a.index >= 0)
                    n.triangle.addNeighbour(a.triangle);
            }
        }
        for(int i = 0; i < insertedPointList.size(); i++) {
            GridPoint p = (GridPoint)insertedPointList.get(i);
            if(usedPoints.containsKey(p)) {
                p.setIndex(gridPointList.size());
                gridPointList.add(p);
            }
        }
        for(int k = 0; k < specialObjects.size(); k++) {
            SpecialObject so = (SpecialObject)specialObjects.get(k);
            GridPoint p = (GridPoint)pointMap.get(key(so.getX(), so.getY()));
            if(p == null || !usedPoints.containsKey(p))
                p = getNearestGridPoint(so.getX(), so.getY());
            so.setGridPoint(p);
        }
    }

    /**
     * Nearest numbered grid point, null when there is none.
     */
    private GridPoint getNearestGridPoint(int x, int y) {
        GridPoint best = null;
        double dBest = Double.MAX_VALUE;
        for(int i = 0; i < gridPointList.size(); i++) {
            GridPoint p = (GridPoint)gridPointList.get(i);
            double d = p.distanceSq(x, y);
            if(d < dBest) {
                dBest = d;
                best = p;
            }
        }
        return best;
    }
}
