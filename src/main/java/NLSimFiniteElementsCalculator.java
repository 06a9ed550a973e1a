/*
 * Abstract base for geometrically nonlinear plane finite elements. From the element displacements
 * it builds the deformation gradient F, the Green-Lagrange strain, the second Piola-Kirchhoff
 * stress and a per-element internal-force vector. Subclasses supply the shape functions (getNu,
 * getNuNumber), the index map and the geometry Jacobian. Shape derivatives are taken numerically
 * from getNu, so subclasses provide only values. createDisplacementVector solves through
 * NLSimResiduum and Newton's method while stepping the load factor up to 1, and the stress methods
 * then read the stored displacement vector.
 */
import Jama.Matrix;

import function.newtonmethod.FunctionMagnitudeConvergenceTest;

import java.util.Iterator;

/**
 *  Erzeugt die Deformationsgradiententensoren
 *  und die 2. Piola Kirchhof Spannungen
 */

public abstract class NLSimFiniteElementsCalculator extends FiniteElementsCalculator
{
    /**
     * Copies of the constructor arguments, kept for the NLSimResiduum built in
     * createDisplacementVector.
     */
    private BodyModel model = null;
    private GridGenerator gridGenerator = null;
    /**
     * Number of load increments. A value of 0 makes the increment infinite, so the stepping loop
     * never runs and the solution stays at zero.
     */
    private int iSteps = 0;
    private double dEmodul, dPoisson;

    public static void main(String[] args)
    {
        // Hand check on the unit right triangle using the six-entry test displacement; both stress
        // results print to standard output.
        GridPoint g0 = new GridPoint(1.0, 0.0, 0);
        GridPoint g1 = new GridPoint(0.0, 1.0, 1);
        GridPoint g2 = new GridPoint(0.0, 0.0, 2);

        GridTriangle gtr = new GridTriangle(g1, g2, g0);
        NLSimTriangularLinearFEMCalculator fem = new NLSimTriangularLinearFEMCalculator(null, null, .4, 100, 1);
        fem.createTestVector();
        fem.getStress(new Matrix(2, 1, .3), gtr).print(0, 2);


        fem.getKirchhofStress(new Matrix(2, 1, .3), gtr).print(0, 2);
    }

    public NLSimFiniteElementsCalculator(BodyModel model,
                                         GridGenerator ggGridGenerator,
                                         double dPoisson, double dEmodul, int iSteps)
    {
        super(model, ggGridGenerator, dPoisson, dEmodul);
        this.model = model;
        this.gridGenerator = ggGridGenerator;
        this.dPoisson = dPoisson;
        this.dEmodul = dEmodul;
        this.iSteps = iSteps;
    }

    public abstract Matrix getJx(Matrix ksiVector, GridElement element);

    public abstract int getConstitutiveMatrixSize();

    public abstract int getMaxConstitutiveMatrixSize();

    public abstract Integrator getIntegrator();

    /**
     * Integrates B_L^T (F S) det J over the reference element, where S = getC() times E is the
     * second Piola-Kirchhoff stress computed from the Green-Lagrange strain. The result has one
     * entry per local degree of freedom, 2 * getNuNumber().
     */
    public Matrix getRe(final GridElement element, final Matrix u)
    {
        // Integrand the integrator evaluates at each point; element and u are captured when it is
        // constructed.
        class Rtemp implements function.Function
        {
            private GridElement element;
            private Matrix u = null;

            public Rtemp(GridElement element, Matrix u)
            {
                this.element = element;
                this.u = u;
            }

            public Matrix call(Matrix ksiEtaVector)
            {
                Matrix F = getF(ksiEtaVector, element, u);
                // E = (F^T F - I) / 2. The Voigt vector below stores exx, eyy and 2 exy, so the
                // shear uses the engineering convention.
                Matrix Etensor = F.transpose().times(F).minus(Matrix.identity(2, 2)).times(.5);
                Matrix E = new Matrix(3, 1);
                E.set(0, 0, Etensor.get(0, 0));
                E.set(1, 0, Etensor.get(1, 1));
                E.set(2, 0, 2 * Etensor.get(1, 0));

                // FMatrix times S gives the first Piola-Kirchhoff entries in the order P11, P22,
                // P12, P21, which matches the rows of getBl.
                return
                        getBl(ksiEtaVector, element).transpose()
                        .times(
                        getFMatrix(ksiEtaVector, element, u).times(
                        getC()
                        .times(E))).times(getJx(ksiEtaVector, element).det());
            }

            public Matrix jacobian(Matrix x)
            {
                return null;
            }
        }
        return getIntegrator().integrate(new Rtemp(element, u));
    }

