/*
 * Evaluates the nonlinear finite-element residual for a displacement vector and offers it, with a
 * numerically built jacobian, through function.Function so a root finder can drive it. call
 * assembles each element's internal force vector from the calculator's getRe, subtracts the
 * applied point loads scaled by the load factor, and treats support degrees of freedom specially:
 * their input entries hold reaction forces, not displacements. Those entries are swapped out
 * before assembly and written back afterwards. Call setLoadFactor before call to apply any load,
 * since the factor starts at 0.
 */
import Jama.Matrix;

import function.NumericalJacobianCalculator;

import java.util.Iterator;

public class NLSimResiduum implements function.Function {

  private BodyModel model = null;
  private GridGenerator gridGenerator = null;
  private double dPoisson = 0;
  private double dEmodul = 0;
  /**
   * Multiplies every force object's components in call; while it is 0 the residual contains no
   * applied load.
   */
  private double dLoadFactor = 0;
  private NLSimFiniteElementsCalculator femCalculator = null;

  public NLSimResiduum(NLSimFiniteElementsCalculator femCalculator,
    BodyModel model,
    GridGenerator gridGenerator,
    double dPoisson,
    double dEmodul) {
    this.model = model;
    this.gridGenerator = gridGenerator;
    this.dPoisson = dPoisson;
    this.dEmodul = dEmodul;
    this.femCalculator = femCalculator;
  }

  public void setLoadFactor(double dLoadFactor) {
    this.dLoadFactor = dLoadFactor;
  }

