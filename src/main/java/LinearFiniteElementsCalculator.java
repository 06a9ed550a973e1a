/*
 * Solves a plane linear finite element problem on a triangular grid and samples its results over
 * the body. calculate first runs createDisplacementVector, which assembles the global stiffness
 * matrix from the triangles and folds the fixed and sliding supports into it. That method then
 * solves against the nodal loads and writes the support reactions back to the model.
 * getExtremeStressValues then walks every integer point of the model's bounding box, finds its
 * triangle through updateContainigTriangle and getContainingTriangle, and stores the stresses and
 * the interpolated displacement for that point. The cached triangle, its node indices, corner
 * vector and inverse transform are state shared between those lookups and the stress loop, and the
 * getters only read what calculate filled.
 */
import Jama.Matrix;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ermittlung von Spannungen und Verzerrungen bei Scheibenbelastungen
 *
 */
public class LinearFiniteElementsCalculator extends FiniteElementsCalculator {

    /** Verschiebungsvektor */
    private Matrix displacementVector = null;

    /** Extremwerte der Spannungen */
    private double[][] extremeStressVector = {  {9.99999999E08, -9.99999999E08},
                                                {9.99999999E08, -9.99999999E08},
                                                {9.99999999E08, -9.99999999E08},
                                                {9.99999999E08, -9.99999999E08},
                                                {9.99999999E08, -9.99999999E08},
                                                {9.99999999E08, -9.99999999E08},
                                                {9.99999999E08, -9.99999999E08},
                                             };

    /** Feld des Körpers */
    private BodyModel model = null;

    /** Element-Raster */
    private GridGenerator gridGenerator = null;

    /**
     * Triangle that held the last located point; updateContainigTriangle keeps it and
     * getContainingTriangle tries its neighbours first, so a point in the same or an adjacent
     * triangle needs no full grid scan.
     */
    private GridTriangle currentTriangle = null;

    /** Transformationsvektoren */
    private int[] index = null;
    /**
     * Third corner of currentTriangle, the origin of the local coordinates; with transform it maps
     * a point x to ksi = transform·(x − x3Vector).
     */
    private Matrix x3Vector = null;

    /** Transfomationsmatrix */
    private Matrix transform = null;

    /** Verschiebungs und Spannungsmatrix für jeden Punkt im Scheibenkörper */
    private double[][][] displacementArray = null;
    /**
     * Indexed [x − left][y − top] per raster point: seven stress values (S11, S22, S12, the two
     * principal stresses, their half-difference and von Mises), or null where no result was
     * computed.
     */
    private double[][][] stressArray = null;


    /**
     * Konstruktor
     * @param bmodel Körpermodell
     * @param generator Element-Raster
     * @param poisson Querdehnzahl
     * @param emodul Elastizitätsmodul
     */
    public LinearFiniteElementsCalculator(BodyModel bmodel, GridGenerator generator, double poisson, double emodul) {

        // getC and solve used below are inherited, not declared in this class.
        super(bmodel,generator,poisson,emodul);
        model = bmodel;
        gridGenerator = generator;
        // Starts as a zero vector with two entries per grid point in the order x0, y0, x1, y1, …,
        // so getDisplacement returns zeros before calculate runs.
        displacementVector = new Matrix(2*gridGenerator.getGridPointCollectionSize(),1);

    }

    /**
     * Löst das System (samt Lagerkräften) und ermittelt danach die Spannungen
     * @return boolean Status
     */
    public boolean calculate() {
        // Stresses are derived from displacementVector, so the solve must succeed first; on
        // failure the observers have already been notified and no stresses are computed.
        if (!createDisplacementVector())
            return false;
        getExtremeStressValues();
        return true;
    }

    /**
     * Lokale Koordinaten des Punktes im Dreieck
     */
    public Matrix getKsiVector(double x, double y, GridElement element) {
        return LinearTriangularShapeFunction.getKsiVector(x, y, element);
    }

