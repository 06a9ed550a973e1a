package function.newtonmethod;

import Jama.Matrix;

import function.Function;

import java.util.ArrayList;

/**
 * Stores the Function it is built with.
 */
public class NewtonMethod {

  Function function = null;

  /** Newton steps before roots() gives up and returns the last iterate. */
  static final int MAX_ITERATIONS = 50;

  private Matrix start = null;
  private ArrayList<FunctionMagnitudeConvergenceTest> convergenceTests = new ArrayList<FunctionMagnitudeConvergenceTest>();

  /** The current iterate and the function's value there, read by the convergence tests. */
  Matrix current = null;
  Matrix value = null;

  public NewtonMethod(Function function) {
    this.function = function;
  }

  public NewtonMethod(Function function, Matrix start) {
    this(function);
    this.start = start;
  }

  public void addConvergenceTest(FunctionMagnitudeConvergenceTest test) {
    convergenceTests.add(test);
  }

  /**
   * Newton's method from the start vector with the function's own jacobian, until every added
   * test reports convergence or MAX_ITERATIONS steps are done.
   */
  public Matrix roots() {
    current = start.copy();
    for (int i = 0; i < MAX_ITERATIONS; i++) {
      value = function.call(current);
      if (hasConverged()) {
        return current;
      }
      current = current.minus(function.jacobian(current).solve(value));
    }
    return current;
  }

  private boolean hasConverged() {
    boolean converged = !convergenceTests.isEmpty();
    for (int i = 0; i < convergenceTests.size(); i++) {
      converged &= convergenceTests.get(i).hasConverged();
    }
    return converged;
  }

}
