/**
 * Pairs two grid triangles with a quality score and orders pairs by ascending quality, so sorting
 * puts the lowest-quality pair first; toString prints the score to three decimals.
 */
class TrianglePair
    implements Comparable {

	public GridTriangle triangle1, triangle2;

	public double quality;

	public TrianglePair(GridTriangle triangle1,
	                    GridTriangle triangle2,
	                    double quality) {
		this.triangle1 = triangle1;
		this.triangle2 = triangle2;
		this.quality = quality;
	}

	public int compareTo(Object arg0) {
		TrianglePair triangle = (TrianglePair) arg0;
		if (this.quality < triangle.quality) {
			return -1;
		}
		else if (this.quality > triangle.quality) {
			return 1;
		}
		else {
			return 0;
		}
	}

	public String toString() {
		return String.format("%.3f", new Double(this.quality));
	}

}