    /**
     * Konstante Spannungen S11, S22, S12 im Dreieck
     */
    public Matrix getStress(Matrix ksiVector, GridElement element) {
        // The inverse Jacobian turns local shape-function derivatives into global ones; they fill
        // B, whose rows give εxx, εyy and γxy over the six element degrees. Node 3's columns are
        // minus the sum of the others because its shape function is 1 − ksi − eta.
        Matrix invJ = LinearTriangularShapeFunction.getJ(ksiVector, element).inverse();
        double[][] BArray = {{invJ.get(0, 0), 0, invJ.get(1, 0), 0, -invJ.get(0, 0) - invJ.get(1, 0), 0},
                             {0, invJ.get(0, 1), 0, invJ.get(1, 1), 0, -invJ.get(0, 1) - invJ.get(1, 1)},
                             {invJ.get(0, 1), invJ.get(0, 0), invJ.get(1, 1), invJ.get(1, 0), -invJ.get(0, 1) - invJ.get(1, 1), -invJ.get(0, 0) - invJ.get(1, 0)}};
        Matrix d = new Matrix(6, 1);
        for (int i = 0; i < 6; i++) {
            // map turns local degree i (0..5: x and y of each of the three nodes) into the global
            // row of displacementVector.
            d.set(i, 0, displacementVector.get(map(i, element), 0));
        }
        // Result is a 3×1 vector S11, S22, S12 = C·B·d.
        return this.getC().times(new Matrix(BArray).times(d));
    }

    /**
     * Lineare Formfunktionen der drei Knoten
     */
    public Matrix getNu(Matrix ksiVector) {
        double ksi = ksiVector.get(0, 0), eta = ksiVector.get(1, 0);
        // Row 0 weights the x displacements and row 1 the y ones with N1 = ksi, N2 = eta, N3 = 1 −
        // ksi − eta; e.g. ksi 0.2 and eta 0.3 give weights 0.2, 0.3 and 0.5, summing to 1.
        return new Matrix(new double[][]{{ksi, 0, eta, 0, 1 - ksi - eta, 0}, {0, ksi, 0, eta, 0, 1 - ksi - eta}});
    }

    public int map(int iGrad, GridElement element) {
        // Even iGrad maps to 2·node index and odd to 2·node index + 1; e.g. iGrad 3 picks the
        // second node's y row. A new LinearMap is built on each call.
        return new LinearMap(gridGenerator).map(iGrad, element);
    }

    public int getNuNumber() {
        // Nodes per linear triangle, matching the three shape functions of getNu.
        return 3;
    }

