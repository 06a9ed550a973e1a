/*
 * Runs each calculator that FEMFactory can return on one supported beam and checks the solution
 * against statics. Support reactions must balance the load, the load point must move mainly along
 * one axis, and the minimum stress must not exceed the maximum. A further test removes the
 * supports and expects the linear simulation to fail with one error message for both form
 * functions, and another writes the plotting files and counts their rows and columns. Each test
 * builds its own model, mesh and calculator, so the tests share no state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

/**
 * Each calculator that FEMFactory creates, on a small beam drawn through ImageBodyModel and meshed
 * through GridGeneratorFactory: fixed support at the lower left corner, sliding support at the
 * lower right corner, a force of 20 pushing down in the middle of the top edge.
 */
public class CalculatorTest {

    /**
     * The beam covers x 100 to 179 and y 100 to 129; LEFT + WIDTH - 1 and TOP + HEIGHT - 1 give
     * its last column and row.
     */
    private static final int LEFT = 100, TOP = 100, WIDTH = 80, HEIGHT = 30;

    /**
     * Without supports only the force is added, which leaves the body free to move.
     */
    private static BodyModel beam(boolean bSupports) {
        BodyModel model = new ImageBodyModel();
        model.addRectangle(LEFT, TOP, WIDTH, HEIGHT);
        int bottom = TOP + HEIGHT - 1;
        if (bSupports) {
            // Each support runs from its corner to 10 px below it; the force runs from the top
            // middle (140, 100) to (140, 80).
            model.addFestesAuflager(new FestesAuflagerObject(LEFT, bottom, LEFT, bottom + 10));
            model.addVerschieblichesAuflager(new VerschieblichesAuflagerObject(LEFT + WIDTH - 1, bottom, LEFT + WIDTH - 1, bottom + 10));
        }
        model.addForce(new ForceObject(LEFT + WIDTH / 2, TOP, LEFT + WIDTH / 2, TOP - 20));
        return model;
    }

    private static FiniteElementsCalculator calculator(BodyModel model, String simulation, String meshType, String formFunction, int steps) {
        // The grid is generated here, before the factory hands the generator to the calculator.
        GridGenerator generator = GridGeneratorFactory.createGridGenerator(meshType, model, 20);
        generator.run();
        // Poisson number 0.3 and modulus 100 for every case; steps reaches only the non-linear
        // calculators.
        return FEMFactory.createFiniteElementsCalculator(simulation, meshType, formFunction, model, generator, 0.3, 100, steps);
    }

    /**
     * The solve must succeed, the support reactions must balance the load (the fixed support's x
     * reaction enters its row with -1, its y reaction and the sliding one, normal to the floor, with
     * +1), and the load point must move along the force.
     */
    private static FiniteElementsCalculator assertBeamCarriesItsLoad(Class expected, String simulation, String meshType, String formFunction, int steps) {
        BodyModel model = beam(true);
        FiniteElementsCalculator calculator = calculator(model, simulation, meshType, formFunction, steps);
        // Checks that the factory chose the exact class the test names.
        assertEquals(expected, calculator.getClass());
        assertTrue(calculator.calculate());

        ForceObject force = model.getForceObjectList().get(0);
        FestesAuflagerObject fixed = model.getFestesAuflagerObjectList().get(0);
        VerschieblichesAuflagerObject sliding = model.getVerschieblichesAuflagerObjectList().get(0);
        // Horizontal balance: the load's x component equals minus the fixed x reaction minus the x
        // part of the sliding force, within 1e-3.
        assertEquals(force.getXComponent(), -fixed.getXForce() - Math.sin(sliding.getAngle()) * sliding.getForce(), 1e-3);
        assertEquals(force.getYComponent(), fixed.getYForce() + Math.cos(sliding.getAngle()) * sliding.getForce(), 1e-3);
        // Each support must carry more than 1, so a solution in which one support takes the whole
        // load fails.
        assertTrue("both supports carry load", fixed.getYForce() > 1 && sliding.getForce() > 1);

        // The displacement is read at the grid point the force is attached to; its y part must be
        // positive and larger in size than its x part.
        double[] d = calculator.getDisplacement(force.getGridPoint());
        assertTrue("moves along the force", d[1] > 0 && d[1] > Math.abs(d[0]));
        // (140, 102) lies inside the body, two pixels below the load point, so an interpolated
        // displacement must exist there.
        assertNotNull("displacements of the body's points", calculator.getXYDisplacement(LEFT + WIDTH / 2, TOP + 2));
        // 6 is passed to both stress queries, and only their order is checked.
        assertTrue(calculator.getMinStress(6) <= calculator.getMaxStress(6));
        return calculator;
    }

