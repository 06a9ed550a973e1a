/*
 * Supplies the element-level pieces of a linear plane finite element model on six-node quadratic
 * triangles: the shape function matrix, the strain-displacement matrix, the Jacobian and the
 * inverse coordinate mapping. Local-to-global index numbering and the system sizes are passed
 * through to a QuadraticMap built from the grid generator. Geometry comes from
 * LinearTriangularShapeFunction, so the triangle keeps straight edges while the displacements vary
 * quadratically. gettB and getNu order their twelve columns as (u, v) pairs of the same six nodes,
 * and map translates these twelve local indices.
 */
import Jama.Matrix;

public class LinearSimTriangularQuadraticFEMCalculator extends LinearSimFiniteElementsCalculator
{
    /**
     * Numbering strategy, assigned once in the constructor and read by the three delegating
     * methods below.
     */
    private MapFunction map = null;

    public LinearSimTriangularQuadraticFEMCalculator(BodyModel bmBody,
                    GridGenerator ggGridGenerator,
                    double dPoisson, double dEmodul)
    {
        super(bmBody, ggGridGenerator, dPoisson, dEmodul);
        // map stays null until this line, so map, getConstitutiveMatrixSize and
        // getMaxConstitutiveMatrixSize only work once construction has finished.
        map = new QuadraticMap(ggGridGenerator);
    }

    public int map(int iIndex, GridElement element)
    {
        return map.map(iIndex, element);
    }

    public int getConstitutiveMatrixSize()
    {
        return map.getConstitutiveMatrixSize();
    }

    public int getMaxConstitutiveMatrixSize()
    {
        return map.getMaxConstitutiveMatrixSize();
    }

    /**
     * A new integrator object is returned on every call; none is cached.
     */
    public Integrator getIntegrator()
    {
        return new TriangularGaussIntegrator();
    }

    /**
     * The Jacobian of the affine triangle map does not depend on ksiVector, so every integration
     * point gets the same matrix.
     */
    public Matrix getJx(Matrix ksiVector, GridElement element)
    {
        return LinearTriangularShapeFunction.getJ(ksiVector, element);
    }


    /**
     * del (Nu) / del (ksi) *  ->    del (ksi) / del (x) )^T
     * Es gilt nur für LinearTriangular, da nur hier die Jacobi Matrix konstant ist.
     */
    public Matrix gettB(Matrix ksiVector, GridElement element)
    {
        // ksi and eta are area coordinates of the point; the third coordinate, 1 - ksi - eta, is
        // folded into the corner and midside terms below.
        double ksi = ksiVector.get(0, 0),
               eta = ksiVector.get(1, 0);

        /*
         * Inverse der Jacobimatrix: Ableitungen von ksi und eta nach x und y
         */
        Matrix j = LinearTriangularShapeFunction.getJ(ksiVector, element).inverse();

        // Rows are exx, eyy and the engineering shear gamma xy, and each column pair belongs to
        // one node of getNu. Every entry is dN/dksi times j(0,*) plus dN/deta times j(1,*),
        // because the inverse Jacobian holds dksi/dx, dksi/dy in row 0 and deta/dx, deta/dy in row
        // 1. Example for node 1, N = 2ksi^2 - ksi: dN/dksi = 4ksi - 1 and dN/deta = 0, which gives
        // j(0,0)(4ksi - 1) for exx. The shear row repeats the x and y entries with the columns
        // swapped.
        double[][] d = {{
                                      j.get(0, 0) * (-1 + 4 * ksi),
                                      0,
                                      (4 * j.get(1, 0) * ksi + 4 * j.get(0, 0) * eta),
                                      0,
                                      (j.get(1, 0) * (-1 + 4 * eta)),
                                      0,
                                      (j.get(1, 0) * (4 - 4 * ksi - 8 * eta) - 4 * j.get(0, 0) * eta),
                                      0,
                                      (j.get(0, 0) * (-3 + 4 * ksi + 4 * eta) + j.get(1, 0) * (-3 + 4 * ksi + 4 * eta)),
                                      0,
                                      ( -4 * j.get(1, 0) * ksi + j.get(0, 0) * (4 - 8 * ksi - 4 * eta)),
                                      0
                              },
                              {                    0,
                                      j.get(0, 1) * (-1 + 4 * ksi),
                                      0,
                                      (4 * j.get(1, 1) * ksi + 4 * j.get(0, 1) * eta),
                                      0,
                                      (j.get(1, 1) * (-1 + 4 * eta)),
                                      0,
                                      (j.get(1, 1) * (4 - 4 * ksi - 8 * eta) - 4 * j.get(0, 1) * eta),
                                      0,
                                      (j.get(0, 1) * (-3 + 4 * ksi + 4 * eta) + j.get(1, 1) * (-3 + 4 * ksi + 4 * eta)),
                                      0,
                                      ( -4 * j.get(1, 1) * ksi + j.get(0, 1) * (4 - 8 * ksi - 4 * eta))
                              },
                              {       j.get(0, 1) * (-1 + 4 * ksi),
                                      j.get(0, 0) * (-1 + 4 * ksi),
                                      (4 * j.get(1, 1) * ksi + 4 * j.get(0, 1) * eta),
                                      (4 * j.get(1, 0) * ksi + 4 * j.get(0, 0) * eta),
                                      (j.get(1, 1) * (-1 + 4 * eta)),
                                      (j.get(1, 0) * (-1 + 4 * eta)),
                                      (j.get(1, 1) * (4 - 4 * ksi - 8 * eta) - 4 * j.get(0, 1) * eta),
                                      (j.get(1, 0) * (4 - 4 * ksi - 8 * eta) - 4 * j.get(0, 0) * eta),
                                      (j.get(0, 1) * (-3 + 4 * ksi + 4 * eta) + j.get(1, 1) * (-3 + 4 * ksi + 4 * eta)),
                                      (j.get(0, 0) * (-3 + 4 * ksi + 4 * eta) + j.get(1, 0) * (-3 + 4 * ksi + 4 * eta)),
                                      ( -4 * j.get(1, 1) * ksi + j.get(0, 1) * (4 - 8 * ksi - 4 * eta)),
                                      ( -4 * j.get(1, 0) * ksi + j.get(0, 0) * (4 - 8 * ksi - 4 * eta))
                              }};

        return new Matrix(d);
    }