    /**
         * Ermittlung des Verschiebungsvektors.
         * Rückgabewert false bedeutet daß das Gleichungssystem nicht gelöst werden konnte
     * @return boolean Status
         */
        public boolean createDisplacementVector() {

            // Both are sized 2n for n grid points. The stiffness matrix is a dense Jama matrix, so
            // its memory grows with n squared.
            Matrix forceVector = new Matrix(2*gridGenerator.getGridPointCollectionSize(),1);
                Matrix constitutiveMatrix = new Matrix(2*gridGenerator.getGridPointCollectionSize(),2*gridGenerator.getGridPointCollectionSize());


        // Bestimmung von K(F)
        Iterator iterator = gridGenerator.getGridElementIterator();
        // The cast requires every grid element to be a GridTriangle; any other element type raises
        // ClassCastException.
        while (iterator.hasNext()) {
            GridPoint[] gridpoints = ((GridTriangle) iterator.next()).getPoints();

            int[] index = new int[3];
            for (int j = 0; j < 3; j++) {
                index[j] = gridpoints[j].getIndex();
            }


            // Elementatrix...
            double[][] JArray = {{gridpoints[0].getX() - gridpoints[2].getX(), gridpoints[1].getX() - gridpoints[2].getX()},
                                 {gridpoints[0].getY() - gridpoints[2].getY(), gridpoints[1].getY() - gridpoints[2].getY()}};
            Matrix J = new Matrix(JArray);
            // J has the edge vectors from corner 3 to corners 1 and 2 as columns, so x = x3 +
            // J·(ksi, eta). A zero-area triangle makes inverse() throw a RuntimeException out of
            // this method, outside the try around the solve.
            Matrix invJ = J.inverse();
            double[][] BArray = {{invJ.get(0, 0), 0, invJ.get(1, 0), 0, -invJ.get(0, 0) - invJ.get(1, 0), 0},
                                 {0, invJ.get(0, 1), 0, invJ.get(1, 1), 0, -invJ.get(0, 1) - invJ.get(1, 1)},
                                 {invJ.get(0, 1), invJ.get(0, 0), invJ.get(1, 1), invJ.get(1, 0), -invJ.get(0, 1) - invJ.get(1, 1), -invJ.get(0, 0) - invJ.get(1, 0)}};
            // B does not vary over the triangle, so the stiffness integral reduces to Bᵀ·C·B times
            // det(J)/2, the signed triangle area.
            Matrix B = new Matrix(BArray);

            // Element-Steifigkeitsmatrix
            Matrix Ke = B.transpose().times(this.getC()).times(B).times(J.det() / 2);



            // Element-Steifigkeitsmatrix einbauen
            for (int iRow = 0; iRow < 3; iRow++) {
                for (int iColumn = 0; iColumn < 3; iColumn++) {

                    // Each node pair adds the 2×2 block of Ke at local rows 2·iRow and columns
                    // 2·iColumn into the global block at 2·index; e.g. node indices {4, 7, 1} send
                    // Ke(2, 4) to global (14, 2). Entries accumulate, so nodes shared by several
                    // triangles collect every contribution.
                    constitutiveMatrix.set(2 * index[iRow],
                                     2 * index[iColumn],
                                     Ke.get(2 * iRow, 2 * iColumn) + constitutiveMatrix.get(2 * index[iRow], 2 * index[iColumn]));

                    constitutiveMatrix.set(2 * index[iRow] + 1,
                                     2 * index[iColumn] + 1,
                                     Ke.get(2 * iRow + 1, 2 * iColumn + 1) + constitutiveMatrix.get(2 * index[iRow] + 1, 2 * index[iColumn] + 1));

                    constitutiveMatrix.set(2 * index[iRow] + 1,
                                     2 * index[iColumn],
                                     Ke.get(2 * iRow + 1, 2 * iColumn) + constitutiveMatrix.get(2 * index[iRow] + 1, 2 * index[iColumn]));

                    constitutiveMatrix.set(2 * index[iRow],
                                     2 * index[iColumn] + 1,
                                     Ke.get(2 * iRow, 2 * iColumn + 1) + constitutiveMatrix.get(2 * index[iRow], 2 * index[iColumn] + 1));

                }
            }

        }


        // Randbedingungen Festes Auflager
        for (int i = 0; i < model.getFestesAuflagerObjectList().size(); i++) {

            // Both columns of a fixed point are cleared and a diagonal entry is set, so the two
            // unknowns there become the support reaction components while the displacements are
            // held at zero. The −1 and +1 diagonal entries set each reaction's sign convention.
            int iColumn = 2 * ((FestesAuflagerObject) model.getFestesAuflagerObjectList().get(i)).getGridPoint().getIndex();

            for (int iRow = 0; iRow < 2 * gridGenerator.getGridPointCollectionSize(); iRow++) {
               constitutiveMatrix.set(iRow, iColumn, 0);
               constitutiveMatrix.set(iRow, iColumn + 1, 0);
            }
            constitutiveMatrix.set(iColumn, iColumn, -1);
            constitutiveMatrix.set(iColumn + 1, iColumn + 1, 1);

    }


    // Randbedingungen verschiebliches Auflager
        for (int i = 0; i < model.getVerschieblichesAuflagerObjectList().size(); i++) {

       int iColumn = 2 * ((VerschieblichesAuflagerObject) model.getVerschieblichesAuflagerObjectList().get(i)).getGridPoint().getIndex();
       double dAngle = ((VerschieblichesAuflagerObject) model.getVerschieblichesAuflagerObjectList().get(i)).getAngle();

       // Within 0.02 rad of ±90° or ±270°, where tan(angle) is unbounded, only the x column
       // becomes a reaction unknown, signed by the angle, and y stays free. E.g. angle 1.5708
       // gives |π/2 − 1.5708| < 0.02 and takes this branch.
       if (( 0.02 > Math.abs(Math.PI/2 - Math.abs(dAngle))) ||
                ( 0.02 > Math.abs(3*Math.PI/2 - Math.abs(dAngle))))
       {
            for (int iRow = 0; iRow < 2 * gridGenerator.getGridPointCollectionSize(); iRow++) {
               constitutiveMatrix.set(iRow, iColumn, 0);
           }
           if (dAngle > 0) {
                constitutiveMatrix.set(iColumn, iColumn, -1);
           }
           else {
                constitutiveMatrix.set(iColumn, iColumn, 1);
           }


       }
       else {
            for (int iRow = 0; iRow < 2 * gridGenerator.getGridPointCollectionSize(); iRow++) {
               // Otherwise the point may move only along the support direction, u_y =
               // tan(angle)·u_x. The y column is folded into the x column with factor tan(angle)
               // and then replaced by the reaction column (−sin, cos), so the y unknown becomes
               // the reaction magnitude. E.g. angle 0 gives tan 0 and entries (0, 1), so u_y stays
               // zero and the reaction acts purely in y.
               constitutiveMatrix.set(iRow, iColumn, constitutiveMatrix.get(iRow, iColumn)+Math.tan(dAngle)*constitutiveMatrix.get(iRow,iColumn+1));
               constitutiveMatrix.set(iRow, iColumn + 1, 0);
            }
            constitutiveMatrix.set(iColumn, iColumn + 1, -Math.sin(dAngle));
            constitutiveMatrix.set(iColumn + 1, iColumn + 1, Math.cos(dAngle));

       }
       // Prints the support angle in degrees to standard output.
       System.out.println("th " + dAngle*180/Math.PI);


    }

        // äußere Kräfte hinzufügen
        for (int i = 0; i < model.getForceObjectList().size(); i++) {

            // Knotenlast Fx,Fy
            ForceObject force = (ForceObject) model.getForceObjectList().get(i);
            // Loads are written rather than added, so a second force on the same grid point
            // replaces the first; points without a force keep zero load.
            int iRow = 2*force.getGridPoint().getIndex();
            forceVector.set(iRow, 0, force.getXComponent());
            forceVector.set(iRow + 1, 0, force.getYComponent());
           System.out.println("Fx" + force.getXComponent());
            System.out.println("Fy" + -force.getYComponent());
    }
                // Only the solve is guarded: any exception sends an error StatusMessage to the
                // observers, leaves displacementVector unchanged and ends with false.
                try {
                    // Lösen des Gleichungssystems...
                    displacementVector = solve(constitutiveMatrix, forceVector);
                }
                catch (Exception exception) {
                    StatusMessage message =  new StatusMessage("Fehler", "Beim Lösen des Systems ist ein Fehler enstanden.\n" +
                                                                         "Entweder ist das System nicht im Gleichgewicht oder für die angegebene\n" +
                                                                         "Elementgröße würde das Gitter zu fehlerhaften Ergebnissen führen.");
                    notifyObservers(message);
                    return false;
                }



    // Lagerkräfte bestimmen
            for (int i = 0; i < model.getFestesAuflagerObjectList().size(); i++) {
                // After the solve, the two entries of a fixed point hold its reaction components.
                // They are handed to the support object and then overwritten with zero, its real
                // displacement, so later reads see the node as fixed.
                int iColumn = 2*((FestesAuflagerObject) model.getFestesAuflagerObjectList().get(i)).getGridPoint().getIndex();

                System.out.println("x " + displacementVector.get(iColumn, 0) + " y " + displacementVector.get(iColumn + 1, 0));
                ((FestesAuflagerObject)model.getFestesAuflagerObjectList().get(i)).
                    setForce(displacementVector.get(iColumn, 0), displacementVector.get(iColumn + 1, 0));
                displacementVector.set(iColumn, 0, 0);
                displacementVector.set(iColumn + 1, 0, 0);
            }

            // Mirrors the sliding-support assembly. Near ±90°/±270° the x entry is the reaction
            // and is reset to zero; otherwise the y entry is the reaction magnitude and is
            // replaced by tan(angle)·u_x, restoring the motion along the support.
            for (int k = 0; k < model.getVerschieblichesAuflagerObjectList().size(); k++) {
               int iColumn = 2 * ((VerschieblichesAuflagerObject) model.getVerschieblichesAuflagerObjectList().get(k)).getGridPoint().getIndex();
               double dAngle = ((VerschieblichesAuflagerObject) model.getVerschieblichesAuflagerObjectList().get(k)).getAngle();
               if (( 0.02 > Math.abs(Math.PI/2 - Math.abs(dAngle))) ||
                    ( 0.02 > Math.abs(3*Math.PI/2 - Math.abs(dAngle))))
                {
                    System.out.println("A " + displacementVector.get(iColumn,0));
                   ((VerschieblichesAuflagerObject)model.getVerschieblichesAuflagerObjectList().get(k)).
                                       setForce(displacementVector.get(iColumn, 0));
                   displacementVector.set(iColumn,0,0);
               }
               else {
                    System.out.println("Ax " + displacementVector.get(iColumn + 1, 0)* Math.sin(dAngle) + "Ay " +displacementVector.get(iColumn + 1, 0)* Math.cos(dAngle) );
                ((VerschieblichesAuflagerObject)model.getVerschieblichesAuflagerObjectList().get(k)).setForce(displacementVector.get(iColumn + 1, 0));
                   displacementVector.set(iColumn + 1,0,displacementVector.get(iColumn,0)*Math.tan(dAngle));
               }

            }
            return true;

    }

