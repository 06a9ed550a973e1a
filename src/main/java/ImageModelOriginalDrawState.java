import java.awt.Graphics;

/**
 * Represents the original drawing state of the model i.e. before calculation
 */
public class ImageModelOriginalDrawState implements ModelDrawState
{
    /**the Model**/
    private ImageBodyModel model = null;
    
    /**
     * @param model the model, which has to be drawn by this state
     */
    public ImageModelOriginalDrawState(ImageBodyModel model)
    {
        // This state holds no settings; the drawer's setters never reach it.
        this.model = model;
    }
    
    /**
     * draws the special objects like force, aufalgerreaktion, auflager in this model
     * @param g is the osg of the drawing
     */
    @Override
    public void drawSpecialObjects(Graphics g)
    {
        //ForceObject-List
        for(int i = 0; i < model.getForceObjectList().size(); i++) ((ForceObject)model.getForceObjectList().get(i)).draw(g);
        //FestesAuflagerObjectList
        for(int i = 0; i < model.getFestesAuflagerObjectList().size(); i++) ((FestesAuflagerObject)model.getFestesAuflagerObjectList().get(i)).draw(g);
        //Verschiebliches AuflagerObjectList
        for(int i = 0; i < model.getVerschieblichesAuflagerObjectList().size(); i++) ((VerschieblichesAuflagerObject)model.getVerschieblichesAuflagerObjectList().get(i)).draw(g);
    }
    
    /**
     * draws the backgroundimage and/or by this state necessary subimages in this model
     * @param g is the osg of the drawing
     */
    @Override
    public void drawBody(Graphics g)
    {
        // The model's own image and objects are drawn directly; nothing is rebuilt or cached in
        // this state.
        g.drawImage(model.getBackGroundImage(), 0, 0, null);
    }
}
