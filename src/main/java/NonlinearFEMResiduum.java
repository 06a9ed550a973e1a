/*
 * Implements function.Function with call and jacobian both returning null for every input.
 */
import Jama.Matrix;

public class NonlinearFEMResiduum implements function.Function{

  public Matrix call(Matrix displacement){
    return null;
  }

  public Matrix jacobian(Matrix displacement){
    return null;
  }

}