    /**
     * The affine map is inverted directly, so a point outside the triangle yields ksi or eta
     * outside [0, 1] rather than an error.
     */
    public Matrix getKsiVector(double x, double y, GridElement element)
    {
        return LinearTriangularShapeFunction.getKsiVector(x, y, element);
    }


    public Matrix getNu(Matrix ksiVector)
    {
        // The polynomials fix this node order: vertex p[0] (ksi = 1), midside p[0]-p[1] (ksi = eta
        // = .5), vertex p[1] (eta = 1), midside p[1]-p[2] (eta = .5), vertex p[2] (ksi = eta = 0),
        // midside p[2]-p[0] (ksi = .5). Each function is 1 at its own node and 0 at the other
        // five. For example, at ksi = 1, eta = 0 the first gives -1 + 2 = 1 and the fifth gives 1
        // - 3 + 2 = 0. All six always sum to 1.
        double ksi = ksiVector.get(0, 0);
        double eta = ksiVector.get(1, 0);

        //quadratische Dreiecksverschiebungen
        double[][] d = {
                {
                        -1 * ksi + 2 * ksi * ksi,
                        0,
                        4 * ksi * eta,
                        0,
                        -1 * eta + 2 * eta * eta,
                        0,
                        (4 * eta - 4 * ksi * eta - 4 * eta * eta),
                        0,
                        (1 - 3 * ksi + 2 * ksi * ksi - 3 * eta + 4 * ksi * eta + 2 * eta * eta),
                        0,
                        (4 * ksi - 4 * ksi * ksi - 4 * ksi * eta),
                        0
                        },
                {
                        0,
                        -1 * ksi + 2 * ksi * ksi,
                        0,
                        4 * ksi * eta,
                        0,
                        -1 * eta + 2 * eta * eta,
                        0,
                        (4 * eta - 4 * ksi * eta - 4 * eta * eta),
                        0,
                        (1 - 3 * ksi + 2 * ksi * ksi - 3 * eta + 4 * ksi * eta + 2 * eta * eta),
                        0,
                        (4 * ksi - 4 * ksi * ksi - 4 * ksi * eta)
                        }
        };

        // Row 0 interpolates u from the even columns of the element displacement vector, and row 1
        // interpolates v from the odd columns.
        return new Matrix(d);
    }

    public int getNuNumber()
    {
        // Six nodes, matching the twelve columns of getNu and gettB.
        return 6;
    }
}
