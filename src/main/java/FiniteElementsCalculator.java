/*
 * Computes the plane-stress displacement and stress field of a body split into grid elements and
 * renders it, with subclasses supplying the per-element formulas. calculate first calls
 * createDisplacementVector, which must fill the nodal vector dMat. It then calls
 * setBoundaryConditions, which records support forces and constrains the support rows, and then
 * postProcessing, which samples every body pixel into per-pixel stress and displacement arrays and
 * tracks per-component extremes. The getters and the inner colour and display modes read those
 * arrays, so they are only meaningful after calculate has returned true.
 */
import Jama.LUDecomposition;
import Jama.Matrix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Subclasses implement getKsiVector, getStress, getNu, map and getNuNumber, and override
 * createDisplacementVector so that it sets dMat (solve is available for the linear system).
 */
public abstract class FiniteElementsCalculator implements ChangedStateCalculator
{
    private double dPoisson = 0.0;
    private double dEModul = 0.0;
    private BodyModel bMod = null;
    private GridGenerator gen = null;
    /**
     * Plane-stress elasticity matrix built once in the constructor from dPoisson and dEModul.
     */
    private Matrix C = null;
    private ObservableBehaviour observableBehaviour = new ObservableBehaviour();
    
    /**
     * Indexed [x-left][y-top]; an entry stays null for pixels outside the body or outside every
     * grid element.
     */
    private double displacementArray[][][] = null;
    private double stressArray[][][] = null;
    private GridElement currentElement = null;
    
    /**
     * One row per stress slot 0 to 6, column 0 the minimum and column 1 the maximum; the start
     * values are so large that the first sampled pixel replaces both.
     */
    private double extremeStressVector[][] = {{999999999.0,-999999999.0},
                                              {999999999.0,-999999999.0},
                                              {999999999.0,-999999999.0},
                                              {999999999.0,-999999999.0},
                                              {999999999.0,-999999999.0},
                                              {999999999.0,-999999999.0},
                                              {999999999.0,-999999999.0}};
    
    /**
     * Row 2i holds the x displacement of the grid point with index i, and row 2i+1 holds its y
     * displacement.
     */
    private Matrix dMat = null;
    
