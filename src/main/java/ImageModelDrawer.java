import java.awt.Graphics;

/**
 * Represents a model drawer for images
 */
public class ImageModelDrawer implements ModelDrawer
{
    /**the Model**/
    private ImageBodyModel model = null;
    
    /**the state, which represents the changed image**/
    private ImageModelChangedDrawState changedDrawState = null;
    
    /**the state, which represents the original image**/
    private ImageModelOriginalDrawState originalDrawState = null;
    
    /**the current state**/
    private ModelDrawState currentState = null;
    
    /**
     * @param model the model, which has to be drawn
     */
    public ImageModelDrawer(ImageBodyModel model)
    {
        this.model = model;
        // Both states are created once and kept, so settings made in the changed state survive
        // switching back and forth.
        changedDrawState = new ImageModelChangedDrawState(this.model);
        originalDrawState = new ImageModelOriginalDrawState(this.model);
        // The drawer starts by showing the loaded image unchanged.
        currentState = originalDrawState;
    }
    
    /**
     * sets the original state in which the model draw state is, i.e. only the initially loaded image will be shown
     */
    @Override
    public void setOriginalState()
    {
        currentState = originalDrawState;
    }
    
    /**
     * sets the changed state in which the model draw state is, i.e. the calculated model will be shown
     */
    @Override
    public void setChangedState()
    {
        currentState = changedDrawState;
    }
    
    /**
     * sets the width of the drawing area
     * @param iDrawAreaWidth is the width of the drawing area
     */
    @Override
    public void setDrawAreaWidth(int iDrawAreaWidth)
    {
        // Every setter only forwards to the changed state. While the original state is current, a
        // setting has no visible effect until setChangedState is called.
        changedDrawState.setDrawAreaWidth(iDrawAreaWidth);
    }
    
    /**
     * sets the height of the drawing area
     * @param iDrawAreaHeight is the height of the drawing area
     */
    @Override
    public void setDrawAreaHeight(int iDrawAreaHeight)
    {
        changedDrawState.setDrawAreaHeight(iDrawAreaHeight);
    }
    
    /**
     * set whether to show displacements (deformation of the model) or not
     * @param showDisplacements - true if displacement will be shown, else false
     */
    @Override
    public void setShowDisplacements(boolean showDisplacements)
    {
        changedDrawState.setShowDisplacements(showDisplacements);
    }
    
    /**
     * set this mode, which is shown
     * @param colorModeIndex is the colorMode, 0 for constant color, otherwise the stress index + 1
     */
    @Override
    public void setColorMode(int colorModeIndex)
    {
        changedDrawState.setColorMode(colorModeIndex);
    }
    
    /**
     * sets the maximum scale of the legend
     * @param dMaxTextFieldStress sets the value of the scale
     */
    @Override
    public void setMaxTextFieldStress(double dMaxTextFieldStress)
    {
        changedDrawState.setMaxTextFieldStress(dMaxTextFieldStress);
    }
    
    /**
     * sets the minimum scale of the legend
     * @param dMinTextFieldStress sets the value of the scale
     */
    @Override
    public void setMinTextFieldStress(double dMinTextFieldStress)
    {
        changedDrawState.setMinTextFieldStress(dMinTextFieldStress);
    }
    
    /**
     * sets the scale of the displacement
     * @param dDisplacementScaling sets the scale of the displacement
     */
    @Override
    public void setDisplacementScaling(double dDisplacementScaling)
    {
        changedDrawState.setDisplacementScaling(dDisplacementScaling);
    }
    
    /**
     * sets if grid is shown
     * @param bShowGrid sets if grid is shown
     */
    @Override
    public void setBShowGrid(boolean bShowGrid)
    {
        changedDrawState.setBShowGrid(bShowGrid);
    }
    
    /**
     * sets if forces are shown
     * @param bShowForces sets if forces are shown
     */
    @Override
    public void setBShowForces(boolean bShowForces)
    {
        changedDrawState.setBShowForces(bShowForces);
    }
    
    /**
     * sets if Auflager are shown
     * @param bShowAuflager sets if Auflager are shown
     */
    @Override
    public void setBShowAuflager(boolean bShowAuflager)
    {
        changedDrawState.setBShowAuflager(bShowAuflager);
    }
    
    /**
     * sets if Auflagerreaktionen are shown
     * @param bShowALR sets if Auflagerreaktionen are shown
     */
    @Override
    public void setBShowALR(boolean bShowALR)
    {
        changedDrawState.setBShowALR(bShowALR);
    }
    
    /**
     * draw the body and it's special objects
     * @param g is the graphics object of the drawing area
     */
    @Override
    public void draw(Graphics g)
    {
        // The body is drawn first so the special objects are painted over it.
        drawBody(g);
        drawSpecialObjects(g);
    }
    
    /**
     * draw the body of a model
     * @param g is the graphics object of the drawing area
     */
    @Override
    public void drawBody(Graphics g)
    {
        currentState.drawBody(g);
    }
    
    /**
     * draw the special objects of a model
     * @param g is the graphics object of the drawing area
     */
    @Override
    public void drawSpecialObjects(Graphics g)
    {
        currentState.drawSpecialObjects(g);
    }
}
