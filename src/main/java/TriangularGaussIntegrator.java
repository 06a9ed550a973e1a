/**
 * Three-point Gauss rule on the reference triangle ksi >= 0, eta >= 0, ksi + eta <= 1. It is exact
 * for polynomials of degree two, and its weights sum to the area 1/2.
 */
public class TriangularGaussIntegrator extends GaussIntegrator
{
 public double[][] getGaussPoints()
 {
  return(new double[][]{{1.0/6.0,1.0/6.0,1.0/6.0},
                        {2.0/3.0,1.0/6.0,1.0/6.0},
                        {1.0/6.0,2.0/3.0,1.0/6.0}});
 }
}
