/**
 * Turns an element's local degree-of-freedom index into a row of the global displacement vector
 * and reports the system sizes.
 */
public interface MapFunction
{
    public int map(int iIndex, GridElement element);

    public int getConstitutiveMatrixSize();

    public int getMaxConstitutiveMatrixSize();
}
