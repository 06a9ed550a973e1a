/*
 * Prints the 2-by-2 identity matrix from Jama with two decimal places.
 */
import Jama.Matrix;

public class test{

	public static void main(String[] args) {
		Matrix a = Matrix.identity(2,2);
		a.print(0,2);
	}	
}
