import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents the drawing state of the model after calculation
 */
public class ImageModelChangedDrawState implements ModelDrawState
{
    /**the Model**/
    private ImageBodyModel model = null;
    
    /**the displaced picture**/
    private BufferedImage newBackGroundImage = null;
    
    /**the new moved VerschieblichesAuflager objects**/
    private ArrayList newVerschieblichesAuflagerObjectList = null;
    
    /**the new FestesAuflager objects**/
    private ArrayList newFestesAuflagerObjectList = null;
    
    /**the new moved ForceObjects**/
    private ArrayList newForceObjectList = null;
    
    /**instance of Inner Classes DisplacementMode**/
    private DisplacementMode displacementMode = null;
    
    /**instance of Inner Classes ColorMode**/
    private ColorMode colorMode = null;
    
    /**index of stress, which is shown in this drawState**/
    private int iStressIndex = 0;
    
    /**scaling factor of the displacements**/
    private double dDisplacementScaling = 1;
    
    /**Value of the scale, which is choosen by user**/
    private double dMinTextFieldStress = 0;
    
    /**Value of the scale, which is choosen by user**/
    private double dMaxTextFieldStress = 0;
    
    /**width of the drawing area**/
    private int iDrawAreaWidth = 0;
    
    /**height of the drawing area**/
    private int iDrawAreaHeight = 0;
    
    /**Show legend of color representation**/
    private boolean bDrawLegend = false;
    
    /**Show grid**/
    private boolean bShowGrid = false;
    
    /**Show forces**/
    private boolean bShowForces = false;
    
    /**Show Auflager**/
    private boolean bShowAuflager = false;
    
    /**Show Auflagerreaktion**/
    private boolean bShowALR = false;
    
    /**value to determine if one setting changed and update of Picture is neccessary**/
    private boolean bSettingChanged = false;
    
    /**
     * @param model the model, which has to be drawn in this draw state
     */
    public ImageModelChangedDrawState(ImageBodyModel model)
    {
        // Only the model is set here; both modes stay null until setShowDisplacements and
        // setColorMode have run, and updatePicture needs both of them.
        this.model = model;
    }
    
    /**
     * draws the special objects like force, aufalgerreaktion, auflager in this model
     * @param g is the osg of the drawing
     */
    @Override
    public void drawSpecialObjects(Graphics g)
    {
        // The picture and the three lists are rebuilt only when a setter has run since the last
        // rebuild; before the first rebuild the lists are null.
        if(bSettingChanged) updatePicture();
        // Drawn in this order, so FestesAuflager objects paint over forces and
        // VerschieblichesAuflager objects paint over both.
        for(int i = 0; i < newForceObjectList.size(); i++) ((ForceObject)newForceObjectList.get(i)).draw(g);
        for(int i = 0; i < newFestesAuflagerObjectList.size(); i++) ((FestesAuflagerObject)newFestesAuflagerObjectList.get(i)).draw(g);
        for(int i = 0; i < newVerschieblichesAuflagerObjectList.size(); i++) ((VerschieblichesAuflagerObject)newVerschieblichesAuflagerObjectList.get(i)).draw(g);
    }
    
    /**
     * draws the backgroundimage and/or by this state necessary subimages in this model
     * @param g is the osg of the drawing
     */
    @Override
    public void drawBody(Graphics g)
    {
        if(bSettingChanged) updatePicture();
        // The image has the size of the model's background image and is placed at the origin,
        // whatever the draw area size is.
        g.drawImage(newBackGroundImage, 0, 0, null);
    }
    
    /**
     * sets the width of the drawing area
     * @param iDrawAreaWidth is the width of the drawing area
     */
    public void setDrawAreaWidth(int iDrawAreaWidth)
    {
        // The width is used only for the legend layout, but like every setter it marks the picture
        // for a full rebuild.
        this.iDrawAreaWidth = iDrawAreaWidth;
        bSettingChanged = true;
    }
    