    public Matrix[] getNuxy(Matrix ksiVector, GridElement element)
    {
        // Central differences with this step give dN/dksi and dN/deta with error of order d^2, for
        // any getNu a subclass supplies.
        double d = 1e-07;
        Matrix m0 = new Matrix(2, 1), m1 = new Matrix(2, 1);
        m0.set(0, 0, d);
        m0.set(1, 0, 0);

        m1.set(0, 0, 0);
        m1.set(1, 0, d);

        Matrix nux = getNu(ksiVector.plus(m0)).minus(getNu(ksiVector.minus(m0))).times(1 / (2 * d));
        Matrix nuy = getNu(ksiVector.plus(m1)).minus(getNu(ksiVector.minus(m1))).times(1 / (2 * d));

        Matrix nuv[] = new Matrix[2];

        // The inverse Jacobian holds dksi/dx, dksi/dy in row 0 and deta/dx, deta/dy in row 1.
        // nuv[0] therefore becomes dN/dx and nuv[1] becomes dN/dy, each 2 x 2n like getNu.
        Matrix dxdksi = getJx(ksiVector, element).inverse();

        nuv[0] = nux.times(dxdksi.get(0, 0)).plus(nuy.times(dxdksi.get(1, 0)));
        nuv[1] = nux.times(dxdksi.get(0, 1)).plus(nuy.times(dxdksi.get(1, 1)));
        return nuv;
    }

    /**
     * Rearranges F so that multiplying by the Voigt stress (S11, S22, S12) gives F S as (P11, P22,
     * P12, P21). For example, row 0 is F00 S11 + F01 S12.
     */
    public Matrix getFMatrix(Matrix ksiVector, GridElement element, Matrix displacement)
    {
        Matrix m = getF(ksiVector, element, displacement);
        double[][] d = {{ m.get(0, 0), 0, m.get(0, 1)},
                        { 0, m.get(1, 1), m.get(1, 0)},
                        { 0, m.get(0, 1), m.get(0, 0)},
                        { m.get(1, 0), 0, m.get(1, 1)}};

        return new Matrix(d);
    }

    /**
     * Uses the same 11, 22, 12, 21 order as getBl, so the vector equals (1, 1, 0, 0) plus getBl
     * times the element displacements.
     */
    public Matrix getFVector(Matrix ksiVector, GridElement element, Matrix displacement)
    {
        Matrix m = getF(ksiVector, element, displacement);
        double[][] d = {{ m.get(0, 0)},
                        { m.get(1, 1)},
                        { m.get(0, 1)},
                        { m.get(1, 0)}};

        return new Matrix(d);
    }

    public Matrix getF(Matrix ksiVector, GridElement element, Matrix displacement)
    {
        // Gathers the element's 2 * getNuNumber() entries from the global vector through map, so
        // displacement needs a row for every index map can return.
        Matrix k = new Matrix(2 * getNuNumber(), 1);
        for(int i = 0; i < 2 * getNuNumber(); i++)
        {
            k.set(i, 0, displacement.get(
                            map(i, element), 0));
        }

        Matrix ableitungenXY[] = getNuxy(ksiVector, element);

        Matrix x[] = new Matrix[2];

        // x[0] = (du/dx, dv/dx) and x[1] = (du/dy, dv/dy), so F = I + grad u with F(i,j) = d u_i /
        // d x_j.
        x[0] = ableitungenXY[0].times(k);
        x[1] = ableitungenXY[1].times(k);

        Matrix F = new Matrix(2, 2);
        F.set(0, 0, 1 + x[0].get(0, 0));
        F.set(1, 0, x[0].get(1, 0));

        F.set(0, 1, x[1].get(0, 0));
        F.set(1, 1, 1 + x[1].get(1, 0));

        return F;
    }

