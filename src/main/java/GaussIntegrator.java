/*
 * Sums function values at quadrature points supplied by subclasses, each row of getGaussPoints
 * holding x, y and a weight; the point is passed as one reused 2x1 column matrix, and the extra
 * call at (0.3, 0.3) only sizes the zero-filled sum.
 */
import Jama.Matrix;
import function.Function;

public abstract class GaussIntegrator implements Integrator
{
 public Matrix integrate(Function function)
 {
  Matrix matrix=new Matrix(2,1);
  matrix.set(0,0,0.3);
  matrix.set(1,0,0.3);
  // sample evaluation, only used to find the dimensions of the result
  Matrix sample=function.call(matrix);
  int m=sample.getRowDimension();
  int n=sample.getColumnDimension();
  Matrix sum=new Matrix(m,n,0);
  double[][] gaussPoints=getGaussPoints();
  for (int i=0;i<gaussPoints.length;i++)
   {
    matrix.set(0,0,gaussPoints[i][0]);
    matrix.set(1,0,gaussPoints[i][1]);
    sum.plusEquals(function.call(matrix).times(gaussPoints[i][2]));
   }
  return(sum);
 }
 public abstract double[][] getGaussPoints();
}