    /**
     * Lokale Spannungen ermitteln
     */
    public void getExtremeStressValues() {

    // Results are sampled per integer point from left/top inclusive to right/bottom exclusive.
    // Every cell starts as null and is filled only for body points that fall inside a triangle.
    stressArray = new double[model.getRight() - model.getLeft()][model.getBottom() - model.getTop()][3];
        displacementArray = new double[model.getRight() - model.getLeft()][model.getBottom() - model.getTop()][2];

        for (int j = model.getTop(); j < model.getBottom(); j++) {
            for (int i = model.getLeft(); i < model.getRight(); i++) {
                    displacementArray[i-model.getLeft()][j-model.getTop()] = null;
                stressArray[i-model.getLeft()][j-model.getTop()] = null;
                if (model.isBodyPoint(i, j)) {

                    // Bestimmen in welchem Element der momentane Punkt liegt
                    updateContainigTriangle((double) i, (double) j);
                    // Body points covered by no triangle keep null stress and displacement.
                    if (currentTriangle != null) {


                        Matrix xVector = new Matrix(2, 1);
                        xVector.set(0, 0, i);
                        xVector.set(1, 0, j);
                        Matrix ksiVector = new Matrix(2, 1);
                        // Inverts x = x3 + J·ksi with the transform cached by
                        // updateContainigTriangle; ksi is used below only to interpolate the
                        // displacement.
                        ksiVector = transform.times(xVector.minus(x3Vector));



                        GridPoint[] gridpoints = currentTriangle.getPoints();

                        // Dreieckspunkte... 
                        for (int ii = 0; ii < 3; ii++) {
                            index[ii] = gridpoints[ii].getIndex();
                        }

                        // Elementatrix...
                        double[][] JArray = {{gridpoints[0].getX() - gridpoints[2].getX(), gridpoints[1].getX() - gridpoints[2].getX()},
                                             {gridpoints[0].getY() - gridpoints[2].getY(), gridpoints[1].getY() - gridpoints[2].getY()}};
                        Matrix J = new Matrix(JArray);
                        Matrix invJ = J.inverse();
                        double[][] BArray = {{invJ.get(0, 0), 0, invJ.get(1, 0), 0, -invJ.get(0, 0) - invJ.get(1, 0), 0},
                                             {0, invJ.get(0, 1), 0, invJ.get(1, 1), 0, -invJ.get(0, 1) - invJ.get(1, 1)},
                                             {invJ.get(0, 1), invJ.get(0, 0), invJ.get(1, 1), invJ.get(1, 0), -invJ.get(0, 1) - invJ.get(1, 1), -invJ.get(0, 0) - invJ.get(1, 0)}};
                        Matrix B = new Matrix(BArray);





                        // Knotenverschiebungen des Elements
                        Matrix d = new Matrix(6,1);
                        for (int row = 0; row < 3; row++) {
                            d.set(2*row,0,displacementVector.get(2*index[row],0));
                            d.set(2*row+1,0,displacementVector.get(2*index[row]+1,0));
                        }


                        // Same C·B·d product as getStress, in the order S11, S22, S12.
                        Matrix Stress = this.getC().times(B.times(d));


                        // Ermittlung des Max und Minwertes bei den Spannungen

                            // Spannungen S11.S22.S12.p1.p2.mittlere.Vonmises
                            stressArray[i-model.getLeft()][j-model.getTop()] = new double[7];

                            stressArray[i-model.getLeft()][j-model.getTop()][0] = Stress.get(0, 0);
                            stressArray[i-model.getLeft()][j-model.getTop()][1] = Stress.get(1, 0);
                            stressArray[i-model.getLeft()][j-model.getTop()][2] = Stress.get(2, 0);

                            // Principal stresses are the mean normal stress plus and minus the
                            // Mohr circle radius sqrt(((S11 − S22)/2)² + S12²); e.g. S11 = 100,
                            // S22 = 0 and S12 = 0 give 100 and 0.
                            stressArray[i-model.getLeft()][j-model.getTop()][3] = (Stress.get(0, 0)+Stress.get(1,0))/2 +
                                                                                 Math.sqrt((Stress.get(0,0)-Stress.get(1,0))*(Stress.get(0,0)-Stress.get(1,0))/4 + Stress.get(2,0)*Stress.get(2,0));

                            stressArray[i-model.getLeft()][j-model.getTop()][4] = (Stress.get(0, 0)+Stress.get(1,0))/2 -
                                                                                 Math.sqrt((Stress.get(0,0)-Stress.get(1,0))*(Stress.get(0,0)-Stress.get(1,0))/4 + Stress.get(2,0)*Stress.get(2,0));

                            // Slot 5 holds that radius alone, 50 in the example.
                            stressArray[i-model.getLeft()][j-model.getTop()][5] = Math.sqrt((Stress.get(0,0)-Stress.get(1,0))*(Stress.get(0,0)-Stress.get(1,0))/4 + Stress.get(2,0)*Stress.get(2,0));                                                                                


                            // Plane-stress von Mises value; the example gives sqrt(100²) = 100.
                            stressArray[i-model.getLeft()][j-model.getTop()][6] = Math.sqrt(Stress.get(0,0)*Stress.get(0,0) + 
                                                                                             Stress.get(1,0)*Stress.get(1,0) -
                                                                                             Stress.get(0,0)*Stress.get(1,0) +
                                                                                             3*Stress.get(2,0)*Stress.get(2,0));


                            double[][] temp = {
                                {displacementVector.get(2 * index[0],0) - displacementVector.get(2 * index[2],0), 
                                 displacementVector.get(2 * index[1],0) - displacementVector.get(2 * index[2],0)},
                                {displacementVector.get(2 * index[0]+1,0) - displacementVector.get(2 * index[2]+1,0), 
                                 displacementVector.get(2 * index[1]+1,0) - displacementVector.get(2 * index[2]+1,0)} };
                            Matrix uMatrix = new Matrix(temp);

                            Matrix u3Vector = new Matrix(2,1);
                            u3Vector.set(0,0,displacementVector.get(2 * index[2],0));
                            u3Vector.set(1,0,displacementVector.get(2 * index[2]+1,0));


                            // Linear interpolation u3 + [u1 − u3, u2 − u3]·ksi: ksi = (1, 0)
                            // returns node 1's displacement and (0, 0) returns node 3's.
                            Matrix uVector = u3Vector.plus(uMatrix.times(ksiVector));
                            double[] displacement = {uVector.get(0, 0), uVector.get(1, 0)};

                            displacementArray[i-model.getLeft()][j-model.getTop()] = displacement;

                             // Extremwerte für Differenzplot sollen erfaßt werden
                             for (int row = 0; row < 7; row++) {

                                // The first sample beats both start values. The extremes are never
                                // reset, so repeated calls extend the same range.
                                if (stressArray[i-model.getLeft()][j-model.getTop()][row] < extremeStressVector[row][0]) {
                                    extremeStressVector[row][0] = stressArray[i-model.getLeft()][j-model.getTop()][row];
                                }
                                
                                if (stressArray[i-model.getLeft()][j-model.getTop()][row] > extremeStressVector[row][1]) {
                                   extremeStressVector[row][1] = stressArray[i-model.getLeft()][j-model.getTop()][row];
                                }
                             }
                    }
                }
            }
        }
    }