    // Read by the inner display modes below
    private ArrayList<ForceObject> forceObjectList = null;
    private ArrayList<VerschieblichesAuflagerObject> verschieblichesAuflagerObjectList = null;
    private ArrayList<FestesAuflagerObject> festesAuflagerObjectList = null;
    private ArrayList<ForceObject> fol = null;
    private ArrayList<VerschieblichesAuflagerObject> val = null;
    private ArrayList<FestesAuflagerObject> fal = null;
    private ArrayList<GridElement> gri = null;
    private java.awt.image.BufferedImage bi = null;
    private ColorMode cm = null;
    /**
     * Scales nodal and pixel displacements before they are drawn, so small deformations become
     * visible.
     */
    private double dDisplacementZoomFactor = 1.0;
    /**
     * Stresses below dLowerColorStress and above dUpperColorStress are clamped to the end colours
     * by ShowStressMode.
     */
    private double dLowerColorStress = 0.0;
    private double dUpperColorStress = 0.0;
    /**
     * Selects the stress slot used for colouring: 0 σx, 1 σy, 2 τxy, 3 and 4 the principal
     * stresses, 5 the maximal shear stress, 6 von Mises.
     */
    private int iStressIndex = 0;
    
    
    public FiniteElementsCalculator(BodyModel bMod, GridGenerator gen, double dPoisson, double dEModul)
    {
	this.dPoisson = dPoisson;
	this.dEModul = dEModul;
	
	// E/(1-ν²)·[[1,ν,0],[ν,1,0],[0,0,(1-ν)/2]]; for ν=0.3 and E=210000 the factor is about 230769,
	// so C[2][2] is about 80769.
	double[][] dummy = {{1.0,          this.dPoisson,                                                     0.0},
			    {this.dPoisson,1.0,                                                     0.0},
			    {0.0,          0.0, (1.0 - this.dPoisson) / 2.0}             };
	
	C = new Matrix(dummy);
	C = C.times(this.dEModul/(1.0 - this.dPoisson * this.dPoisson));
	
	this.bMod = bMod;
	this.gen = gen;
    }
    
    
    public Matrix getC()
    {
	return C;
    }
    
    
    public Matrix getDisplacementVector()
    {
	return dMat;
    }
    
    
    public void setDisplacementVector(Matrix dMat)
    {
	this.dMat = dMat;
    }
    
    
    public boolean calculate()
    {
	// The order matters: the support rows must be constrained before postProcessing interpolates
	// from dMat.
	if(!createDisplacementVector())
	    return false;
	setBoundaryConditions();
	postProcessing();
	return true;
    }
    
    
    //writes grid coordinates and displacements as text files for Octave
    public void exportForPlotting()
    {
	// Samples every 10th pixel in x and every 4th in y, writing axis vectors plus ux/uy matrices
	// with one row per y sample and one column per x sample to fixed file paths.
	int iXStep = 10;
	int iYStep = 4;
	try
	{
	    FileWriter fwX = new FileWriter("/home/user/workspace/emacs/octave/temp/x.txt");
	    FileWriter fwY = new FileWriter("/home/user/workspace/emacs/octave/temp/y.txt");
	    FileWriter fwUx = new FileWriter("/home/user/workspace/emacs/octave/temp/ux.txt");
	    FileWriter fwUy = new FileWriter("/home/user/workspace/emacs/octave/temp/uy.txt");
	    
	    for(int y=bMod.getBottom()-1; y>=bMod.getTop(); y-=iYStep)
	    {
		// Writes bottom-y so that y grows upward; with bottom 100 and top 0, y runs 99, 95, …, 3
		// and is written as 1, 5, …, 97.
		fwY.write(String.format("%d\n", bMod.getBottom()-y));
	    }
	    for(int x=bMod.getLeft(); x<bMod.getRight(); x+=iXStep)
	    {
		fwX.write(String.format("%d\n", x));
	    }
	    for(int y=bMod.getBottom()-1; y>=bMod.getTop(); y-=iYStep)
	    {
		for(int x=bMod.getLeft(); x<bMod.getRight(); x+=iXStep)
		{
		    double vd[] = getXYDisplacement(x, y);
		    if(vd != null)
		    {
			// String.format uses the default locale, which may print a decimal comma, so commas
			// are turned into points for Octave.
			fwUx.write(String.format("%f ", vd[0]).replace(",", "."));
			fwUy.write(String.format("%f ", vd[1]).replace(",", "."));
		    }
		    else
		    {
			// Pixels without a displacement are written as zero so that every row keeps the same
			// column count as x.txt.
			fwUx.write(String.format("%f ", 0.0).replace(",", "."));
			fwUy.write(String.format("%f ", 0.0).replace(",", "."));
		    }
		}
		fwUx.write("\n");
		fwUy.write("\n");
	    }
	    fwX.close();
	    fwY.close();
	    fwUx.close();
	    fwUy.close();
	}
	catch(Exception e)
	{
	    throw new RuntimeException(e);
	}
    }
    
    
    /**
     * Requires dMat from createDisplacementVector and must run before postProcessing, which reads
     * the constrained values.
     */
    public void setBoundaryConditions()
    {
	for(int i=0; i<bMod.getFestesAuflagerObjectList().size(); i++)
	{
	    int iIndex = 2 * bMod.getFestesAuflagerObjectList().get(i).getGridPoint().getIndex();
	    System.out.println("x " + dMat.get(iIndex, 0) + " y " + dMat.get(iIndex+1, 0));
	    bMod.getFestesAuflagerObjectList().get(i).setForce(dMat.get(iIndex, 0), dMat.get(iIndex+1, 0));
	    // The two entries are read and passed to setForce first, then zeroed, so the fixed point
	    // shows no displacement afterwards.
	    dMat.set(iIndex, 0, 0.0);
	    dMat.set(iIndex+1, 0, 0.0);
	}
	for(int i=0; i<bMod.getVerschieblichesAuflagerObjectList().size(); i++)
	{
	    int iIndex = 2 * bMod.getVerschieblichesAuflagerObjectList().get(i).getGridPoint().getIndex();
	    double dAngle = bMod.getVerschieblichesAuflagerObjectList().get(i).getAngle();
	    //angles near PI/2 or 3*PI/2 fix the x displacement, all others tie y to x
	    if(!(Math.abs(Math.PI/2 - Math.abs(dAngle)) < 0.02) &&
	       !(Math.abs(3*Math.PI/2 - Math.abs(dAngle)) < 0.02))
	    {
		System.out.println("Ax " + dMat.get(iIndex+1, 0) * Math.sin(dAngle) + "Ay "
				   + dMat.get(iIndex+1, 0) * Math.cos(dAngle));
		bMod.getVerschieblichesAuflagerObjectList().get(i).setForce(dMat.get(iIndex+1, 0));
		// The y entry is replaced by x·tan(angle), keeping the point on the support line: angle 0
		// gives y=0, and π/4 gives y=x; the 0.02 test above keeps tan away from its poles.
		dMat.set(iIndex+1, 0, dMat.get(iIndex, 0) * Math.tan(dAngle));
	    }
	    else
	    {
		System.out.println("A " + dMat.get(iIndex, 0));
		bMod.getVerschieblichesAuflagerObjectList().get(i).setForce(dMat.get(iIndex, 0));
		// For near-vertical supports, only the x entry is zeroed after its value is passed to
		// setForce.
		dMat.set(iIndex, 0, 0.0);
	    }
	}
    }
    
    
    /**
     * Returns the local-coordinate vector of pixel (x, y) inside ge that getStress, getNu and
     * getDisplacement consume.
     */
    public abstract Matrix getKsiVector(double x, double y, GridElement ge);
    
    
    public abstract Matrix getStress(Matrix ksiVector, GridElement ge);
    
    
    public abstract Matrix getNu(Matrix ksiVector);
    
   
    /**
     * Gives the dMat row of local degree of freedom iGrad of ge; getDisplacement asks for iGrad
     * from 0 to 2·getNuNumber()-1.
     */
    public abstract int map(int iGrad, GridElement ge);
    
    
    public abstract int getNuNumber();
    
    
    /**
     * Gathers the element's 2·getNuNumber() nodal values from dMat through map and multiplies them
     * by getNu, giving the displacement at ksiVector; postProcessing reads rows 0 and 1.
     */
    public Matrix getDisplacement(Matrix ksiVector, GridElement ge)
    {
	Matrix nu = getNu(ksiVector);
	
	double d[][] = new double[2*getNuNumber()][1];
	for(int i=0; i<2*getNuNumber(); i++)
	{
	    d[i][0] = (dMat.get(map(i, ge), 0));
	}
	Matrix dSmall = new Matrix(d);
	
	return nu.times(dSmall);
    }
    
    
    /**
     * Scans the body's bounding box row by row; only body pixels that fall inside some element get
     * stress and displacement entries.
     */
    public void postProcessing()
    {
		stressArray = new double[bMod.getRight()-bMod.getLeft()]
			    			[bMod.getBottom()-bMod.getTop()][3];
		displacementArray = new double[bMod.getRight()-bMod.getLeft()]
					      [bMod.getBottom()-bMod.getTop()][2];
		
		for(int y=bMod.getTop(); y<bMod.getBottom(); y++)
		{
		    for(int x=bMod.getLeft(); x<bMod.getRight(); x++)
		    {
			displacementArray[x-bMod.getLeft()][y-bMod.getTop()] = null;
			stressArray[x-bMod.getLeft()][y-bMod.getTop()] = null;
			if(bMod.isBodyPoint(x,y))
			{
			    // Consecutive pixels usually lie in the same element, so the cached currentElement
			    // avoids a full element search for most pixels.
			    updateContainigElement(x,y);
			    if(currentElement != null)
			    {
				Matrix matKsi = getKsiVector(x, y, currentElement);
				
				Matrix stressVector = getStress(matKsi,currentElement);
				// Seven slots are stored. For σx=100, σy=0, τ=0 the principal stresses are 100 and
				// 0, the maximal shear is 50, and von Mises is 100.
				stressArray[x-bMod.getLeft()][y-bMod.getTop()]=new double[7];
				stressArray[x-bMod.getLeft()][y-bMod.getTop()][0] = stressVector.get(0, 0);
				stressArray[x-bMod.getLeft()][y-bMod.getTop()][1] = stressVector.get(1, 0);
				stressArray[x-bMod.getLeft()][y-bMod.getTop()][2] = stressVector.get(2, 0);
				//Max Principal Stress
				stressArray[x-bMod.getLeft()][y-bMod.getTop()][3] = (stressVector.get(0, 0)+stressVector.get(1, 0))/2 +
				Math.sqrt((stressVector.get(0, 0)-stressVector.get(1, 0))*(stressVector.get(0, 0)- stressVector.get(1, 0))/4 
						+ stressVector.get(2, 0) * stressVector.get(2, 0));
				//Min Principal Stress
				stressArray[x-bMod.getLeft()][y-bMod.getTop()][4] = (stressVector.get(0, 0)+stressVector.get(1, 0))/2 -
				Math.sqrt((stressVector.get(0, 0)-stressVector.get(1, 0))*(stressVector.get(0, 0)- stressVector.get(1, 0))/4 
						+ stressVector.get(2, 0) * stressVector.get(2, 0));
				//Maximal shear Stress
				stressArray[x-bMod.getLeft()][y-bMod.getTop()][5] = Math.sqrt((stressVector.get(0, 0)-stressVector.get(1, 0))*(stressVector.get(0, 0)- stressVector.get(1, 0))/4 
						+ stressVector.get(2, 0) * stressVector.get(2, 0));
				//von Mises comparative stress
				stressArray[x-bMod.getLeft()][y-bMod.getTop()][6] = Math.sqrt(stressVector.get(0, 0)*stressVector.get(0, 0)+
						stressVector.get(1, 0)*stressVector.get(1, 0) -
						stressVector.get(0, 0)*stressVector.get(1, 0)																 +3*stressVector.get(2, 0)* stressVector.get(2, 0));
				
				Matrix dispVector = getDisplacement(matKsi, currentElement);
				double d[] = new double[2];
				d[0] = dispVector.get(0, 0);
				d[1] = dispVector.get(1, 0);
				displacementArray[x-bMod.getLeft()][y-bMod.getTop()] = d;
				
				// Updates the per-slot minimum and maximum that the colour scales and the
				// background test rely on.
				for(int i=0;i<7;i++)
				{
				    if(stressArray[x-bMod.getLeft()][y-bMod.getTop()][i] < 
				       extremeStressVector[i][0])
					extremeStressVector[i][0] = stressArray[x-bMod.getLeft()][y-bMod.getTop()][i];
				    
				    if(stressArray[x-bMod.getLeft()][y-bMod.getTop()][i] >
				       extremeStressVector[i][1])
					extremeStressVector[i][1] = stressArray[x-bMod.getLeft()][y-bMod.getTop()][i];
				}
			    }
			}
		    }
		}
    }
    
