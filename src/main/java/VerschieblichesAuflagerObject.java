/*
 * Draws a support symbol at a screen position, turned toward a target point, and optionally a red
 * force arrow labelled with the support force. The constructor derives the rotation angle once
 * from the target; draw rotates the icon about its anchor and builds the arrow and label in a
 * frame aligned with that angle.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

public class VerschieblichesAuflagerObject implements DrawableObject,SpecialObject {
	private GridPoint gridPoint = null;
	private static int iAnchorX = FloatingIcon.getAnchorX();
	private static int iAnchorY = FloatingIcon.getAnchorY();
	/**
	 * One more than the truncated distance from the icon anchor to its bottom-right corner;
	 * declared after iAnchorX and iAnchorY because static fields initialise in source order.
	 */
	public static int iAuflagerDiagonalSize = (int)(1 
	+ Math.sqrt((FloatingIcon.getWidth() - iAnchorX)*(FloatingIcon.getWidth() - iAnchorX) 
	+ (FloatingIcon.getHeight() - iAnchorY)*(FloatingIcon.getHeight() - iAnchorY)));
	
	private double dAngle = 0.0;
	int xPos = 0;
	int yPos = 0;
	
	private double dForce = 0.0;
	private boolean bDrawForce = false;
	private boolean bDraw = true;


	/**
	 * The angle turns the icon's downward side toward the target: straight below gives atan(0) =
	 * 0, straight above 0 plus PI, to the right on the same row -PI/2. The same-row case is
	 * separate because the atan argument would divide by zero; a target equal to the position
	 * gives 0.
	 */
	public VerschieblichesAuflagerObject(int xPos,int yPos,int targetX, int targetY){
		this.xPos = xPos;
		this.yPos = yPos;
		if (yPos == targetY){
			if(targetX > xPos){
				dAngle = -Math.PI/2.0;
			}else if(xPos > targetX){
				dAngle = Math.PI/2.0;
			}else{
				dAngle = 0.0;
			}
		}else{
			dAngle = Math.atan( (double)(xPos - targetX)/(double)(targetY - yPos) );

			if(yPos > targetY){
				dAngle += Math.PI;
			}
		}
	}
	/**
	 * Copies the grid point reference; bDraw and bDrawForce keep their defaults, true and false.
	 */
	public VerschieblichesAuflagerObject(VerschieblichesAuflagerObject object){
		xPos = object.getX();
		yPos = object.getY();
		dAngle = object.getAngle();
		gridPoint = object.getGridPoint();
		dForce = object.getForce();
	}

	public void move(int dx, int dy){
			xPos = xPos + dx;
			yPos = yPos + dy;
	}
	public double getAngle(){
		return dAngle;
	}
	public GridPoint getGridPoint() {
		return gridPoint;
	}
	public void setGridPoint(GridPoint gridPoint) {
		this.gridPoint = gridPoint;
	}
	public void setDraw(boolean bDraw){
		this.bDraw = bDraw;
	}

	public int getX() {
		return xPos;
	}
	public int getY() {
		return yPos;
	}
	
	public void draw(Graphics g){
		if(bDraw == true){
			// das auflager
			Graphics2D gr2d = (Graphics2D)(g);
			AffineTransform xform = new AffineTransform();
			// Rotating about (xPos, yPos) and painting at the anchor offset keeps the icon's
			// anchor on that position; the saved transform is restored afterwards.
			xform.rotate(dAngle,xPos,yPos);
			AffineTransform old = gr2d.getTransform();
			gr2d.transform(xform);
			FloatingIcon km = new FloatingIcon();
			km.paintIcon(null,gr2d,xPos-iAnchorX,yPos-iAnchorY);
			gr2d.setTransform(old);
		}
		
		// zeichnet die kraft
		if (bDrawForce == true){
			Graphics2D gr2d = (Graphics2D)(g);
			gr2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);


			//endpunkte des kraftvektors berechnen
			double dForceStartX = xPos - (FloatingIcon.getHeight() - iAnchorY)*Math.sin(dAngle);
			// The arrow starts on the target side, (iconHeight - anchorY) from the position along
			// (-sin, cos) of the angle; for angle 0 that is straight below.
			double dForceStartY = yPos + (FloatingIcon.getHeight() - iAnchorY)*Math.cos(dAngle);
			
			Font font = gr2d.getFont();
			gr2d.setFont(new Font(null,Font.BOLD,10));
			FontMetrics fontMetrics = gr2d.getFontMetrics();
			// Label such as 12.50N, in the default locale; its width plus 15 pixels sets the arrow
			// length.
			String forceString = String.format("%.2fN", new Double(dForce));
			int iForceStringWidth = fontMetrics.stringWidth(forceString);
			double dForceEndX = dForceStartX - (iForceStringWidth + 15.0)*Math.sin(dAngle);
			double dForceEndY = dForceStartY + (iForceStringWidth + 15.0)*Math.cos(dAngle);

			
			//logic koordinatensysthem
			double[] dUnitVectors = new double[2];
			// dUnitVectors works out to (cos, sin) of the angle, across the arrow;
			// dUnitNormalVectors to (sin, -cos), from the far end back to the start.
			dUnitVectors[0] = (dForceEndY - dForceStartY)/(iForceStringWidth + 15.0);
			dUnitVectors[1] = (dForceStartX - dForceEndX)/(iForceStringWidth + 15.0);
			
			double[] dUnitNormalVectors = new double[2];
			dUnitNormalVectors[0] = (dForceStartX - dForceEndX)/(iForceStringWidth + 15.0);
			dUnitNormalVectors[1] = (dForceStartY - dForceEndY)/(iForceStringWidth + 15.0);
			
			//dreieckchen (pfeilspitze)
			gr2d.setColor(Color.red);
			int[][] triangleMatrix = new int[2][3];
			// The tip sits at the start with the base 8 pixels toward the far end and 2 to each
			// side, so the arrow points at the support.
			triangleMatrix[0][0] = (int)Math.round(dForceStartX);
			triangleMatrix[0][1] = (int)Math.round(dForceStartX - dUnitNormalVectors[0]*8 + dUnitVectors[0]*2);
			triangleMatrix[0][2] = (int)Math.round(dForceStartX - dUnitNormalVectors[0]*8 - dUnitVectors[0]*2);
			
			triangleMatrix[1][0] = (int)Math.round(dForceStartY);
			triangleMatrix[1][1] = (int)Math.round(dForceStartY - dUnitNormalVectors[1]*8 + dUnitVectors[1]*2);
			triangleMatrix[1][2] = (int)Math.round(dForceStartY - dUnitNormalVectors[1]*8 - dUnitVectors[1]*2);
			
			gr2d.fillPolygon(triangleMatrix[0],triangleMatrix[1],3);
			gr2d.drawPolygon(triangleMatrix[0],triangleMatrix[1],3);
			gr2d.drawLine((int)Math.round(dForceStartX),(int)Math.round(dForceStartY),(int)Math.round(dForceEndX),(int)Math.round(dForceEndY));
			
			//text einfügen
			AffineTransform xformText = new AffineTransform();
			int[] iText = new int[2];
			// The two rotations differ by half a turn, and the text origin moves to the opposite
			// end of the line, offset 5 pixels across.
			if (dAngle >= 0.0 && dAngle < Math.PI){
				iText[0] = (int)Math.round(dForceStartX - dUnitNormalVectors[0]*(iForceStringWidth + 15) - dUnitVectors[0]*(25/5.0));
				iText[1] = (int)Math.round(dForceStartY - dUnitNormalVectors[1]*(iForceStringWidth + 15) - dUnitVectors[1]*(25/5.0));
				xformText.rotate(-(Math.PI/2.0 - dAngle),iText[0],iText[1]);
			}else{
				iText[0] = (int)Math.round(dForceStartX - dUnitNormalVectors[0]*15 + dUnitVectors[0]*(25/5.0));
				iText[1] = (int)Math.round(dForceStartY - dUnitNormalVectors[1]*15 + dUnitVectors[1]*(25/5.0));
				xformText.rotate(dAngle + Math.PI/2.0,iText[0],iText[1]);
			}
			AffineTransform oldText = gr2d.getTransform();
			gr2d.transform(xformText);
			gr2d.drawString(forceString,iText[0],iText[1]);
			gr2d.setTransform(oldText);
			gr2d.setFont(font);
		}
	}
	
	public void setForce(double dForce){
		this.dForce = dForce;
	}
	public double getForce(){
		return dForce;
	}
	public void setDrawForce(boolean bDrawForce){
		this.bDrawForce = bDrawForce;
	}
}
