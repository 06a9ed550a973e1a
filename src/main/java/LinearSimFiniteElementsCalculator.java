/*
 * Computes plane linear-elastic displacements and stresses over a mesh, leaving the element
 * Jacobian, system sizes and integration rule to subclasses. getB differentiates the superclass
 * shape functions numerically and maps them to global strains through the inverse Jacobian. getKe
 * integrates B^T C B det(Jx) with the subclass integrator. createDisplacementVector assembles
 * every element matrix, rewrites the columns of supported degrees of freedom, loads nodal forces
 * and stores the solution, which getStress reads, so it must succeed before stresses are
 * requested.
 */
import Jama.Matrix;

import function.Function;

import java.util.Iterator;

public abstract class LinearSimFiniteElementsCalculator extends FiniteElementsCalculator {

    private BodyModel model = null;
    private GridGenerator gridGenerator = null;

    public LinearSimFiniteElementsCalculator(BodyModel bodyModel, GridGenerator gridGenerator, double dPoisson, double dEmodul) {
        super(bodyModel, gridGenerator, dPoisson, dEmodul);
        model = bodyModel;
        this.gridGenerator = gridGenerator;
    }

    /**
     * getB reads the inverse as if rows are x, y and columns ksi1, ksi2.
     */
    public abstract Matrix getJx(Matrix ksi, GridElement element);

    public abstract int getConstitutiveMatrixSize();

    /**
     * Size of the assembly scratch array; map must return indices below it.
     */
    public abstract int getMaxConstitutiveMatrixSize();

    public abstract Integrator getIntegrator();

    /**
     * Gathers the element's 2 * getNuNumber displacements through map and returns C * B * delta at
     * the local point.
     */
    public Matrix getStress(Matrix ksi, GridElement element) {

        double[][] delta_ = new double[2 * getNuNumber()][1];

        for (int i = 0; i < 2 * getNuNumber(); ++i) {
            delta_[i][0] = getDisplacementVector().get(map(i, element), 0);
        }

        Matrix delta = new Matrix(delta_);
        Matrix sigma = getC().times(getB(ksi, element).times(delta));

        return sigma;
    }

    public Matrix getB(Matrix ksi, GridElement element) {

        // Shape function derivatives by central differences
        double h = 0.0000001;
        // A step of 1e-7 in each local direction gives central-difference derivatives of every
        // column of getNu.
        Matrix dksi1 = new Matrix(2, 1);
        dksi1.set(0, 0, h);
        dksi1.set(1, 0, 0);
        Matrix dksi2 = new Matrix(2, 1);
        dksi2.set(0, 0, 0);
        dksi2.set(1, 0, h);
        Matrix dNudksi1 = (getNu(ksi.plus(dksi1)).minus(getNu(ksi.minus(dksi1)))).times(1 / (2 * h));
        Matrix dNudksi2 = (getNu(ksi.plus(dksi2)).minus(getNu(ksi.minus(dksi2)))).times(1 / (2 * h));

        Matrix B = new Matrix(3, dNudksi1.getColumnDimension());
        Matrix invJx = getJx(ksi, element).inverse();

        for (int i = 0; i < dNudksi1.getColumnDimension(); ++i) {

            // Chain rule with invJx(0,0) = dksi1/dx and invJx(1,0) = dksi2/dx: row 0 is d/dx of
            // the x-component, row 1 d/dy of the y-component, row 2 the shear sum of d/dy of the
            // x-component and d/dx of the y-component.
            B.set(0, i, dNudksi1.get(0, i) * invJx.get(0, 0) + dNudksi2.get(0, i) * invJx.get(1, 0));
            B.set(1, i, dNudksi1.get(1, i) * invJx.get(0, 1) + dNudksi2.get(1, i) * invJx.get(1, 1));
            B.set(2, i, dNudksi1.get(0, i) * invJx.get(0, 1) + dNudksi2.get(0, i) * invJx.get(1, 1) + dNudksi1.get(1, i) * invJx.get(0, 0) + dNudksi2.get(1, i) * invJx.get(1, 0));
        }

        return B;
    }

    public Matrix getKe(GridElement element) {

        // Integrand B^T * C * B * det(Jx) of the element stiffness matrix
        class Ktemp implements Function {

            private GridElement element;

            public Ktemp(GridElement element) {
                this.element = element;
            }

            public Matrix call(Matrix ksi) {

                Matrix B = getB(ksi, element);
                Matrix Jx = getJx(ksi, element);

                // Multiplying by det(Jx) turns the integral over the reference square into one
                // over the element.
                return ((B.transpose()).times(getC().times(B))).times(Jx.det());
            }

            public Matrix jacobian(Matrix workPoint) {
                return null;
            }
        }

        return getIntegrator().integrate(new Ktemp(element));
    }