    public double getMinStress(int index)
    {
	return extremeStressVector[index][0];
    }
    
    
    public double getMaxStress(int index)
    {
	return extremeStressVector[index][1];
    }
    
    
    /**
     * x and y must lie inside the body bounds, since there is no range check; a pixel without
     * stress returns -9.9999999e7.
     */
    public double getXYStress(double x, double y, int index)
    {
	if(stressArray[(int)x-bMod.getLeft()][(int)y-bMod.getTop()] == null)
	    return -9.9999999e7;
	else
	    return stressArray[(int)x-bMod.getLeft()][(int)y-bMod.getTop()][index];
    }
    
    
    /**
     * Returns a copy, so callers such as drawPoint can scale it by the zoom factor without
     * altering the stored field.
     */
    public double[] getXYDisplacement(double x, double y)
    {
	if(x >= bMod.getRight() || x < bMod.getLeft() ||
	   y >= bMod.getBottom() || y < bMod.getTop())
	{
	    return null;
	}
	else
	{
	    if(displacementArray[(int)x-bMod.getLeft()][(int)y-bMod.getTop()] == null)
		return null;
	    else
		return new double[]{displacementArray[(int)x-bMod.getLeft()][(int)y-bMod.getTop()][0],
			    		 displacementArray[(int)x-bMod.getLeft()][(int)y-bMod.getTop()][1]};
	}
    }
    
    
    /**
     * Reads the grid point's rows 2i and 2i+1 straight from dMat, so support points show the
     * values set by setBoundaryConditions.
     */
    public double[] getDisplacement(GridPoint p)
    {
	int iIndex = p.getIndex();
	
	return new double[]{dMat.get(iIndex*2, 0), dMat.get(iIndex*2+1,0)};
    }
    
    
    /**
     * The base version reports failure, so calculate stops here unless a subclass overrides it.
     */
    public boolean createDisplacementVector()
    {
	return false;
    }
    
    
    /**
     * Solves K x = F with Jama, whose solve throws only on a pivot that is exactly zero. A pivot
     * that round-off left near zero, as for a body without supports, throws as well.
     */
    public Matrix solve(Matrix K, Matrix F)
    {
	LUDecomposition lu = K.lu();
	Matrix U = lu.getU();
	// With a minimum pivot of 1e-13 and a maximum of 1e3, the ratio 1e-16 is at or below 1e-10, so
	// the method throws.
	double dMinPivot = Double.MAX_VALUE, dMaxPivot = 0.0;
	for(int i=0; i<U.getRowDimension(); i++)
	{
	    dMinPivot = Math.min(dMinPivot, Math.abs(U.get(i, i)));
	    dMaxPivot = Math.max(dMaxPivot, Math.abs(U.get(i, i)));
	}
	// Supported bodies give ratios around 1e-3, unsupported ones around 1e-16.
	if(dMinPivot <= 1e-10 * dMaxPivot)
	    throw new RuntimeException("Matrix is singular.");
	return lu.solve(F);
    }
    
    
    /**
     * Linear scan in iterator order; the first element containing the point wins, and null means
     * the point is in no element.
     */
    public GridElement getContainingElement(double x, double y)
    {
	Iterator<GridElement> gridit = gen.getGridElementIterator();
	
	while(gridit.hasNext())
	{
	    GridElement ge =  gridit.next();
	    if(ge.contains(x,y))
	    {
		return ge;
	    }
	}
	return null;
    }
    
    
    /**
     * Searches again only when the cached element is missing or no longer contains the point.
     */
    public void updateContainigElement(double x, double y)
    {
	if(currentElement == null || (!currentElement.contains(x,y)))
	{
	    currentElement = getContainingElement(x,y);	    
	}
    }
    
    
    public int getStressIndex()
    {
	return iStressIndex;
    }
    
    
    public boolean isBodyPoint(int x, int y)
    {
	return bMod.isBodyPoint(x, y);
    }
    
    
    public void removeObserver(Observer o)
    {
	observableBehaviour.removeObserver(o);
    }
    
    
    public void registerObserver(Observer o)
    {
	observableBehaviour.registerObserver(o);
    }
    
    
    public void notifyObservers(Object arg)
    {
	observableBehaviour.notifyObservers(arg);
    }
    
    
    /**
     * Draws the deformed body: every pixel and every force or sliding-support marker is shifted by
     * its zoomed displacement.
     */
    class ShowDisplacementMode extends DisplacementMode
    {
	public void createForceObjectList()
	{
	    fol = new ArrayList<ForceObject>();
	    for(int i=0; i<forceObjectList.size(); i++)
	    {
		ForceObject fo = new ForceObject(forceObjectList.get(i));
		double vd[] = getDisplacement(fo.getGridPoint());
		vd[0] *= dDisplacementZoomFactor;
		vd[1] *= dDisplacementZoomFactor;
		// The zoomed displacement is truncated to whole pixels before the copy is moved.
		fo.move((int)vd[0], (int)vd[1]);
		fol.add(fo);
	    }
	}
	
	
	public void createVerschieblichesAuflagerObjectList()
	{
	    val = new ArrayList<VerschieblichesAuflagerObject>();
	    for(int i=0; i<verschieblichesAuflagerObjectList.size(); i++)
	    {
		VerschieblichesAuflagerObject vao = new VerschieblichesAuflagerObject
		    					(verschieblichesAuflagerObjectList.get(i));
		double vd[] = getDisplacement(vao.getGridPoint());
		vd[0] *= dDisplacementZoomFactor;
		vd[1] *= dDisplacementZoomFactor;
		vao.move((int)vd[0], (int)vd[1]);
		val.add(vao);
	    }		
	}
	
	
	/**
	 * Fixed supports are copied without moving, since their displacement rows were zeroed.
	 */
	public void createFestesAuflagerObjectList()
	{
	    fal = new ArrayList<FestesAuflagerObject>();
	    for(int i=0; i<festesAuflagerObjectList.size(); i++)
	    {
		FestesAuflagerObject fao = new FestesAuflagerObject
		    					(festesAuflagerObjectList.get(i));
		fal.add(fao);
	    }
	}
	
	
	public void drawGrid()
	{
	    
	}
	
	
	/**
	 * Returns early for pixels without a displacement, so only element pixels are painted.
	 */
	public void drawPoint(int x, int y)
	{
	    //direktes warping
    	double displacementXY[] = getXYDisplacement(x,y);
    	
    	if(displacementXY == null)
    		return;
    	
    	displacementXY[0] *= dDisplacementZoomFactor;
	    displacementXY[1] *= dDisplacementZoomFactor;
	    
			// The colour is taken at the undeformed pixel, so it follows the material point to its
			// displaced position.
			int iColor = cm.getXYColor(x,y);
	     	
	     	//Warping
	     	Polygon p = new Polygon();
	     	// With zoom 10 and displacement (0.25, -0.1) at (50, 80), the first vertex is (53,
	     	// 79), since Math.round(52.5) is 53.
	     	p.addPoint((int)Math.round(x+displacementXY[0]),
	     		   (int)Math.round(y+displacementXY[1]));
	     	
	     	// The offsets (1,-1), (0,-1), (-1,-1) and (-1,0) add the displaced neighbours; those
	     	// outside the body or without a displacement are skipped, which leaves fewer vertices.
	     	int d[][] = {{1,-1},{0,-1},{-1,-1},{-1,0}};
	     	for(int i=0; i<4; i++)
	     	{
	     	    if(!isBodyPoint(x + d[i][0],y + d[i][1]))
	     	    {
	     	    	continue;
	     	    }
	     	    displacementXY = getXYDisplacement(x + d[i][0],y + d[i][1]);
	     	    if(displacementXY == null)
	     	    	continue;
	     	    displacementXY[0] *= dDisplacementZoomFactor;
	     	    displacementXY[1] *= dDisplacementZoomFactor;
	     	    
	     	    p.addPoint((int)Math.round(x+d[i][0]+displacementXY[0]),
	     	    	       (int)Math.round(y+d[i][1]+displacementXY[1]));
	     	}
	     	
	     	Graphics2D g = (Graphics2D)bi.getGraphics();
	     	g.setColor(new Color(iColor));
	     	// Both filling and outlining the polygon make stretched pixels cover the gaps between
	     	// their displaced neighbours.
	     	g.fillPolygon(p);
	     	g.drawPolygon(p);
	}
    }
    
    
    /**
     * Draws the undeformed body: markers are plain copies and each pixel is written at its own
     * position.
     */
    class NoDisplacementMode extends DisplacementMode
    {
	public void createForceObjectList()
	{
	    fol = new ArrayList<ForceObject>();
	    for(int i=0; i<forceObjectList.size(); i++)
	    {
		ForceObject fo = new ForceObject(forceObjectList.get(i));
		fol.add(fo);
	    }  
	}
	
	
	public void createVerschieblichesAuflagerObjectList()
	{
	    val = new ArrayList<VerschieblichesAuflagerObject>();
	    for(int i=0; i<verschieblichesAuflagerObjectList.size(); i++)
	    {
		VerschieblichesAuflagerObject vao = new VerschieblichesAuflagerObject
		    					(verschieblichesAuflagerObjectList.get(i));
		val.add(vao);
	    }
	}
	
	
	public void createFestesAuflagerObjectList()
	{
	    fal = new ArrayList<FestesAuflagerObject>();
	    for(int i=0; i<festesAuflagerObjectList.size(); i++)
	    {
		FestesAuflagerObject fao = new FestesAuflagerObject
		    					(festesAuflagerObjectList.get(i));
		fal.add(fao);
	    }
	}
	
	
	public void drawGrid()
	{
	    Graphics g = bi.getGraphics();
	    // Each grid element is cast to DrawableObject and draws itself onto bi.
	    for(int i=0; i<gri.size(); i++)
	    {
		((DrawableObject)gri.get(i)).draw(g);
	    }
	}
	
	
	public void drawPoint(int x, int y)
	{
	    int iColor;
		iColor = cm.getXYColor(x,y);
		// bi must cover (x, y); the colour is set directly without any warping.
		bi.setRGB(x ,y, iColor);
	}
    }
    
    
    /**
     * Maps the stress slot chosen by getStressIndex onto a hue scale between dLowerColorStress and
     * dUpperColorStress.
     */
    class ShowStressMode extends ColorMode
    {
	public int getXYColor(double x, double y)
	{
	    int iStressIndex = getStressIndex();
	    double dStress = getXYStress(x, y, iStressIndex);
	    
	    // The value returned for a pixel without stress is below the recorded minimum unless a
	    // real stress was lower, so such pixels get -1 as background.
	    if(dStress < getMinStress(iStressIndex))
	    {
		//background
		return -1;
	    }
	    //stresses outside the colour thresholds get the end colours
	    if(dStress < dLowerColorStress)
	    {
		return Color.HSBtoRGB((float)(5.0/6.0),1.0f,1.0f);
	    }
	    if(dStress > dUpperColorStress)
	    {
		return Color.HSBtoRGB(0.0f,1.0f,1.0f);
	    }
	    else
	    {
		// Hue runs from 5/6 at the lower threshold to 0 at the upper; with thresholds 0 and 100, a
		// stress of 50 gives hue 5/12.
		return Color.HSBtoRGB((float)(5.0/6.0 * (dUpperColorStress - dStress) / 
					      (dUpperColorStress - dLowerColorStress)),
				      1.0f,
				      1.0f);
	    }
	}
    }
    
    
    /**
     * Gives every pixel the same packed colour, whatever its stress.
     */
    class ConstantColorMode extends ColorMode
    {
	public int getXYColor(double x, double y)
	{
	    return -16776961;
	}
    }
}