    /**
     * Liefert den minimalen Spannungsextremwert
     * @param index Index
     * @return double
     */
    public double getMinStress(int index) {
        // index selects a stress kind in stressArray's order; the result is 9.99999999E08 if no
        // point was ever sampled.
        return extremeStressVector[index][0];
    }

    /**
     * Liefert den maximalen Spannungsextremwert
     * @param index Index
     * @return double
     */
    public double getMaxStress(int index) {
        // The result is −9.99999999E08 if no point was ever sampled.
        return extremeStressVector[index][1];
    }

   /**
    * Liefert den lokalen Spannungswert für einen bestimmten Index in X-Y Richtung
    * @param x Koordinate X
    * @param y Koordinate Y
    * @param index Spannungsindex
    * @return double
    */
   public double getXYStress(double x, double y, int index) {

        // Coordinates are truncated to a raster cell, and cells without a result return
        // −9.9999999E07. No range check is done, so points outside the model box raise
        // ArrayIndexOutOfBoundsException.
        if (stressArray[(int) x - model.getLeft()][(int) y - model.getTop()] == null) {
            return -9.9999999E07;
        }
        else {
           return stressArray[(int) x - model.getLeft()][(int) y - model.getTop()][index];
        }
    }

   /**
    * Liefert den lokalen Verschiebungsvektor in X-Y Richtung
    * Rückgabewert ==null bedeutet, dass es sich um einen untypischen Scheibenpunkt handelt
    * @param x  Position
    * @param y  Position
    * @return double Verschiebungen(2 Werte)
    */
   public double[] getXYDisplacement(double x, double y) {

       // Points outside the model box return null, as do cells that were left without a result.
       if ((x >= model.getRight()) || (x < model.getLeft())) return null;
       if ((y >= model.getBottom()) || (y < model.getTop())) return null;

       if(displacementArray[(int) x - model.getLeft()][(int) y - model.getTop()] == null)
       {
           return null;
       }
       else
       {
           // A new two-element array is returned, so callers cannot change displacementArray
           // through it.
           double[] temp = { displacementArray[(int) x - model.getLeft()][(int) y - model.getTop()][0],
                            displacementArray[(int) x - model.getLeft()][(int) y - model.getTop()][1]
                           };
           return temp;
       }
   }