    @Test
    public void linearTriangles() {
        assertBeamCarriesItsLoad(LinearFiniteElementsCalculator.class, "Linear", "Dreiecke1", "Linear", 1);
    }

    @Test
    public void linearSimulationQuadraticTriangles() {
        assertBeamCarriesItsLoad(LinearSimTriangularQuadraticFEMCalculator.class, "Linear", "Dreiecke2", "Quadratisch", 1);
    }

    @Test
    public void linearSimulationLinearQuads() {
        assertBeamCarriesItsLoad(LinearSimQuadLinearFEMCalculator.class, "Linear", "Vierecke1", "Linear", 1);
    }

    @Test
    public void linearSimulationQuadraticQuads() {
        assertBeamCarriesItsLoad(LinearSimQuadQuadraticFEMCalculator.class, "Linear", "Vierecke2", "Quadratisch", 1);
    }

    @Test
    public void nonLinearSimulationLinearTrianglesInTwoLoadSteps() {
        // The only case that uses two load steps; all the others use one.
        assertBeamCarriesItsLoad(NLSimTriangularLinearFEMCalculator.class, "Nichtlinear", "Dreiecke1", "Linear", 2);
    }

    @Test
    public void nonLinearSimulationQuadraticTriangles() {
        // "Dreiecke1" still yields the quadratic triangle class, because the factory treats both
        // triangle mesh names alike.
        assertBeamCarriesItsLoad(NLSimTriangularQuadraticFEMCalculator.class, "Nichtlinear", "Dreiecke1", "Quadratisch", 1);
    }

    @Test
    public void nonLinearSimulationLinearQuads() {
        assertBeamCarriesItsLoad(NLSimQuadLinearFEMCalculator.class, "Nichtlinear", "Vierecke1", "Linear", 1);
    }

    @Test
    public void nonLinearSimulationQuadraticQuads() {
        assertBeamCarriesItsLoad(NLSimQuadQuadraticFEMCalculator.class, "Nichtlinear", "Vierecke1", "Quadratisch", 1);
    }

    /** Both linear solvers report an unsupported body to their observers and fail. */
    @Test
    public void withoutSupportsTheSolversReportAnError() {
        String[] formFunctions = {"Linear", "Quadratisch"};
        for (int i = 0; i < formFunctions.length; i++) {
            // Each pass uses a fresh unsupported beam with a linear simulation, once per form
            // function.
            FiniteElementsCalculator calculator = calculator(beam(false), "Linear", "Dreiecke1", formFunctions[i], 1);
            final ArrayList<StatusMessage> messages = new ArrayList<StatusMessage>();
            // The observer collects every notification; calculate must return false and send
            // exactly one StatusMessage headed "Fehler".
            calculator.registerObserver(new Observer() {
                public void update(Object o) {
                    messages.add((StatusMessage) o);
                }
            });
            assertFalse(calculator.calculate());
            assertEquals(1, messages.size());
            assertEquals("Fehler", messages.get(0).getHead());
        }
    }

    @Test
    public void exportForPlottingWritesTheOctaveFiles() throws Exception {
        File folder = new File("/home/user/workspace/emacs/octave/temp");
        // The folder is created before the export so that the files checked below can be written
        // into it.
        folder.mkdirs();
        FiniteElementsCalculator calculator = assertBeamCarriesItsLoad(LinearSimTriangularQuadraticFEMCalculator.class, "Linear", "Dreiecke1", "Quadratisch", 1);
        calculator.exportForPlotting();
        // every 10th column and every 4th row of the 80 x 30 body
        assertEquals(8, Files.readAllLines(new File(folder, "x.txt").toPath()).size());
        assertEquals(8, Files.readAllLines(new File(folder, "y.txt").toPath()).size());
        java.util.List<String> ux = Files.readAllLines(new File(folder, "ux.txt").toPath());
        assertEquals(8, ux.size());
        // The first ux row holds eight space-separated values, so each file forms an 8 by 8 table.
        assertEquals(8, ux.get(0).trim().split(" ").length);
        assertEquals(8, Files.readAllLines(new File(folder, "uy.txt").toPath()).size());
    }
}
