/*
 * Runs several classes' main methods through reflection, captures what they print and compares the
 * whitespace-separated tokens with fixed values.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The demo mains print what their comments say.
 */
public class DemoMainsTest {

    private static String[] printedBy(Class demo) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, so a main that throws still
        // leaves the console stream in place for later calls.
        System.setOut(new PrintStream(printed, true));
        try {
            // The array is cast to Object so that invoke passes it as the single String[] argument
            // instead of spreading it as varargs.
            demo.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        } finally {
            System.setOut(out);
        }
        // Splitting on runs of whitespace turns all printed lines and columns into one flat list
        // of tokens.
        return printed.toString().trim().split("\\s+");
    }

    @Test
    public void demosPrintTheirResults() throws Exception {
        assertEquals("1.00 0.00 0.00 1.00", String.join(" ", printedBy(test.class)));
        assertEquals(0.03, Double.parseDouble(printedBy(GridTriangle.class)[0]), 1e-3);
        assertEquals("-1.0", printedBy(GridQuad.class)[0]);
        assertEquals("0.50 -1.00", String.join(" ", printedBy(LinearQuadShapeFunction.class)));
        assertEquals("4.000000", printedBy(QuadGaussIntegrator.class)[0]);
        String[] stresses = printedBy(NLSimFiniteElementsCalculator.class);
        assertEquals("two stress vectors of three entries", 6, stresses.length);
        // C times the Green-Lagrange strain (1.5, 0.5, 2 * 0.5), for E = 100 and nu = 0.4
        assertEquals("202.38 130.95 71.43", stresses[3] + " " + stresses[4] + " " + stresses[5]);
        String[] nu = printedBy(NLSimQuadQuadraticFEMCalculator.class);
        // 36 tokens read as 2 rows of 18, so index 18 + 5 is the second row's sixth column.
        assertEquals("2 x 18 matrix", 36, nu.length);
        // only the node at (1,-1), columns 4 and 5, is 1
        assertEquals("1.00", nu[4]);
        assertEquals("1.00", nu[18 + 5]);
    }
}