    /**
     * sets the height of the drawing area
     * @param iDrawAreaHeight is the height of the drawing area
     */
    public void setDrawAreaHeight(int iDrawAreaHeight)
    {
        this.iDrawAreaHeight = iDrawAreaHeight;
        bSettingChanged = true;
    }
    
    /**
     * set whether to show displacements (deformation of the model) or not
     * @param showDisplacements - true if displacement will be shown, else false
     */
    public void setShowDisplacements(boolean showDisplacements)
    {
        if(showDisplacements)
        {
            displacementMode = new ShowDisplacementMode();
        }
        else
        {
            displacementMode = new NoDisplacementMode();
        }
        bSettingChanged = true;
    }
    
    /**
     * set colorMode, which is shown
     * @param colorModeIndex is the colorMode, 0 for constant color, otherwise the stress index + 1
     */
    public void setColorMode(int colorModeIndex)
    {
        // Index 0 also hides the legend. Example: index 3 selects stress index 2.
        if(colorModeIndex == 0)
        {
            bDrawLegend = false;
            colorMode = new ConstantColorMode();
        }
        else
        {
            bDrawLegend = true;
            iStressIndex = colorModeIndex - 1;
            colorMode = new ShowStressMode();
        }
        bSettingChanged = true;
    }
    
    /**
     * sets the maximum scale of the legend
     * @param dMaxTextFieldStress sets the value of the scale
     */
    public void setMaxTextFieldStress(double dMaxTextFieldStress)
    {
        this.dMaxTextFieldStress = dMaxTextFieldStress;
        bSettingChanged = true;
    }
    
    /**
     * sets the minimum scale of the legend
     * @param dMinTextFieldStress sets the value of the scale
     */
    public void setMinTextFieldStress(double dMinTextFieldStress)
    {
        this.dMinTextFieldStress = dMinTextFieldStress;
        bSettingChanged = true;
    }
    
    /**
     * sets the scale of the displacement
     * @param dDisplacementScaling sets the scale of the displacement
     */
    public void setDisplacementScaling(double dDisplacementScaling)
    {
        this.dDisplacementScaling = dDisplacementScaling;
        bSettingChanged = true;
    }
    
    /**
     * sets if grid is shown
     * @param bShowGrid sets if grid is shown
     */
    public void setBShowGrid(boolean bShowGrid)
    {
        this.bShowGrid = bShowGrid;
        bSettingChanged = true;
    }
    
    /**
     * sets if forces are shown
     * @param bShowForces sets if forces are shown
     */
    public void setBShowForces(boolean bShowForces)
    {
        this.bShowForces = bShowForces;
        bSettingChanged = true;
    }
    
    /**
     * sets if Auflager are shown
     * @param bShowAuflager sets if Auflager are shown
     */
    public void setBShowAuflager(boolean bShowAuflager)
    {
        this.bShowAuflager = bShowAuflager;
        bSettingChanged = true;
    }
    
    /**
     * sets if Auflagerreaktionen are shown
     * @param bShowALR sets if Auflagerreaktionen are shown
     */
    public void setBShowALR(boolean bShowALR)
    {
        this.bShowALR = bShowALR;
        bSettingChanged = true;
    }
    
