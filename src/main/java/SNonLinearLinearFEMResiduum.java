/*
 * Builds the residual vector for a plane mesh of linear triangles under large deformation. For a
 * vector of nodal displacements, it sums each triangle's internal-force terms, built from
 * Green-Lagrange strain measures, then subtracts the external loads scaled by the load factor and
 * adds support terms. The vector holds two entries per grid point: row 2k is x and row 2k+1 is y
 * of the point with index k. Supported entries of the input are overwritten for the element pass
 * and written back before returning, so call mutates its argument only while it runs. The load
 * factor must be set before call; jacobian differentiates call numerically, and jjacobian scatters
 * 2x2 element blocks into a square matrix of the same layout.
 */
import Jama.Matrix;

import function.NumericalJacobianCalculator;

import java.util.Iterator;

/**
 * Residuum function of the non linear linear FEM solver.
 * 
 */
public class SNonLinearLinearFEMResiduum implements function.Function {

	/** Object of the two dimensional problem. */
	private BodyModel model = null;
	/** The grid generator create and manage the grid data structure. */
	private GridGenerator gridGenerator = null;
	/** The data field contains the poisson ratio. */
	private double dPoisson = 0;
	/** The data field contains the young's modulus. */
	private double dEmodul = 0;
	/** The data field contains the load factor. */
	private double dLoadFactor = 0;

	/**
	 * Constructor of <code>SNonLinearLinearFEMResiduum</code>.
	 * 
	 * @param model
	 *            Object of the two dimensional problem
	 * @param gridGenerator
	 *            The grid generator create and manage the grid data structure
	 * @param dPoisson
	 *            Poisson ratio
	 * @param dEmodul
	 *            Young's modulus
	 */
	public SNonLinearLinearFEMResiduum(BodyModel model, GridGenerator gridGenerator, double dPoisson, double dEmodul) {
		// The model and grid generator are kept as references and queried afresh on every call, so
		// their point indices and their element, support and load lists must match the length of
		// the vector the solver passes in.
		this.model = model;
		this.gridGenerator = gridGenerator;
		this.dPoisson = dPoisson;
		this.dEmodul = dEmodul;
	}

	/**
	 * Method sets the load factor.
	 * 
	 * @param dLoadFactor
	 *            Load factor
	 */
	public void setLoadFactor(double dLoadFactor) {
		// Until this is called the load factor stays 0, and the force loop in call then subtracts
		// nothing, giving an unloaded residuum. A solver stepping the load has to set the new
		// factor before each evaluation, including those made through jacobian.
		this.dLoadFactor = dLoadFactor;
	}

