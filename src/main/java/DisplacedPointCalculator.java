/**
 * Moves a point by its calculated displacement times a scaling factor.
 */
public class DisplacedPointCalculator implements Transform {
    private ChangedStateCalculator calculator = null;
    private double scaling = 1;

    public DisplacedPointCalculator(ChangedStateCalculator calculator, double scaling) {
        this.calculator = calculator;
        this.scaling = scaling;
    }

    /**
     * Returns null where the calculator has no displacement.
     */
    public double[] transform(double x, double y) {
        double[] displacement = calculator.getXYDisplacement(x, y);
        if (displacement == null) {
            return null;
        }
        return new double[]{x + scaling * displacement[0], y + scaling * displacement[1]};
    }
}
