/*
 * Callback through which a caller hands an untyped list to externalDraw for drawing.
 */
import java.util.ArrayList;

public interface ObjectDrawer {

    public void externalDraw(ArrayList vs);

}