	/**
	 * The method returns a residuum of a non linear linear FEM solver.
	 */
	public Matrix call(Matrix matrix) {

		// Jama fills a new matrix with zeros, which the element and load loops rely on because
		// they only add to entries. Rows of grid points touched by no triangle, load or support
		// stay 0.
		Matrix matTemp = new Matrix(2 * gridGenerator.getGridPointCollectionSize(), 1);

		// The element iterator is fetched here but only consumed in the element loop below, after
		// both support loops have rewritten the input vector.
		Iterator triangleListIterator = gridGenerator.getGridElementIterator();

		// Two slots per fixed support keep the original x and y entries of its grid point so they
		// can be written back after the element pass. Example: a support at grid point index 7
		// saves rows 14 and 15 into slots 2i and 2i+1; an empty support list gives a zero-length
		// array and the loop is skipped.
		double[] fErgebnisFestesAuflager = new double[2 * model.getFestesAuflagerObjectList().size()];
		for (int i = 0; i < model.getFestesAuflagerObjectList().size(); i++) {
			int index = 2 * ((FestesAuflagerObject) model.getFestesAuflagerObjectList().get(i)).getGridPoint().getIndex();
			fErgebnisFestesAuflager[2 * i] = matrix.get(index, 0);
			fErgebnisFestesAuflager[2 * i + 1] = matrix.get(index + 1, 0);
			// Zeroing both entries makes the element terms see no displacement at a fixed support;
			// the saved values instead enter the residuum in the restore loop near the end.
			matrix.set(index, 0, 0.0);
			matrix.set(index + 1, 0, 0.0);
		}

		// A sliding support needs only one slot, since only one of its two entries is saved and
		// replaced.
		double[] fErgebnisVerschieblichesAuflager = new double[model.getVerschieblichesAuflagerObjectList().size()];
		for (int i = 0; i < model.getVerschieblichesAuflagerObjectList().size(); i++) {
			int index = 2 * ((VerschieblichesAuflagerObject) model.getVerschieblichesAuflagerObjectList().get(i)).getGridPoint().getIndex();
			double angle = ((VerschieblichesAuflagerObject) model.getVerschieblichesAuflagerObjectList().get(i)).getAngle();
			// Angles within 0.02 of plus or minus π/2 or 3π/2 take this branch, where tan would be
			// huge or undefined. Example: angle 1.56 gives |π/2 − 1.56| ≈ 0.011 < 0.02, so the x
			// entry is saved and forced to 0; angle 1.5 gives about 0.071 and falls to the tan
			// branch.
			if ((Math.abs(0.5 * Math.PI - Math.abs(angle)) < 0.02) || (Math.abs(1.5 * Math.PI - Math.abs(angle)) < 0.02)) {
				fErgebnisVerschieblichesAuflager[i] = matrix.get(index, 0);
				matrix.set(index, 0, 0.0);
			} else {
				// Otherwise the y entry is saved first and then replaced by x·tan(angle), tying
				// the point's motion to a line at that angle. Reading before writing matters, or
				// the original y would be lost. Example: angle π/4 has tan 1, so y is set equal to
				// x; angle 0 forces y to 0.
				fErgebnisVerschieblichesAuflager[i] = matrix.get(index + 1, 0);
				matrix.set(index + 1, 0, matrix.get(index, 0) * Math.tan(angle));
			}
		}

		// Each triangle adds its six terms to the rows of its three points, so a point shared by
		// several triangles accumulates all their contributions.
		while (triangleListIterator.hasNext()) {
			GridPoint point[];
			int index[], i, feld;
			Matrix mat;
			GridTriangle triangle;

			// Every element the iterator yields must be a GridTriangle; any other type makes the
			// cast throw ClassCastException.
			triangle = (GridTriangle) triangleListIterator.next();
			point = triangle.getPoints();
			index = new int[3];

			// The vertex order from getPoints fixes which element rows map to which grid rows
			// below; index[v] is the grid index of vertex v.
			for (i = 0; i < 3; i++)
				index[i] = point[i].getIndex();
			feld = 1;
			// feld is always 1 here, so the columns are the edge vectors from vertex 2 to vertex 0
			// and to vertex 1. Example: vertices (1,0), (0,1), (0,0) give the identity matrix,
			// whose determinant 1 is twice the triangle's area.
			double[][] array = { { point[feld - 1].getX() - point[2].getX(), point[feld].getX() - point[2].getX() }, { point[feld - 1].getY() - point[2].getY(), point[feld].getY() - point[2].getY() } };

			mat = new Matrix(array);
			// The inverse supplies the constant gradients of the linear interpolation: d/dx of a
			// nodal field f is inv(0,0)(f0−f2)+inv(1,0)(f1−f2), and d/dy uses inv(0,1) and
			// inv(1,1) the same way. Three collinear points make the matrix singular, and Jama
			// then throws, leaving the supported entries of the argument overwritten.
			Matrix inv = mat.inverse();

			// Element residuum for the six displacement components of the triangle
			double[][] dResiduum = {{0.25 * (2.0 * (-1.0 + (1.0 + matrix.get(2 * index[0], 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) * (1.0
					+ matrix.get(2 * index[0], 0) * inv.get(0, 0) + matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) + (matrix.get(2 * index[0]
					+ 1, 0) * inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0))) * (matrix.get(2
					* index[0] + 1, 0) * inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0)))) * (inv.get(0,
					0) * (1.0 + matrix.get(2 * index[0], 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) + dPoisson
					* inv.get(0, 1) * (matrix.get(2 * index[0], 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1)))) + (1.0 - 1.0 * dPoisson)
					* (inv.get(0, 1) * (1.0 + 2.0 * matrix.get(2 * index[0], 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (2.0 * inv.get(0, 0) + inv.get(1, 0))) + (matrix.get(2
					* index[1], 0) - 1.0 * matrix.get(2 * index[2], 0)) * inv.get(0, 0) * inv.get(1, 1)) * (2.0 * (1.0
					+ matrix.get(2 * index[0], 0) * inv.get(0, 0) + matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) * (matrix.get(2 * index[0],
					0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1))) + 2.0 * (matrix.get(2
					* index[0] + 1, 0) * inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0))) * (1.0
					+ matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1)))) + 2.0 * (dPoisson
					* inv.get(0, 0) * (1.0 + matrix.get(2 * index[0], 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) + inv.get(0, 1)
					* (matrix.get(2 * index[0], 0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1)))) * (-1.0 + (matrix.get(2
					* index[0], 0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1))) * (matrix.get(2 * index[0],
					0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1))) + (1.0
					+ matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1))) * (1.0
					+ matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1)))))},
					{0.25 * (2.0 * (-1.0 + (1.0 + matrix.get(2 * index[0], 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) * (1.0
					+ matrix.get(2 * index[0], 0) * inv.get(0, 0) + matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) + (matrix.get(2 * index[0]
					+ 1, 0) * inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0))) * (matrix.get(2
					* index[0] + 1, 0) * inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0)))) * (inv.get(0,
					0) * (matrix.get(2 * index[0] + 1, 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0))) + dPoisson
					* inv.get(0, 1) * (1.0 + matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1)))) + 2.0 * (dPoisson
					* inv.get(0, 0) * (matrix.get(2 * index[0] + 1, 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0))) + inv.get(0, 1)
					* (1.0 + matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1)))) * (-1.0
					+ (matrix.get(2 * index[0], 0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1))) * (matrix.get(2 * index[0],
					0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1))) + (1.0
					+ matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1))) * (1.0
					+ matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1)))) + (1.0
					- 1.0 * dPoisson) * (2.0 * (1.0 + matrix.get(2 * index[0], 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) * (matrix.get(2 * index[0],
					0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1))) + 2.0 * (matrix.get(2
					* index[0] + 1, 0) * inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0))) * (1.0
					+ matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1)))) * ((matrix.get(2
					* index[1] + 1, 0) - 1.0 * matrix.get(2 * index[2] + 1, 0)) * inv.get(0, 1) * inv.get(1, 0)
					+ inv.get(0, 0) * (1.0 + 2.0 * matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (2.0 * inv.get(0, 1) + inv.get(1, 1)))))},
					{0.25 * (2.0 * (-1.0 + (1.0 + matrix.get(2 * index[0], 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) * (1.0
					+ matrix.get(2 * index[0], 0) * inv.get(0, 0) + matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) + (matrix.get(2 * index[0]
					+ 1, 0) * inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0))) * (matrix.get(2
					* index[0] + 1, 0) * inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0)))) * (inv.get(1,
					0) * (1.0 + matrix.get(2 * index[0], 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) + dPoisson
					* inv.get(1, 1) * (matrix.get(2 * index[0], 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1)))) + (1.0 - 1.0 * dPoisson)
					* (inv.get(1, 1) + 2.0 * matrix.get(2 * index[1], 0) * inv.get(1, 0) * inv.get(1, 1)
					+ matrix.get(2 * index[0], 0)
					* (inv.get(0, 1) * inv.get(1, 0) + inv.get(0, 0) * inv.get(1, 1)) - 1.0
					* matrix.get(2 * index[2], 0) * (inv.get(0, 1) * inv.get(1, 0)
					+ inv.get(0, 0) * inv.get(1, 1) + 2.0 * inv.get(1, 0) * inv.get(1, 1))) * (2.0
					* (1.0 + matrix.get(2 * index[0], 0) * inv.get(0, 0) + matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) * (matrix.get(2 * index[0],
					0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1))) + 2.0 * (matrix.get(2
					* index[0] + 1, 0) * inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0))) * (1.0
					+ matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1)))) + 2.0 * (dPoisson
					* inv.get(1, 0) * (1.0 + matrix.get(2 * index[0], 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) + inv.get(1, 1)
					* (matrix.get(2 * index[0], 0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1)))) * (-1.0 + (matrix.get(2
					* index[0], 0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1))) * (matrix.get(2 * index[0],
					0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1))) + (1.0
					+ matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1))) * (1.0
					+ matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1)))))},
					{0.25 * (2.0 * (-1.0 + (1.0 + matrix.get(2 * index[0], 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) * (1.0
					+ matrix.get(2 * index[0], 0) * inv.get(0, 0) + matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) + (matrix.get(2 * index[0]
					+ 1, 0) * inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0))) * (matrix.get(2
					* index[0] + 1, 0) * inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0)))) * (inv.get(1,
					0) * (matrix.get(2 * index[0] + 1, 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0))) + dPoisson
					* inv.get(1, 1) * (1.0 + matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1)))) + 2.0 * (dPoisson
					* inv.get(1, 0) * (matrix.get(2 * index[0] + 1, 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0))) + inv.get(1, 1)
					* (1.0 + matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1)))) * (-1.0
					+ (matrix.get(2 * index[0], 0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1))) * (matrix.get(2 * index[0],
					0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1))) + (1.0
					+ matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1))) * (1.0
					+ matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1)))) + (1.0
					- 1.0 * dPoisson) * (2.0 * (1.0 + matrix.get(2 * index[0], 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) * (matrix.get(2 * index[0],
					0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1))) + 2.0 * (matrix.get(2
					* index[0] + 1, 0) * inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0))) * (1.0
					+ matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1)))) * ((matrix.get(2
					* index[0] + 1, 0) - 1.0 * matrix.get(2 * index[2] + 1, 0)) * inv.get(0, 0) * inv.get(1, 1)
					+ inv.get(1, 0) * (1.0 + matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ 2.0 * matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + 2.0 * inv.get(1, 1)))))},
					{0.25 * (2.0 * (-1.0 + (1.0 + matrix.get(2 * index[0], 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) * (1.0
					+ matrix.get(2 * index[0], 0) * inv.get(0, 0) + matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) + (matrix.get(2 * index[0]
					+ 1, 0) * inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0))) * (matrix.get(2
					* index[0] + 1, 0) * inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0)))) * (-1.0
					* (inv.get(0, 0) + inv.get(1, 0)) * (1.0 + matrix.get(2 * index[0], 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) - 1.0 * dPoisson
					* (inv.get(0, 1) + inv.get(1, 1)) * (matrix.get(2 * index[0], 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1)))) + (1.0 - 1.0 * dPoisson)
					* (-1.0 * inv.get(0, 1) * (1.0 + matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 2.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))
					+ matrix.get(2 * index[0], 0) * (2.0 * inv.get(0, 0) + inv.get(1, 0))) - 1.0 * (1.0
					+ matrix.get(2 * index[0], 0) * inv.get(0, 0) - 2.0 * matrix.get(2 * index[2], 0) * inv.get(0, 0)
					- 2.0 * matrix.get(2 * index[2], 0) * inv.get(1, 0)
					+ matrix.get(2 * index[1], 0) * (inv.get(0, 0) + 2.0 * inv.get(1, 0))) * inv.get(1, 1))
					* (2.0 * (1.0 + matrix.get(2 * index[0], 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) * (matrix.get(2 * index[0],
					0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1))) + 2.0 * (matrix.get(2
					* index[0] + 1, 0) * inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0))) * (1.0
					+ matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1)))) + 2.0 * (-1.0
					* dPoisson * (inv.get(0, 0) + inv.get(1, 0)) * (1.0
					+ matrix.get(2 * index[0], 0) * inv.get(0, 0) + matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) - 1.0
					* (inv.get(0, 1) + inv.get(1, 1)) * (matrix.get(2 * index[0], 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1)))) * (-1.0 + (matrix.get(2
					* index[0], 0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1))) * (matrix.get(2 * index[0],
					0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1))) + (1.0
					+ matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1))) * (1.0
					+ matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1)))))},
					{0.25 * (2.0 * (-1.0 + (1.0 + matrix.get(2 * index[0], 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) * (1.0
					+ matrix.get(2 * index[0], 0) * inv.get(0, 0) + matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) + (matrix.get(2 * index[0]
					+ 1, 0) * inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0))) * (matrix.get(2
					* index[0] + 1, 0) * inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0)))) * (-1.0
					* (inv.get(0, 0) + inv.get(1, 0)) * (matrix.get(2 * index[0] + 1, 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0))) - 1.0 * dPoisson
					* (inv.get(0, 1) + inv.get(1, 1)) * (1.0 + matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1)))) + 2.0 * (-1.0
					* dPoisson * (inv.get(0, 0) + inv.get(1, 0)) * (matrix.get(2 * index[0] + 1, 0)
					* inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0))) - 1.0
					* (inv.get(0, 1) + inv.get(1, 1)) * (1.0 + matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1)))) * (-1.0
					+ (matrix.get(2 * index[0], 0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1))) * (matrix.get(2 * index[0],
					0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1))) + (1.0
					+ matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1))) * (1.0
					+ matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1)))) + (1.0
					- 1.0 * dPoisson) * (2.0 * (1.0 + matrix.get(2 * index[0], 0) * inv.get(0, 0)
					+ matrix.get(2 * index[1], 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 0) + inv.get(1, 0))) * (matrix.get(2 * index[0],
					0) * inv.get(0, 1) + matrix.get(2 * index[1], 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2], 0) * (inv.get(0, 1) + inv.get(1, 1))) + 2.0 * (matrix.get(2
					* index[0] + 1, 0) * inv.get(0, 0) + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 0)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 0) + inv.get(1, 0))) * (1.0
					+ matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					+ matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 1.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1)))) * (-1.0
					* inv.get(0, 0) * (1.0 + matrix.get(2 * index[1] + 1, 0) * inv.get(1, 1)
					- 2.0 * matrix.get(2 * index[2] + 1, 0) * (inv.get(0, 1) + inv.get(1, 1))
					+ matrix.get(2 * index[0] + 1, 0) * (2.0 * inv.get(0, 1) + inv.get(1, 1))) - 1.0
					* inv.get(1, 0) * (1.0 + matrix.get(2 * index[0] + 1, 0) * inv.get(0, 1)
					- 2.0 * matrix.get(2 * index[2] + 1, 0) * inv.get(0, 1)
					- 2.0 * matrix.get(2 * index[2] + 1, 0) * inv.get(1, 1)
					+ matrix.get(2 * index[1] + 1, 0) * (inv.get(0, 1) + 2.0 * inv.get(1, 1)))))}};
			// The six rows above are, in order, x and y of vertices 0, 1 and 2, and they differ in
			// their gradient coefficients: inv(0,·) for vertex 0, inv(1,·) for vertex 1 and
			// −(inv(0,·)+inv(1,·)) for vertex 2. Inside them, terms like 1 + ∂ux/∂x are entries of
			// the deformation gradient. Factors such as −1 + (1+∂ux/∂x)² + (∂uy/∂x)² are twice a
			// Green-Lagrange normal strain, and these are mixed through dPoisson and 1−dPoisson.
			Matrix matResiduum = new Matrix(dResiduum);
			// The factor det·E/(1−ν²) combines the element's doubled area with the plane
			// stiffness. Example: det 1, E 210 and ν 0.3 give 210/0.91 ≈ 230.8. A clockwise vertex
			// order makes det negative and flips the sign of the whole element contribution; ν = 1
			// divides by zero.
			matResiduum.timesEquals(mat.det() * dEmodul / (1.0 - dPoisson * dPoisson));

			// Row 2v of the element vector goes to grid row 2·index[v] and row 2v+1 to
			// 2·index[v]+1, added to what earlier triangles left there. Example: vertex 1 with
			// grid index 4 adds element rows 2 and 3 into grid rows 8 and 9.
			for (int vv = 0; vv < 3; vv++) {
				matTemp.set(2 * index[vv], 0, matResiduum.get(2 * vv, 0) + matTemp.get(2 * index[vv], 0));
				matTemp.set(2 * index[vv] + 1, 0, matResiduum.get(2 * vv + 1, 0) + matTemp.get(2 * index[vv] + 1, 0));
			}
		}
		// External forces are subtracted after all elements, so a zero residuum means the internal
		// terms balance the scaled loads. Example: load factor 0.5 and an x component of 10 lower
		// row 2k by 5. A grid point carrying several forces receives each of them in turn.
		for (int i = 0; i < model.getForceObjectList().size(); i++) {
			ForceObject force = (ForceObject) model.getForceObjectList().get(i);
			int index = 2 * force.getGridPoint().getIndex();
			matTemp.set(index, 0, matTemp.get(index, 0) - dLoadFactor * force.getXComponent());
			matTemp.set(index + 1, 0, matTemp.get(index + 1, 0) - dLoadFactor * force.getYComponent());

		}

		// Each saved pair is written back before it is read in the same iteration, so the caller's
		// vector leaves this method as it came in. The restored value, not 0, enters the residuum:
		// it is subtracted in the x row and added in the y row of the fixed point.
		for (int i = 0; i < model.getFestesAuflagerObjectList().size(); i++) {
			int index = 2 * ((FestesAuflagerObject) model.getFestesAuflagerObjectList().get(i)).getGridPoint().getIndex();
			matrix.set(index, 0, fErgebnisFestesAuflager[2 * i]);
			matrix.set(index + 1, 0, fErgebnisFestesAuflager[2 * i + 1]);
			matTemp.set(index, 0, matTemp.get(index, 0) - matrix.get(index, 0));
			matTemp.set(index + 1, 0, matTemp.get(index + 1, 0) + matrix.get(index + 1, 0));
		}

		// Sliding supports are restored with the same angle test as before, so each one writes
		// back exactly the entry it replaced. In the near-vertical branch the saved x entry is
		// subtracted for a positive angle and added otherwise: π/2 and 3π/2 subtract, and −π/2
		// adds.
		for (int i = 0; i < model.getVerschieblichesAuflagerObjectList().size(); i++) {
			int index = 2 * ((VerschieblichesAuflagerObject) model.getVerschieblichesAuflagerObjectList().get(i)).getGridPoint().getIndex();
			double angle = ((VerschieblichesAuflagerObject) model.getVerschieblichesAuflagerObjectList().get(i)).getAngle();
			if ((Math.abs(0.5 * Math.PI - Math.abs(angle)) < 0.02) || (Math.abs(1.5 * Math.PI - Math.abs(angle)) < 0.02)) {
				matrix.set(index, 0, fErgebnisVerschieblichesAuflager[i]);
				if (angle > 0) {
					matTemp.set(index, 0, matTemp.get(index, 0) - matrix.get(index, 0));
				} else {
					matTemp.set(index, 0, matTemp.get(index, 0) + matrix.get(index, 0));
				}
			} else {
				// In the tan branch the restored y entry acts along the direction (−sin, cos) of
				// the angle: the x row gets −sin(angle) times it and the y row gets +cos(angle)
				// times it. Example: angle 0 adds it fully to the y row and nothing to the x row.
				matrix.set(index + 1, 0, fErgebnisVerschieblichesAuflager[i]);
				matTemp.set(index, 0, matTemp.get(index, 0) - Math.sin(angle) * matrix.get(index + 1, 0));
				matTemp.set(index + 1, 0, matTemp.get(index + 1, 0) + Math.cos(angle) * matrix.get(index + 1, 0));
			}
		}

		// The returned vector is created anew on each call, and the argument again holds its
		// original values once both restore loops have run.
		return matTemp;
	}

	/**
	 * The method returns the jacobian of the residuum function of a non
	 * linear linear FEM solver.
	 */
	public Matrix jacobian(Matrix x) {
		// A new calculator is built around this object on every call, so the derivative reflects
		// the load factor and model as they are at that moment. Because call restores its argument
		// before returning, successive evaluations on the same vector see the same input.
		return new NumericalJacobianCalculator(this).jacobian(x);
	}

	/**
	 * Assembly of an analytical jacobian of the residuum function. The element
	 * matrix is built from a null array, so the construction fails for every
	 * grid element.
	 */
	public Matrix jjacobian(Matrix matrix) {

		// The matrix is dense, 2n by 2n for n grid points; for example, 500 points give 1000×1000,
		// one million doubles. Rows and columns use the same layout as the residuum vector.
		Matrix matTemp = new Matrix(2 * gridGenerator.getGridPointCollectionSize(), 2 * gridGenerator.getGridPointCollectionSize());
		Iterator triangleListIterator = gridGenerator.getGridElementIterator();

		// The element loop mirrors call, with the same vertex indexing and edge matrix, so element
		// rows and columns follow vertex order 0, 1, 2 with x before y.
		while (triangleListIterator.hasNext()) {
			GridPoint point[];
			int index[], i, feld;
			Matrix mat;
			GridTriangle triangle;

			triangle = (GridTriangle) triangleListIterator.next();
			point = triangle.getPoints();
			index = new int[3];
			for (i = 0; i < 3; i++)
				index[i] = point[i].getIndex();
			feld = 1;
			double[][] array = { { point[feld - 1].getX() - point[2].getX(), point[feld].getX() - point[2].getX() }, { point[feld - 1].getY() - point[2].getY(), point[feld].getY() - point[2].getY() } };

			mat = new Matrix(array);
			mat.inverse();

			double[][] dElement = null;
			Matrix matrixMatrix = new Matrix(dElement);
			matrixMatrix.timesEquals(mat.det() * dEmodul / (1.0 - dPoisson * dPoisson));

			// Each vertex pair (u, v) contributes a 2×2 block. Element entry (2u+a, 2v+b), for a
			// and b in {0,1}, is added to grid entry (2·index[u]+a, 2·index[v]+b) on top of
			// earlier triangles. Example: u with index 3 and v with index 5 fill rows 6–7 and
			// columns 10–11.
			for (int u = 0; u < 3; u++) {
				for (int v = 0; v < 3; v++) {
					matTemp.set(2 * index[u], 2 * index[v], matrixMatrix.get(2 * u, 2 * v) + matTemp.get(2 * index[u], 2 * index[v]));
					matTemp.set(2 * index[u] + 1, 2 * index[v] + 1, matrixMatrix.get(2 * u + 1, 2 * v + 1) + matTemp.get(2 * index[u] + 1, 2 * index[v] + 1));
					matTemp.set(2 * index[u] + 1, 2 * index[v], matrixMatrix.get(2 * u + 1, 2 * v) + matTemp.get(2 * index[u] + 1, 2 * index[v]));
					matTemp.set(2 * index[u], 2 * index[v] + 1, matrixMatrix.get(2 * u, 2 * v + 1) + matTemp.get(2 * index[u], 2 * index[v] + 1));
				}
			}
		}

		// Entries for point pairs that share no triangle keep the zeros Jama filled in, so the
		// result is sparse in content though stored densely.
		return matTemp;
	}
}
