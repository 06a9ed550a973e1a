/*
 * Builds a fresh body model before each test: a rectangle with an ellipse removed, one support of
 * each kind and one force. Each test creates generators through the factory by type name and grid
 * level, runs them, and checks the resulting meshes. Point and element counts must match the
 * iterators. Every element must have nonzero area with its centroid inside the body, every point
 * index must be used, and every special object must sit on a mesh point at its own coordinates.
 * Triangle meshes also get a neighbour-symmetry check, and a smaller grid level must give more
 * than twice the elements. BoundaryPoint corner detection is tested on a plain rectangle.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;

import org.junit.Before;
import org.junit.Test;

/**
 * Meshes of all four generator types on a plate with an elliptic hole, one fixed support, one
 * sliding support and one force on its border; and the corner test of BoundaryPoint.
 */
public class GridGeneratorTest {
    private ImageBodyModel model;

    @Before
    public void setUp() {
        model = new ImageBodyModel();
        model.addRectangle(50, 50, 300, 200);
        model.removeEllipse(150, 100, 80, 80);
        model.addFestesAuflager(new FestesAuflagerObject(50, 120, 50, 130));
        // x = 349 is the rectangle's last column (50 + 300 - 1), as the corner test below
        // confirms, so this support lies on the right edge.
        model.addVerschieblichesAuflager(new VerschieblichesAuflagerObject(349, 200, 349, 210));
        model.addForce(new ForceObject(200, 50, 200, 20));
    }

    private GridGenerator run(String type, int gridLevel) {
        GridGenerator generator = GridGeneratorFactory.createGridGenerator(type, model, gridLevel);
        // run() is called before returning, so callers only ever read a finished mesh.
        generator.run();
        return generator;
    }

    /**
     * Copies an iterator into a list, so the contents can be sized and indexed more than once.
     */
    private static ArrayList toList(Iterator it) {
        ArrayList list = new ArrayList();
        while(it.hasNext())
            list.add(it.next());
        return list;
    }

    /**
     * Elements inside the body with nonzero area, point indices 0..n-1 all used, and every
     * special object on a point of the generator at its own position.
     */
    private void checkMesh(GridGenerator generator) {
        ArrayList points = toList(generator.getGridPointIterator());
        ArrayList elements = toList(generator.getGridElementIterator());
        int n = generator.getGridPointCollectionSize();
        assertEquals(n, points.size());
        assertEquals(generator.getGridElementCollectionSize(), elements.size());
        assertTrue(elements.size() > 20);
        // One flag per point index catches points that belong to no element.
        boolean[] used = new boolean[n];
        for(int i = 0; i < elements.size(); i++) {
            GridPoint[] p = ((GridElement)elements.get(i)).getPoints();
            double cx = 0;
            double cy = 0;
            double area = 0;
            for(int j = 0; j < p.length; j++) {
                GridPoint q = p[(j + 1)%p.length];
                // The centroid is the vertex average. It is truncated to int below because
                // isBodyPoint takes pixel coordinates.
                cx += p[j].getX()/p.length;
                cy += p[j].getY()/p.length;
                // Shoelace sum: this is twice the signed area, e.g. 1 for the triangle
                // (0,0),(1,0),(0,1). Only nonzero is required, so either orientation passes.
                area += p[j].getX()*q.getY() - q.getX()*p[j].getY();
                // The index range is asserted before used[] is written, so a bad index fails this
                // assertion instead of throwing ArrayIndexOutOfBoundsException.
                assertTrue(p[j].getIndex() >= 0 && p[j].getIndex() < n);
                used[p[j].getIndex()] = true;
            }
            assertTrue("zero area element", area != 0);
            assertTrue("element outside at " + cx + "," + cy, model.isBodyPoint((int)cx, (int)cy));
        }
        for(int i = 0; i < n; i++)
            assertTrue("point " + i + " in no element", used[i]);

        ArrayList specialObjects = new ArrayList();
        specialObjects.addAll(model.getFestesAuflagerObjectList());
        specialObjects.addAll(model.getVerschieblichesAuflagerObjectList());
        specialObjects.addAll(model.getForceObjectList());
        // setUp adds exactly one object to each of the three lists.
        assertEquals(3, specialObjects.size());
        for(int i = 0; i < specialObjects.size(); i++) {
            SpecialObject so = (SpecialObject)specialObjects.get(i);
            GridPoint p = so.getGridPoint();
            assertNotNull(p);
            assertEquals(so.getX(), (int)p.getX());
            assertEquals(so.getY(), (int)p.getY());
            boolean bFound = false;
            // Identity (==) is compared, so the special object must hold the very instance in the
            // mesh, not an equal copy.
            for(int j = 0; j < points.size(); j++)
                bFound = bFound || points.get(j) == p;
            assertTrue("special object point not in the mesh", bFound);
        }
    }

    /**
     * Every recorded neighbour shares an edge and records the triangle in turn.
     */
    private void checkNeighbours(GridGenerator generator) {
        Iterator it = generator.getGridElementIterator();
        while(it.hasNext()) {
            // The cast to GridTriangle limits this check to the triangle generator types.
            GridTriangle t = (GridTriangle)it.next();
            ArrayList neighbours = t.getNeighbours();
            for(int i = 0; i < neighbours.size(); i++) {
                GridTriangle u = (GridTriangle)neighbours.get(i);
                assertTrue(t.isNeighbour(u));
                assertTrue(u.getNeighbours().contains(t));
            }
        }
    }

    @Test
    public void triangleMeshesCoverBodyWithNeighbours() {
        String[] types = {"Dreiecke1", "Dreiecke2"};
        for(int i = 0; i < types.length; i++) {
            GridGenerator generator = run(types[i], 25);
            checkMesh(generator);
            checkNeighbours(generator);
        }
    }

    @Test
    public void quadMeshesCoverBody() {
        checkMesh(run("Vierecke1", 25));
        checkMesh(run("Vierecke2", 25));
    }

    @Test
    public void smallerGridLevelGivesMoreElements() {
        String[] types = {"Dreiecke1", "Dreiecke2"};
        for(int i = 0; i < types.length; i++) {
            int coarse = run(types[i], 25).getGridElementCollectionSize();
            GridGenerator fine = run(types[i], 10);
            checkMesh(fine);
            // Level 25 is the coarse mesh and level 10 the fine one, so a smaller grid level must
            // give more than double the element count.
            assertTrue(fine.getGridElementCollectionSize() > 2*coarse);
        }
    }

    @Test
    public void boundaryPointFindsRectangleCorners() {
        ImageBodyModel rectangle = new ImageBodyModel();
        rectangle.addRectangle(50, 50, 300, 200);
        assertTrue(new BoundaryPoint(50, 50, rectangle).isCornerPoint());
        // (349, 249) is the far corner: 50 + 300 - 1 and 50 + 200 - 1.
        assertTrue(new BoundaryPoint(349, 249, rectangle).isCornerPoint());
        // A top-edge midpoint, a right-edge point and an interior point must all be rejected as
        // corners.
        assertFalse(new BoundaryPoint(200, 50, rectangle).isCornerPoint());
        assertFalse(new BoundaryPoint(349, 150, rectangle).isCornerPoint());
        assertFalse(new BoundaryPoint(200, 150, rectangle).isCornerPoint());
    }
}
