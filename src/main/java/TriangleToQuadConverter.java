/*
 * Turns a triangular mesh into an all-quadrilateral mesh. run first runs the wrapped triangle
 * generator. It then ranks pairs of neighbouring triangles whose joint quad has positive quality
 * and merges the best pairs greedily, cutting each merged quad into four quads through its edge
 * midpoints and centre. Each triangle left unpaired is cut into three quads through its edge
 * midpoints and centroid. New points are shared through a distance lookup in gridPointList.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class TriangleToQuadConverter implements GridGenerator{
	private BodyModel model = null;
	private GridGenerator triangularGridGenerator = null;
	/**
	 * TrianglePair candidates, ordered best first by createTrianglePairList and consumed in that
	 * order by joinTriangles.
	 */
	ArrayList trianglePairList = new ArrayList();
	ArrayList gridQuadList = new ArrayList();
	ArrayList gridPointList = new ArrayList();
	
	/**
	 * Index for the next created point; run starts it at the triangle generator's point count so
	 * new points are numbered after the existing ones.
	 */
	int iGridPointIndex = 0;
	
	public TriangleToQuadConverter(GridGenerator triangularGridGenerator,BodyModel model) {
		this.model = model;
		this.triangularGridGenerator = triangularGridGenerator;
	}

	public void run() {
		triangularGridGenerator.run();
		
		iGridPointIndex = triangularGridGenerator.getGridPointCollectionSize();
		createTrianglePairList();
		
		joinTriangles();
		splitIsolatedTriangles();
		
		// The generator's points are appended only here, so while the quads were built
		// getGridPoint matched new points against each other only.
		Iterator it = triangularGridGenerator.getGridPointIterator();
		while(it.hasNext()){
			gridPointList.add(it.next());
		}
	}

	public Iterator getGridPointIterator() {
		return gridPointList.iterator();
	}

	public Iterator getGridElementIterator() {
		return gridQuadList.iterator();
	}

	public int getGridPointCollectionSize() {
		return gridPointList.size();
	}

	public int getGridElementCollectionSize() {
		return gridQuadList.size();
	}
	
	public void createTrianglePairList(){
		Iterator it = triangularGridGenerator.getGridElementIterator();
		while(it.hasNext()){
			GridTriangle triangle = ((GridTriangle)it.next());
			ArrayList neighbours = triangle.getNeighbours();
			for(int i = 0; i < neighbours.size(); i++){
				GridQuad quad = new GridQuad(triangle,(GridTriangle)neighbours.get(i));
				double dQuality = quad.quality();
				if (dQuality > 0){ //konvex
					TrianglePair pair = new TrianglePair(triangle,(GridTriangle)neighbours.get(i),dQuality);
					trianglePairList.add(pair);
				}
			}
		}
		// Sorting and then reversing leaves the pairs in descending natural order of TrianglePair,
		// so the highest ranked pairs are tried first.
		Collections.sort(trianglePairList);
		Collections.reverse(trianglePairList);
	}
	
	public void joinTriangles(){
		for(int i = 0; i < trianglePairList.size(); i++){
			TrianglePair pair = (TrianglePair)trianglePairList.get(i);
			// A triangle in several pairs is taken by the first listed pair only; clearing both
			// flags also keeps splitIsolatedTriangles from cutting it again.
			if(pair.triangle1.getIsInList() && pair.triangle2.getIsInList()){//nur wenn sie noch in der liste sind, werden sie verwendet
				pair.triangle1.setIsInList(false);
				pair.triangle2.setIsInList(false);
				
				GridPoint[] points = (new GridQuad(pair.triangle1,pair.triangle2)).getPoints();
				GridPoint[] newPoints = new GridPoint[5];
				
				//randpunkte erzeugen
				for(int j = 0; j < 4; j++){
					double[] dLocal = new double[2];
					dLocal[0] = (points[j].getX() + points[(j+1)%4].getX())/2.0;
					dLocal[1] = (points[j].getY() + points[(j+1)%4].getY())/2.0;
					newPoints[j] = getGridPoint(dLocal[0],dLocal[1]);
				}
				
				double[] dCenter = new double[2];
				//mittelpunkt erzeugen
				if (newPoints[0].getX() == newPoints[2].getX()){//senkrechte linie (punkte 0 und 2)
					double dSlope = (newPoints[3].getY() - newPoints[1].getY())/
									(newPoints[3].getX() - newPoints[1].getX());
					dCenter[0] = newPoints[0].getX();
					dCenter[1] = newPoints[1].getY() + dSlope*(dCenter[0] - newPoints[1].getX());
				}else if(newPoints[1].getX() == newPoints[3].getX()){//senkrechte linie (punkte 1 und 3)
					double dSlope = (newPoints[2].getY() - newPoints[0].getY())/
					(newPoints[2].getX() - newPoints[0].getX());
					dCenter[0] = newPoints[1].getX();
					dCenter[1] = newPoints[0].getY() + dSlope*(dCenter[0] - newPoints[0].getX());
				}else{//zwei schrägen linien (normal)
					double dSlope1 = (newPoints[2].getY() - newPoints[0].getY())/
					(newPoints[2].getX() - newPoints[0].getX());
					double dSlope2 = (newPoints[3].getY() - newPoints[1].getY())/
					(newPoints[3].getX() - newPoints[1].getX());
					
					dCenter[0] = (-newPoints[0].getY() + newPoints[1].getY() + dSlope1*newPoints[0].getX() 
					- dSlope2*newPoints[1].getX())/(dSlope1 - dSlope2);
					dCenter[1] = newPoints[0].getY() + dSlope1*(dCenter[0] - newPoints[0].getX());
				}
				
				
				newPoints[4] = getGridPoint(dCenter[0],dCenter[1]);
				
				// Quad j runs centre, midpoint of the edge ending at corner j, corner j, midpoint
				// of the edge leaving it, so each corner gets one quad.
				for(int j = 0; j < 4; j++){
					GridQuad quad = new GridQuad(newPoints[4],
												 newPoints[(j+3)%4],
												 points[j],
												 newPoints[j]);
					gridQuadList.add(quad);
				}
			}
		}
	}
	
	public GridPoint getGridPoint(double dX, double dY){
		return getGridPoint(dX,dY,2);
	}
	/**
	 * Returns the first listed point closer than dEpsilon, which the overload above sets to 2, so
	 * coinciding midpoints of neighbouring quads become one point; otherwise it adds a point with
	 * the next index.
	 */
	public GridPoint getGridPoint(double dX, double dY, double dEpsilon){
		for(int i = 0; i < gridPointList.size(); i++){
			GridPoint point = ((GridPoint)gridPointList.get(i));
			double dDistance = point.distance(dX,dY);
			if (dDistance < dEpsilon){
				return point;
			}
		}

		GridPoint point = new GridPoint(dX,dY,iGridPointIndex);
		gridPointList.add(point);
		iGridPointIndex++;
		return point;
	}
	
	public void splitIsolatedTriangles(){
		Iterator iterator = triangularGridGenerator.getGridElementIterator();
		while(iterator.hasNext()){
			GridTriangle triangle = (GridTriangle)iterator.next();
			if(triangle.getIsInList()){
				GridPoint[] points = triangle.getPoints();
				GridPoint[] newPoints = new GridPoint[4];
				//randpunkte erzeugen
				for(int j = 0; j < 3; j++){
					double[] dLocal = new double[2];
					dLocal[0] = (points[j].getX() + points[(j+1)%3].getX())/2.0;
					dLocal[1] = (points[j].getY() + points[(j+1)%3].getY())/2.0;
					newPoints[j] = getGridPoint(dLocal[0],dLocal[1]);
				}				
				double[] dCenter = triangle.getCentroid();
				newPoints[3] = getGridPoint(dCenter[0],dCenter[1]);
				
				// Same ordering with three corners: newPoints[(j+2)%3] is the midpoint of the edge
				// from corner j-1 to corner j.
				for(int j = 0; j < 3; j++){
					GridQuad quad = new GridQuad(newPoints[3],
							 newPoints[(j+2)%3],
							 points[j],
							 newPoints[j]);
					gridQuadList.add(quad);
				}
			}
		}//while
	}
}