  public Matrix call(Matrix displacementMatrix) {

    // Sized by the upper bound because with quadratic maps the real number of degrees of freedom
    // is only known once map has registered every midpoint during the assembly below.
    double forces[][] = new double[femCalculator.getMaxConstitutiveMatrixSize()][1];

    for (int i = 0; i < femCalculator.getMaxConstitutiveMatrixSize(); ++i) {
      forces[i][0] = 0;
    }

    Iterator gridElementIterator = gridGenerator.getGridElementIterator();

    // Each fixed support owns two slots, 2·pointIndex for x and the next one for y. The input
    // holds reactions there, so they are saved and zeroed and getRe sees the point as unmoved.
    double[] fixedReactions = new double[2 * model.getFestesAuflagerObjectList().size()];
    for (int l = 0; l < model.getFestesAuflagerObjectList().size(); ++l) {
      int i = 2 * ((FestesAuflagerObject) model.getFestesAuflagerObjectList().get(l)).getGridPoint().getIndex();
      fixedReactions[2 * l] = displacementMatrix.get(i, 0);
      fixedReactions[2 * l + 1] = displacementMatrix.get(i + 1, 0);
      displacementMatrix.set(i, 0, 0);
      displacementMatrix.set(i + 1, 0, 0);
    }
    double[] slidingReactions = new double[model.getVerschieblichesAuflagerObjectList().size()];
    for (int l = 0; l < model.getVerschieblichesAuflagerObjectList().size(); ++l) {
      int i = 2 * ((VerschieblichesAuflagerObject) model.getVerschieblichesAuflagerObjectList().get(l)).getGridPoint().
        getIndex();
      double angle = ((VerschieblichesAuflagerObject) model.getVerschieblichesAuflagerObjectList().get(l)).getAngle();
      // An angle within 0.02 rad of ±π/2 or ±3π/2 means a vertical slide: only x is held at zero
      // and the x slot carries the reaction. Otherwise the y slot carries the reaction and is
      // replaced by x·tan(angle), keeping the point on its slide line; for angle π/4 and x = 0.3
      // that y becomes 0.3.
      if ( (Math.abs(Math.PI / 2 - Math.abs(angle)) < 0.02) || (Math.abs(3 * Math.PI / 2 - Math.abs(angle)) < 0.02)) {
        slidingReactions[l] = displacementMatrix.get(i, 0);
        displacementMatrix.set(i, 0, 0);
      }
      else {
        slidingReactions[l] = displacementMatrix.get(i + 1, 0);
        displacementMatrix.set(i + 1, 0, displacementMatrix.get(i, 0) * Math.tan(angle));
      }
    }

    // Each element yields 2·getNuNumber local entries, and map turns local index i into a global
    // row, so a node shared by several elements sums all their contributions.
    while (gridElementIterator.hasNext()) {
      GridElement gridElement = (GridElement) gridElementIterator.next();
      Matrix subMat = femCalculator.getRe(gridElement, displacementMatrix);

      for (int i = 0; i < 2 * femCalculator.getNuNumber(); ++i) {
        forces[femCalculator.map(i, gridElement)][0] += subMat.get(i, 0);
      }
    }

    // Created only after assembly, since getConstitutiveMatrixSize can grow while map registers
    // new midpoint nodes.
    Matrix resiMatrix = new Matrix( (int) femCalculator.getConstitutiveMatrixSize(), 1);
    for (int i = 0; i < femCalculator.getConstitutiveMatrixSize(); ++i) {
      resiMatrix.set(i, 0, forces[i][0]);
    }

    // Loads enter with a minus sign, making the residual internal force minus load-factor-scaled
    // external force.
    for (int l = 0; l < model.getForceObjectList().size(); ++l) {
      ForceObject forceObject = (ForceObject) model.getForceObjectList().get(l);
      int i = 2 * forceObject.getGridPoint().getIndex();

      resiMatrix.set(i, 0, resiMatrix.get(i, 0) - dLoadFactor * forceObject.getXComponent());
      resiMatrix.set(i + 1, 0, resiMatrix.get(i + 1, 0) - dLoadFactor * forceObject.getYComponent());
    }

    // Puts the saved reactions back into the input and adds them to the equilibrium rows: the x
    // reaction is subtracted and the y reaction added.
    for (int l = 0; l < model.getFestesAuflagerObjectList().size(); ++l) {
      int i = 2 * ((FestesAuflagerObject) model.getFestesAuflagerObjectList().get(l)).getGridPoint().getIndex();
      displacementMatrix.set(i, 0, fixedReactions[2 * l]);
      displacementMatrix.set(i + 1, 0, fixedReactions[2 * l + 1]);
      resiMatrix.set(i, 0, resiMatrix.get(i, 0) - displacementMatrix.get(i, 0));
      resiMatrix.set(i + 1, 0, resiMatrix.get(i + 1, 0) + displacementMatrix.get(i + 1, 0));

    }

    for (int l = 0; l < model.getVerschieblichesAuflagerObjectList().size(); ++l) {
      int i = 2 * ((VerschieblichesAuflagerObject) model.getVerschieblichesAuflagerObjectList().get(l)).getGridPoint().
        getIndex();
      double angle = ( (VerschieblichesAuflagerObject) model.getVerschieblichesAuflagerObjectList().get(l)).getAngle();

      // Same angle test as before, so each support restores the slot it saved. For a vertical
      // slide the sign follows the angle: at π/2 the reaction is subtracted, at -π/2 added.
      if ( (Math.abs(Math.PI / 2 - Math.abs(angle)) < 0.02) || (Math.abs(3 * Math.PI / 2 - Math.abs(angle)) < 0.02)) {
        displacementMatrix.set(i, 0, slidingReactions[l]);
        if (angle > 0) {
          resiMatrix.set(i, 0, resiMatrix.get(i, 0) - displacementMatrix.get(i, 0));
        }
        else {
          resiMatrix.set(i, 0, resiMatrix.get(i, 0) + displacementMatrix.get(i, 0));
        }
      }
      else {
        displacementMatrix.set(i + 1, 0, slidingReactions[l]);
        // For an inclined slide the reaction is split by sin(angle), subtracted from the x row,
        // and cos(angle), added to the y row.
        resiMatrix.set(i, 0, resiMatrix.get(i, 0) - Math.sin(angle) * displacementMatrix.get(i + 1, 0));
        resiMatrix.set(i + 1, 0, resiMatrix.get(i + 1, 0) + Math.cos(angle) * displacementMatrix.get(i + 1, 0));
      }
    }

    return resiMatrix;
  }

  /**
   * Delegates to NumericalJacobianCalculator built around this object; no analytic derivative is
   * formed here.
   */
  public Matrix jacobian(Matrix input) {
    NumericalJacobianCalculator jacobianCal = new NumericalJacobianCalculator(this);
    return jacobianCal.jacobian(input);
  }

}