    public Matrix getBl(Matrix ksiVector, GridElement element)
    {
        // Multiplied by the element displacements, the rows give du/dx, dv/dy, du/dy and dv/dx.
        // Row 0 takes the u row of dN/dx, row 1 the v row of dN/dy, row 2 the u row of dN/dy, and
        // row 3 the v row of dN/dx.
        Matrix ableitungenXY[] = getNuxy(ksiVector, element);

        Matrix ableitungen = new Matrix(4, ableitungenXY[0].getColumnDimension());

        for(int i = 0; i < ableitungen.getColumnDimension(); i++)
            ableitungen.set(0, i, ableitungenXY[0].get(0, i));
        for(int i = 0; i < ableitungen.getColumnDimension(); i++)
            ableitungen.set(1, i, ableitungenXY[1].get(1, i));
        for(int i = 0; i < ableitungen.getColumnDimension(); i++)
            ableitungen.set(2, i, ableitungenXY[1].get(0, i));
        for(int i = 0; i < ableitungen.getColumnDimension(); i++)
            ableitungen.set(3, i, ableitungenXY[0].get(1, i));

        return ableitungen;
    }

    public boolean createTestVector()
    {
        // Six ones with entry 4 set to 0, sized for a three-node element, stored as the
        // displacement vector.
        Matrix displacement = new Matrix(6, 1, 1);
        displacement.set(4, 0, 0);
        setDisplacementVector(displacement);
        return true;
    }

    public boolean createDisplacementVector()
    {
        NLSimResiduum residuum = new NLSimResiduum(this, model, gridGenerator, dPoisson, dEmodul);
        residuum.setLoadFactor(1);

        // Calls map for each local index of each element before getConstitutiveMatrixSize is read;
        // the returned indices are not used here.
        Iterator elements = gridGenerator.getGridElementIterator();
        GridElement element;

        while(elements.hasNext())
        {
            element = (GridElement) elements.next();
            for(int i = 0; i < 2 * getNuNumber(); i++)
            {
                map(i, element);
            }
        }

        // Starts from zero displacement, and each Newton solve starts from the previous load
        // step's result.
        Matrix k = new Matrix(getConstitutiveMatrixSize(), 1, 0);

        // Example with iSteps = 10: ten additions of 0.1 reach 0.9999999999999999, the .99 check
        // turns that into exactly 1, and the next addition ends the loop.
        double inc = 1. / iSteps;
        for(double d = inc; d <= 1; d += inc)
        {
            if(d >= .99) d = 1;
            System.out.print("\nLoadfactor: ");
            System.out.println(d);

            residuum.setLoadFactor(d);
            function.newtonmethod.NewtonMethod z1 = new function.newtonmethod.NewtonMethod(residuum, k);
            z1.addConvergenceTest(new FunctionMagnitudeConvergenceTest(z1));
            k = z1.roots();
        }

        setDisplacementVector(k);
        return true;
    }

    public Matrix getStress(Matrix ksiVector, GridElement element)
    {
        // Needs a stored displacement vector, set by createDisplacementVector or createTestVector.
        Matrix F = getF(ksiVector, element, getDisplacementVector());
        // Euler-Almansi strain, (I - (F F^T)^-1) / 2, is put into the same Voigt form as in getRe
        // before multiplying by getC().
        Matrix Etensor = Matrix.identity(2, 2).minus(F.times(F.transpose()).inverse()).times(.5);

        Matrix E = new Matrix(3, 1);
        E.set(0, 0, Etensor.get(0, 0));
        E.set(1, 0, Etensor.get(1, 1));
        E.set(2, 0, 2 * Etensor.get(1, 0));
        return getC().times(E);
    }

    public Matrix getKirchhofStress(Matrix ksiVector, GridElement element)
    {
        Matrix F = getFMatrix(ksiVector, element, getDisplacementVector());

        // FMatrix^T times FVector gives (F^T F)11, (F^T F)22 and 2 (F^T F)12; the first entry, for
        // example, is F00^2 + F10^2. Subtracting (1, 1, 0) and halving gives the Green-Lagrange
        // Voigt strain of getRe, so the result is the second Piola-Kirchhoff stress.
        return getC().times(F.transpose().times(getFVector(ksiVector, element, getDisplacementVector()))
                .minus(new Matrix(new double[][]{{1}, {1}, {0}}))
                .times(.5));
    }
}
