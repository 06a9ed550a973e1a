/*
 * Finite element calculator for linear three-node triangles that solves the nonlinear system by
 * Newton iteration over growing load factors. Unknown numbering and system size come from a
 * LinearMap over the grid, shape functions and Jacobian from LinearTriangularShapeFunction.
 */
import Jama.Matrix;

import function.newtonmethod.FunctionMagnitudeConvergenceTest;

import java.util.Iterator;

public class testcalculator extends NLSimFiniteElementsCalculator{
	
	private MapFunction map = null;
	
	private BodyModel model = null;
	private GridGenerator	gridGenerator = null;
	private int iSteps = 0;
	private double dEmodul;
	private double dPoisson;	
	
	public testcalculator(BodyModel model, GridGenerator gridGenerator, double dPoisson, double dEmodul, int iSteps) {
		super(model,gridGenerator,dPoisson,dEmodul,iSteps);
		map = new LinearMap(gridGenerator);
		
		this.model = model;
		this.gridGenerator = gridGenerator;
		this.dPoisson = dPoisson;
		this.dEmodul = dEmodul;
		this.iSteps = iSteps;
	}

	public int getConstitutiveMatrixSize() {
		return map.getConstitutiveMatrixSize();
	}

	public int getMaxConstitutiveMatrixSize() {
		return map.getMaxConstitutiveMatrixSize();
	}

	public int getNuNumber() {
		return 3;
	}

	public Integrator getIntegrator() {
		return new TriangularGaussIntegrator();
	}

	public int map(int iV, GridElement gridElement) {
		return map.map(iV,gridElement);		
	}

	public Matrix getKsiVector(double dKsi, double dEta,
			GridElement gridElement) {
		return LinearTriangularShapeFunction.getKsiVector(dKsi,dEta,gridElement);
	}

	/**
	 * 2-by-6 shape function matrix; the third node's function is 1 - ksi - eta, and the x and y
	 * unknowns of each node alternate in the columns.
	 */
	public Matrix getNu(Matrix ksi) {
		double ksi0 = ksi.get(0,0);
		double ksi1 = ksi.get(1,0);
		
		double[][] rA = new double[][]{
				{ksi0,  0  ,ksi1,  0  ,(1 - ksi0 - ksi1),  0},
				{ 0  ,ksi0, 0  ,ksi1,  0  ,(1 - ksi0 - ksi1)}
		};
		
		return new Matrix(rA);
	}

	public Matrix getJx(Matrix ksi, GridElement gridElement) {
		return LinearTriangularShapeFunction.getJ(ksi,gridElement);
	}

	public boolean createDisplacementVector() {

		SNonLinearLinearFEMResiduum residuum = new SNonLinearLinearFEMResiduum(this.model,this.gridGenerator, this.dPoisson, this.dEmodul);
		
		residuum.setLoadFactor(1.0);
		// The map results are discarded; every element's 2·3 unknowns pass through map before the
		// system size is read from the same map.
		Iterator iterator = this.gridGenerator.getGridElementIterator();
		while(iterator.hasNext()){
			GridElement gridElement = (GridElement)iterator.next();
			for(int i = 0; i < 2*this.getNuNumber(); i++){
				this.map(i,gridElement);
			}
		}
		
		// erste Annahme
		Matrix uV = new Matrix(this.getConstitutiveMatrixSize(),1,0);

		// Load grows in iSteps equal increments. Rounding can leave the last step just below 1, so
		// factors from 0.99 on become exactly 1: with iSteps 3 they run 0.333..., 0.666..., 1.0.
		// With iSteps 0 the increment is infinite and no step runs.
		double dDeltaLoadfactor = 1.0/iSteps;
		for(double dLoadFactor = dDeltaLoadfactor; dLoadFactor <= 1.0; dLoadFactor = dLoadFactor + dDeltaLoadfactor){
			if (dLoadFactor >= 0.99) {
				dLoadFactor = 1.0;
			}

			System.out.print("\nLoadfactor: ");
			System.out.println(dLoadFactor);
			
			residuum.setLoadFactor(dLoadFactor);
			
			// Each Newton solve starts from the previous step's solution.
			function.newtonmethod.NewtonMethod method = new function.newtonmethod.NewtonMethod(residuum, uV);
			method.addConvergenceTest(new FunctionMagnitudeConvergenceTest(method));
			
			uV = method.roots();
		}
		
		this.setDisplacementVector(uV);		

		return true;
	}
}
