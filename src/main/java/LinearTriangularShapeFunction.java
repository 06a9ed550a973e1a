/*
 * Maps between global x, y and the reference coordinates of a triangle through the affine map x =
 * p[2] + ksi (p[0] - p[2]) + eta (p[1] - p[2]).
 */
import Jama.Matrix;

/**
 * Formfunktion für Dreiecks-Elemente
 */
public class LinearTriangularShapeFunction
{
    public static Matrix getKsiVector(double x, double y, GridElement elt)
    {
        GridPoint p[] = elt.getPoints();

        //1. alpha ist vom ersten Punkt, gamma vom dritten Punkt ausgehend !
        Matrix q = new Matrix(2, 1);
        q.set(0, 0, x);
        q.set(1, 0, y);

        Matrix a = new Matrix(2, 1);
        a.set(0, 0, p[2].getX());
        a.set(1, 0, p[2].getY());

        double[][] d = {
                {
                        p[0].getX() - p[2].getX(),
                        p[1].getX() - p[2].getX()
                        },
                {
                        p[0].getY() - p[2].getY(),
                        p[1].getY() - p[2].getY()
                        }
        };

        Matrix m = new Matrix(d);

        // Example: p0 = (1,0), p1 = (0,1), p2 = (0,0) gives m = I, so (x, y) = (0.3, 0.3) yields
        // ksi = eta = 0.3.
        return m.inverse().times(q.minus(a));
    }

    public static Matrix getJ(Matrix ksiVector, GridElement elt)
    {
        // ksiVector is ignored because the affine map has the same Jacobian everywhere; it equals
        // the matrix that getKsiVector inverts.
        GridPoint p[] = elt.getPoints();

        double[][] d = {
                {
                        p[0].getX() - p[2].getX(),
                        p[1].getX() - p[2].getX()
                        },
                {
                        p[0].getY() - p[2].getY(),
                        p[1].getY() - p[2].getY()
                        }
        };

        return new Matrix(d);
    }

}
