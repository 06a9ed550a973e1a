/**
 * Map für lineare Elemente
 */
public class LinearMap implements MapFunction {

    /** GridGenerator */
    private GridGenerator gridGenerator;


    /**
     * Konstruktor
     * @param gridGenerator GridGenerator
     */
    public LinearMap(GridGenerator gridGenerator)
    {

        this.gridGenerator = gridGenerator;

    }


    /**
     * Struktur-Funktion
     * @param row lokaler Freiheitsgrad im Element
     * @param element Element, für das die Strukturmatrix erzeugt werden soll
     * @return int globaler Freiheitsgrad
     */
    @Override
    public int map(int row, GridElement element) {

        GridPoint[] points = element.getPoints();

            int index = 0;

            // Local DOFs alternate x, y per element node: row 2k is x of node k and row 2k+1 is
            // its y. Example: row 3 maps to 2·points[1].getIndex() + 1.
            if (row%2 == 0)
            {
                index = 2 * points[row/2].getIndex();
            }
            else
            {
                index = 2 * points[(row-1)/2].getIndex() + 1;
            }

        return index;

    }

    /**
     * Liefert die Größe der Steifigkeitsmatrix für die Netzansicht
     * @return int
     */
    @Override
    public int getConstitutiveMatrixSize() {

        // Two DOFs per grid point, numbered as in the calculator. The full size is always used, so
        // the maximum equals the current size.
        return 2*gridGenerator.getGridPointCollectionSize();

    }

    /**
     * Liefert die maximale Größe der Steifigkeitsmatrix
     * @return int
     */
    @Override
    public int getMaxConstitutiveMatrixSize() {

        return 2*gridGenerator.getGridPointCollectionSize();

    }


}