   /**
    * Liefert den Verschiebungsvektor in einem Knoten des Elementes
    * @param  p Grid-Point
    * @return double Verschiebungen(2 Werte in x-, bzw.y-Richtung)
    */
   public double[] getDisplacement(GridPoint p) {

       // At support degrees these are the values set after the reactions were extracted, not the
       // raw solve result.
       int index = p.getIndex();
       double[] displacement = {displacementVector.get(2*index,0),
                                displacementVector.get(2*index+1,0)};

        return displacement;
    }

    /**
     * Aktualisiert das Dreieck, in dem der Punkt (x,y) liegt, samt Knotenindizes und Transformation
     * @param x Koordinate X
     * @param y Koordinate Y
     */
    public void updateContainigTriangle(double x, double y) {


    // Nur neu bestimmen, wenn der Punkt nicht im aktuellen Dreieck liegt
    if ((currentTriangle == null) || !currentTriangle.contains(x, y)) {

        // Aktuelles Triangle benutzen um das neue Triangle zu ermitteln
        currentTriangle = getContainingTriangle(x, y);

        // With no containing triangle, currentTriangle becomes null while index, x3Vector and
        // transform keep the previous triangle's values, so callers check currentTriangle first.
        if (currentTriangle == null) {
            return;        	
        }

		// Node indices, corner and inverse are recomputed only when the containing triangle
		// changes, saving a matrix inversion per point that stays in the same triangle.
		index = new int[3];
		GridPoint[] gridpoints = currentTriangle.getPoints();
		for (int i = 0; i < 3; i++) {
			index[i] = gridpoints[i].getIndex();
		}

		x3Vector = new Matrix(2, 1);
		x3Vector.set(0, 0, gridpoints[2].getX());
		x3Vector.set(1, 0, gridpoints[2].getY());


		double[][] temp = { {gridpoints[0].getX() - gridpoints[2].getX(), gridpoints[1].getX() - gridpoints[2].getX()}, {gridpoints[0].getY() - gridpoints[2].getY(), gridpoints[1].getY() - gridpoints[2].getY()}};
		// transform is J⁻¹ with J built from the edge vectors from corner 3, so transform·(x −
		// x3Vector) yields local (ksi, eta).
		transform = new Matrix(temp).inverse();
    }

	}

