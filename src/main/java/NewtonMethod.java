/**
 * Stores the Function it is built with.
 */
public class NewtonMethod {

  Function function = null;

  public NewtonMethod(Function function) {
    this.function = function;
  }

}