    /**
     * updates the picture after a setting changes
     */
    public void updatePicture()
    {
        // A fresh image on each update, sized like the model's background image, so nothing of an
        // earlier picture remains.
        newBackGroundImage = new BufferedImage(model.getBackGroundImage().getWidth(), model.getBackGroundImage().getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = newBackGroundImage.getGraphics();
        // White stays wherever no body point is drawn, including points whose displacement is
        // null.
        g.setColor(Color.white);
        g.fillRect(0, 0, newBackGroundImage.getWidth(), newBackGroundImage.getHeight());
        
        // Rows run top to bottom and columns left to right, with top and left inclusive and bottom
        // and right exclusive. drawPoint in ShowDisplacementMode relies on this order.
        for(int iYpos = model.getTop(); iYpos < model.getBottom(); iYpos++)
        {
            for(int iXpos = model.getLeft(); iXpos < model.getRight(); iXpos++)
            {
                if(model.isBodyPoint(iXpos, iYpos)) displacementMode.drawPoint(iXpos, iYpos);
            }
        }
        
        // The lists are rebuilt from the model's objects on every update, so the visibility flags
        // below must be applied after this, each time.
        displacementMode.createForceObjectList();
        displacementMode.createVerschieblichesAuflagerObjectList();
        displacementMode.createFestesAuflagerObjectList();
        
        // The grid is drawn after the body so it lies on top.
        if(bShowGrid) displacementMode.drawGrid();
        if(bShowALR)
        {
            for(int i = 0; i < newVerschieblichesAuflagerObjectList.size(); i++) ((VerschieblichesAuflagerObject)newVerschieblichesAuflagerObjectList.get(i)).setDrawForce(true);
            for(int i = 0; i < newFestesAuflagerObjectList.size(); i++) ((FestesAuflagerObject)newFestesAuflagerObjectList.get(i)).setDrawForce(true);
        }
        if(!bShowAuflager)
        {
            for(int i = 0; i < newVerschieblichesAuflagerObjectList.size(); i++) ((VerschieblichesAuflagerObject)newVerschieblichesAuflagerObjectList.get(i)).setDraw(false);
            for(int i = 0; i < newFestesAuflagerObjectList.size(); i++) ((FestesAuflagerObject)newFestesAuflagerObjectList.get(i)).setDraw(false);
        }
        if(!bShowForces)
        {
            for(int i = 0; i < newForceObjectList.size(); i++) ((ForceObject)newForceObjectList.get(i)).setDraw(false);
        }
        
        // The legend is drawn last, onto the picture itself. It is laid out by the draw area size,
        // and whatever falls outside the image is clipped.
        if(bDrawLegend) drawLegend(g);
        // Cleared only at the end, so an exception above leaves the flag set and the next draw
        // tries again.
        bSettingChanged = false;
    }
    
    /**
     * draws a legend of the color representation
     * @param g is the osg of the drawing
     */
    public void drawLegend(Graphics g)
    {
        Graphics2D g2 = (Graphics2D)g;
        Font oldFont = g2.getFont();
        // A 9-point default font is used for the labels; the previous font is restored at the end.
        g2.setFont(new Font(null, Font.PLAIN, 9));
        FontMetrics fm = g2.getFontMetrics();
        
        // Each Double[] is passed as the varargs array, so "%.2f" receives one Double. For
        // example, 3.14159 gives "3.14", with the decimal sign of the default locale.
        Object[][] objData = new Double[][]{new Double[]{new Double(dMaxTextFieldStress)}, new Double[]{new Double(dMinTextFieldStress)}};
        String sMaxStress = String.format("%.2f", objData[0]);
        String sMinStress = String.format("%.2f", objData[1]);
        
        // This is the widest label plus 10 pixels; it sets both the margins and the spacing of the
        // marks.
        int iTextWidth = Math.max(fm.stringWidth(sMaxStress), fm.stringWidth(sMinStress)) + 10;
        int iTextHeight = fm.getHeight();
        
        // outer borders of the legend
        int iStartX = iTextWidth / 2 + 20;
        // The margins are symmetric: half a label, so the end labels fit when centered on their
        // marks, plus 20. Example: iTextWidth 50 and width 800 give iStartX 45 and iEndX 755, a
        // bar 710 wide.
        int iEndX = this.iDrawAreaWidth - iStartX;
        int iTextBottomPos = iDrawAreaHeight - 10; // Position of the baseline of the scale text
        
        // color range in the legend
        int iLegendColorLevelHeight = 15;
        int iLegendColorLevelWidth = iEndX - iStartX;
        // The bar is 15 pixels high and ends one text line plus 10 pixels above the label
        // baseline.
        int iLegendColorLevelStartY = iTextBottomPos - iTextHeight - 10 - iLegendColorLevelHeight;
        int iLegendColorLevelEndY = iTextBottomPos - iTextHeight - 10;
        
        // draw color range in the legend
        for(int i = 0; i <= iLegendColorLevelWidth; i++)
        {
            // The hue runs from 300/360 (= 5/6) at the left end to 0 at the right, the same
            // mapping ShowStressMode uses from the minimum to the maximum.
            float fRed = (float)(iLegendColorLevelWidth - i) * 300 / (iLegendColorLevelWidth * 360F);
            Color colorHeader = new Color(Color.HSBtoRGB(fRed, 1F, 1F));
            g2.setColor(colorHeader);
            g2.drawLine(iStartX+i, iLegendColorLevelStartY, iStartX+i, iLegendColorLevelEndY);
        }
        
        // pixel distance between the scale marks of the legend
        float fScaleDistance = (float)iLegendColorLevelWidth / Math.round((float)iLegendColorLevelWidth / iTextWidth);
        
        // draw scale text
        Double value;
        g2.setColor(Color.black);
        
        // The extra pixel lets the mark at the right end through despite float error from adding
        // the step repeatedly.
        for (float i = 0; i <= iLegendColorLevelWidth+1; i+=fScaleDistance)
        {
            // The value is linear from the minimum at the left to the maximum at the right. With 0
            // and 100 over 710 pixels, i = 355 gives 50.
            value = dMinTextFieldStress+i*(dMaxTextFieldStress-dMinTextFieldStress)/iLegendColorLevelWidth;
            Object[] objData2 = new Double[]{new Double(value)};
            String sStress = String.format("%.2f", objData2);
            // Each label is centered on its mark, and the tick sits in the 10-pixel gap under the
            // bar.
            g2.drawString(sStress, i + iStartX - fm.stringWidth(sStress) / 2, iTextBottomPos - 8);
            g2.drawLine(Math.round(i+iStartX), iTextBottomPos - iTextHeight - 5, Math.round(i+iStartX), iTextBottomPos - iTextHeight - 9);
        }
        
        g2.setFont(oldFont);
    }
    
    /**
     * Mode to draw the displaced body
     */
    class ShowDisplacementMode extends DisplacementMode
    {
        
        /**
         * draws a grid, which is beeing calculated in the Calculator, indeed with displacements
         */
        @Override
        public void drawGrid()
        {
            Graphics g = newBackGroundImage.getGraphics();
            // The grid is drawn through a new Graphics of the picture, with each grid point moved
            // by the scaled displacement.
            Iterator git = model.getGridGenerator().getGridElementIterator();
            while(git.hasNext())
            {
                ((GridElement)git.next()).draw(g, new DisplacedPointCalculator(model.getChangedStateCalculator(), dDisplacementScaling));
            }
        }
        
        /**
         * creates a list of forces with displacement due to the model
         */
        @Override
        public void createForceObjectList()
        {
            // Moves are applied to new objects built from the model's forces, not to the model's
            // own list.
            newForceObjectList = new ArrayList();
            for(int i = 0; i < model.getForceObjectList().size(); i++)
            {
                ForceObject testForce = new ForceObject(((ForceObject)model.getForceObjectList().get(i)));
                double[] dis = model.getChangedStateCalculator().getDisplacement(testForce.getGridPoint());
                
                dis[0] *= dDisplacementScaling;
                dis[1] *= dDisplacementScaling;
                
                // The cast truncates toward zero, so 2.7 moves 2 pixels and -2.7 moves -2;
                // drawPoint rounds instead.
                testForce.move((int)dis[0], (int)dis[1]);
                newForceObjectList.add(testForce);
            }
        }
        
        /**
         * creates a list of new verschiebliche Auflager with displacement due to the model
         */
        @Override
        public void createVerschieblichesAuflagerObjectList()
        {
            newVerschieblichesAuflagerObjectList = new ArrayList();
            for(int i = 0; i < model.getVerschieblichesAuflagerObjectList().size(); i++)
            {
                VerschieblichesAuflagerObject testVerschieblichesAuflagerObject = new VerschieblichesAuflagerObject(((VerschieblichesAuflagerObject)model.getVerschieblichesAuflagerObjectList().get(i)));
                double[] dis = model.getChangedStateCalculator().getDisplacement(testVerschieblichesAuflagerObject.getGridPoint());
                
                dis[0] *= dDisplacementScaling;
                dis[1] *= dDisplacementScaling;
                
                testVerschieblichesAuflagerObject.move((int)dis[0], (int)dis[1]);
                newVerschieblichesAuflagerObjectList.add(testVerschieblichesAuflagerObject);
            }
        }
        
        /**
         * creates a list of copies of the feste Auflager
         */
        @Override
        public void createFestesAuflagerObjectList()
        {
            // Unlike the other two lists, these are not moved by any displacement.
            newFestesAuflagerObjectList = new ArrayList();
            for(int i = 0; i < model.getFestesAuflagerObjectList().size(); i++)
            {
                FestesAuflagerObject testFestesAuflagerObject = new FestesAuflagerObject(((FestesAuflagerObject)model.getFestesAuflagerObjectList().get(i)));
                
                newFestesAuflagerObjectList.add(testFestesAuflagerObject);
            }
        }
        
        /**
         * draw one pixel with corresponding color, indeed with displacement, as a polygon with its displaced neighbours
         * @param iXpos x-position of the pixel
         * @param iYpos y-position of the pixel
         */
        @Override
        public void drawPoint(int iXpos, int iYpos)
        {
            double[] dDis = model.getChangedStateCalculator().getXYDisplacement(iXpos, iYpos);
            // Without a displacement the pixel is skipped and stays white.
            if(dDis == null) return;
            dDis[0] *= dDisplacementScaling;
            dDis[1] *= dDisplacementScaling;
            int iColor = colorMode.getXYColor(iXpos, iYpos);
            
            // The polygon joins the displaced pixel with its displaced upper-right, upper,
            // upper-left and left neighbours. All of these were visited earlier in the scan, so a
            // stretched body leaves no gaps.
            Polygon myPolygon = new Polygon();
            myPolygon.addPoint((int)Math.round(iXpos+dDis[0]), (int)Math.round(iYpos+dDis[1]));
            
            int[][] offsetsX_Y = new int[][] {{1,-1},{0,-1},{-1,-1},{-1,0}};
            for (int i = 0; i < 4; i++)
                if (model.isBodyPoint(iXpos+offsetsX_Y[i][0], iYpos+offsetsX_Y[i][1]))
                {
                    // Neighbours outside the body or without a displacement are left out, so the
                    // polygon can have fewer than five points.
                    double[] dDispl = model.getChangedStateCalculator().getXYDisplacement(iXpos+offsetsX_Y[i][0], iYpos+offsetsX_Y[i][1]);
                    if (dDispl == null) continue;
                    dDispl[0] *= dDisplacementScaling;
                    dDispl[1] *= dDisplacementScaling;
                    myPolygon.addPoint((int)Math.round(iXpos+offsetsX_Y[i][0]+dDispl[0]),(int)Math.round(iYpos+offsetsX_Y[i][1]+dDispl[1]));
                }
            
            Graphics2D g2 = (Graphics2D)newBackGroundImage.getGraphics();
            g2.setColor(new Color(iColor));
            // The outline is drawn too, so a flat polygon, such as one of two points, still marks
            // its pixels even though it fills no area.
            g2.fillPolygon(myPolygon);
            g2.drawPolygon(myPolygon);
        }
    }
    
    /**
     * mode to draw new body without displacements
     */
    class NoDisplacementMode extends DisplacementMode
    {
        
        /**
         * draws a grid without displacements, which is beeing calculated in the Calculator
         */
        @Override
        public void drawGrid()
        {
            Graphics g = newBackGroundImage.getGraphics();
            Iterator git = model.getGridGenerator().getGridElementIterator();
            while(git.hasNext())
            {
                ((GridElement)git.next()).draw(g);
            }
        }
        
        /**
         * creates a list of forces without displacement due to the model
         */
        @Override
        public void createForceObjectList()
        {
            newForceObjectList = new ArrayList();
            for(int i = 0; i < model.getForceObjectList().size(); i++)
            {
                ForceObject testForce = new ForceObject(((ForceObject)model.getForceObjectList().get(i)));
                newForceObjectList.add(testForce);
            }
        }
        
        /**
         * creates a list of new verschiebliche Auflager without displacement
         */
        @Override
        public void createVerschieblichesAuflagerObjectList()
        {
            newVerschieblichesAuflagerObjectList = new ArrayList();
            for(int i = 0; i < model.getVerschieblichesAuflagerObjectList().size(); i++)
            {
                VerschieblichesAuflagerObject testVerschieblichesAuflagerObject = new VerschieblichesAuflagerObject(((VerschieblichesAuflagerObject)model.getVerschieblichesAuflagerObjectList().get(i)));
                newVerschieblichesAuflagerObjectList.add(testVerschieblichesAuflagerObject);
            }
        }
        
        /**
         * creates a list of new feste Auflager without displacement
         */
        @Override
        public void createFestesAuflagerObjectList()
        {
            newFestesAuflagerObjectList = new ArrayList();
            for(int i = 0; i < model.getFestesAuflagerObjectList().size(); i++)
            {
                FestesAuflagerObject testFestesAuflagerObject = new FestesAuflagerObject(((FestesAuflagerObject)model.getFestesAuflagerObjectList().get(i)));
                
                newFestesAuflagerObjectList.add(testFestesAuflagerObject);
            }
        }

        
        /**
         * draw one pixel with corresponding color without displacement
         * @param iXpos x-position of the pixel
         * @param iYpos y-position of the pixel
         */
        @Override
        public void drawPoint(int iXpos, int iYpos)
        {
            int iColor = colorMode.getXYColor(iXpos, iYpos);
            
            // The pixel is written directly. setRGB throws if the position lies outside the image,
            // so the model bounds must fit the background image.
            newBackGroundImage.setRGB(iXpos, iYpos, iColor);
        }
    }
    
    /**
     * ColorMode to draw new figure with constant color
     */
    class ConstantColorMode extends ColorMode
    {
        
        /**
         * draws the model with the same color everywhere
         * @return a constant color as integer value
         */
        @Override
        public int getXYColor(double dPositionX, double dPositionY)
        {
            // Every point gets the same blue; setColorMode hides the legend in this mode.
            return Color.blue.getRGB();
        }
    }
    
    /**
     * ColorMode to draw new figure with color representing the stress
     */
    class ShowStressMode extends ColorMode
    {
        
        /**
         * calculates the color of a given point due to the stress
         * @return color of the point according to its stress
         */
        @Override
        public int getXYColor(double dPositionX, double dPositionY)
        {
            double dStress = model.getChangedStateCalculator().getXYStress(dPositionX, dPositionY, iStressIndex);
            // A stress below the calculator's minimum for this index is drawn white, like the
            // background.
            if(dStress < model.getChangedStateCalculator().getMinStress(iStressIndex)) return Color.WHITE.getRGB();
            
            // Outside the user's range the end colors are clamped: hue 1/(6/5) = 5/6 below the
            // minimum and 0 above the maximum. In between, with a range of 0 to 100, a stress of
            // 25 gives hue 5/6 · 75/100 = 0.625.
            if(dStress < dMinTextFieldStress) return Color.HSBtoRGB(1F/(6F/5F), 1F, 1F);
            else if(dStress > dMaxTextFieldStress) return Color.HSBtoRGB(0F, 1F, 1F);
            else return Color.HSBtoRGB((float)((5.0/6.0)*(dMaxTextFieldStress-dStress)/(dMaxTextFieldStress-dMinTextFieldStress)), 1F, 1F);
        }
    }
}
