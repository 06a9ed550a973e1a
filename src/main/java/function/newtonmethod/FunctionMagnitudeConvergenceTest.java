package function.newtonmethod;

/**
 * Converged when the magnitude of the function's value at the current iterate is below the
 * tolerance.
 */
public class FunctionMagnitudeConvergenceTest {

    private NewtonMethod method = null;
    private double tolerance = 1e-6;
    private boolean verbose = true;

    public FunctionMagnitudeConvergenceTest(NewtonMethod method) {
        this.method = method;
    }

    public FunctionMagnitudeConvergenceTest(NewtonMethod method, double tolerance) {
        this(method);
        this.tolerance = tolerance;
    }

    /**
     * Verbose, the test prints the magnitude at each iteration.
     */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    boolean hasConverged() {
        double magnitude = method.value.normF();
        if (verbose) {
            System.out.println("|f(x)| = " + magnitude);
        }
        return magnitude < tolerance;
    }
}