    public boolean createDisplacementVector() {

        double[][] K = new double[getMaxConstitutiveMatrixSize()][getMaxConstitutiveMatrixSize()];
        for (int i = 0; i < getMaxConstitutiveMatrixSize(); ++i) {
            for (int j = 0; j < getMaxConstitutiveMatrixSize(); ++j) {
                K[i][j] = 0;
            }
        }

        Iterator iter = gridGenerator.getGridElementIterator();

        for (; iter.hasNext();) {

            GridElement element = (GridElement) iter.next();
            Matrix Ke = getKe(element);

            for (int i = 0; i < 2 * getNuNumber(); ++i) {
                for (int j = 0; j < 2 * getNuNumber(); ++j) {
                    K[map(i, element)][map(j, element)] += Ke.get(i, j);
                }
            }
        }

        // Only the leading getConstitutiveMatrixSize rows and columns enter the solved system.
        Matrix KFinal = new Matrix(getConstitutiveMatrixSize(), getConstitutiveMatrixSize());

        for (int i = 0; i < getConstitutiveMatrixSize(); ++i) {
            for (int j = 0; j < getConstitutiveMatrixSize(); ++j) {
                KFinal.set(i, j, K[i][j]);
            }
        }
        
        // Bestimmen der festen Auflager

        for (int i = 0; i < model.getFestesAuflagerObjectList().size(); ++i) {

            // Degree of freedom 2n is the x displacement of grid point n, and 2n+1 is its y
            // displacement.
            int num = 2 * ((FestesAuflagerObject) model.getFestesAuflagerObjectList().get(i)).getGridPoint().getIndex();

            for (int k = 0; k < getConstitutiveMatrixSize(); ++k) {
                KFinal.set(k, num, 0);
                KFinal.set(k, num + 1, 0);
            }

            // With both columns cleared, these unknowns no longer act as displacements, which are
            // zero. They take the values that balance rows num and num+1, which are the support
            // reactions, the y one with opposite sign.
            KFinal.set(num, num, -1);
            KFinal.set(num + 1, num + 1, 1);
        }
     
        // Bestimmen der verschieblichen Auflager

        for (int i = 0; i < model.getVerschieblichesAuflagerObjectList().size(); ++i) {

            int num = 2 * ((VerschieblichesAuflagerObject) model.getVerschieblichesAuflagerObjectList().get(i)).getGridPoint().getIndex();
            double theta = ((VerschieblichesAuflagerObject) model.getVerschieblichesAuflagerObjectList().get(i)).getAngle();

            // Within 0.02 rad of vertical, tan(theta) grows without bound, so only the x column is
            // cleared and the x displacement is fixed.
            if (Math.abs(Math.PI / 2 - Math.abs(theta)) < 0.02 || Math.abs(3 * Math.PI / 2 - Math.abs(theta)) < 0.02) {
                for (int k = 0; k < getConstitutiveMatrixSize(); ++k) {
                    KFinal.set(k, num, 0);
                }
                if (theta > 0) {
                    KFinal.set(num, num, -1);
                } else {
                    KFinal.set(num, num, 1);
                }
            } else {
                // Otherwise uy = tan(theta) * ux folds column num+1 into column num. Column num+1
                // is then reused for a reaction along (-sin theta, cos theta). For theta = 0,
                // column num is unchanged and row num+1 gets a vertical reaction.
                for (int k = 0; k < getConstitutiveMatrixSize(); ++k) {
                    KFinal.set(k, num, KFinal.get(k, num) + Math.tan(theta) * KFinal.get(k, num + 1));
                    KFinal.set(k, num + 1, 0);
                }
                KFinal.set(num, num + 1, -Math.sin(theta));
                KFinal.set(num + 1, num + 1, Math.cos(theta));
            }

            System.out.println("th " + theta * 180 / Math.PI);
        }

        Matrix F = new Matrix(getConstitutiveMatrixSize(), 1);

        for (int i = 0; i < model.getForceObjectList().size(); ++i) {
            int num = 2 * ((ForceObject) model.getForceObjectList().get(i)).getGridPoint().getIndex();
            // A later force on the same grid point overwrites an earlier one rather than adding to
            // it.
            F.set(num, 0, ((ForceObject) model.getForceObjectList().get(i)).getXComponent());
            F.set(num + 1, 0, ((ForceObject) model.getForceObjectList().get(i)).getYComponent());
            
            System.out.println("Fx" + ((ForceObject) model.getForceObjectList().get(i)).getXComponent());
            System.out.println("Fy" + -((ForceObject) model.getForceObjectList().get(i)).getYComponent());
        }

        // If solve throws, observers are notified and the stored displacements are not replaced.
        try {
            setDisplacementVector(solve(KFinal, F));
        } catch (Exception e) {
            notifyObservers(new StatusMessage("Fehler", "Beim Lösen des Systems ist ein Fehler enstanden.\nEntweder ist das System nicht im Gleichgewicht oder für die angegebene\nElementgröße würde das Gitter zu fehlerhaften Ergebnissen führen."));
            return false;
        }

        return true;
    }
}