	/**
	 * Liefert das Element (Dreieck) in dem der Punkt liegt.
	 * Benutzen der Nachbarschaftsbeziehungen von Dreiecken.
	 * @param x Koordinate X
	 * @param y Koordinate Y
	 * @return GridTriangle  Dreieck bzw. Element
	 */
	public GridTriangle getContainingTriangle(double x, double y) {

		// Neighbours of the previous triangle are tried before the full scan. The previous
		// triangle itself is not tested here, because updateContainigTriangle already did that.
		if (currentTriangle != null) {
			ArrayList neighbours = currentTriangle.getNeighbours();
			for (int i = 0; i < neighbours.size(); i++) {
				if (((GridTriangle) neighbours.get(i)).contains(x, y)) {
					return (GridTriangle) neighbours.get(i);
				}
			}
		}


		// alle Elemente im Gitter durchsuchen (Zeitbedarf O(n))
		Iterator iterator = gridGenerator.getGridElementIterator();
		// Fallback linear scan over every element; the first triangle whose contains accepts the
		// point is returned.
		while (iterator.hasNext()) {
			GridTriangle triangle = (GridTriangle) iterator.next();
			if (triangle.contains(x, y)) {
				return triangle;
			}
		}
		// null means the point lies in no grid triangle.
		return null;
	}

}
