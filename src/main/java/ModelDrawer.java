/*
 * Drawing component that paints onto an AWT Graphics. It switches between the original and the
 * changed state. It is configured with the draw area size, displacement scaling, color mode and
 * stress limits, and with flags that choose which overlays appear (grid, forces, Auflager, ALR).
 */
import java.awt.Graphics;

public interface ModelDrawer
{

    public void draw(Graphics g);

    public void drawBody(Graphics g);

    public void drawSpecialObjects(Graphics g);

    public void setOriginalState();

    public void setChangedState();

    public void setDrawAreaWidth(int dawidth);

    public void setDrawAreaHeight(int daheight);

    public void setShowDisplacements(boolean btest);

    public void setColorMode(int icolormode);

    public void setMaxTextFieldStress(double dstress);

    public void setMinTextFieldStress(double dstress);

    public void setDisplacementScaling(double dscaling);

    public void setBShowGrid(boolean bvalue);

    public void setBShowForces(boolean bvalue);

    public void setBShowAuflager(boolean bvalue);

    public void setBShowALR(boolean bvalue);
}
