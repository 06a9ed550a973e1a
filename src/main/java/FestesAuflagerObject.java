import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

/**
 * Repräsentiert das feste Auflager
 * Diese Klasse kümmert sich zusätzlich um die Darstellung der x- und y-Komponente der Auflagerkraft
 */
public class FestesAuflagerObject implements DrawableObject, SpecialObject {
    // Feld für den Gitterpunkt, an dem dieses Objekt liegt (null, wenn es an keinem liegt)
    private GridPoint gridPoint = null;

    // Speichert x- und y-Achse des Icons, damit das Icon auf dem Gitterpunkt liegt
    private static int iAnchorX = FixedIcon.getAnchorX();
    /**
     * The anchor is subtracted when painting, so the icon's anchor lands exactly on (xPos, yPos).
     */
    private static int iAnchorY = FixedIcon.getAnchorY();

    //Speichert die Diagonale des Auflagers
    public static int iAuflagerDiagonalSize = (int) (1 + Math.sqrt((FixedIcon.getWidth() - iAnchorX) *
            (FixedIcon.getWidth() - iAnchorX) + (FixedIcon.getHeight() - iAnchorY) * (FixedIcon.getHeight() - iAnchorY)));

    // Winkel des Icons
    private double dAngle = 0;

    // x- und y-Koordinate
    private int xPos = 0;
    private int yPos = 0;

    // x- und y-Komponente der Auflagerkraft
    private double dXForce = 0;
    private double dYForce = 0;

    // Soll die x- und y-Komponente der Kraft gezeichnet werden?
    private boolean bDrawForce = false;
    private boolean bDraw = true;

    /**
     * Standardkonstruktor
     *
     * @param x       x-Koordinate
     * @param y       y-Koordinate
     * @param xTarget x-Koordinate des Punktes, auf den das Icon zeigen soll
     * @param yTarget y-Koordinate des Punktes, auf den das Icon zeigen soll
     */
    public FestesAuflagerObject(int x, int y, int xTarget, int yTarget) {
        xPos = x;
        yPos = y;
        // Equal y values are handled separately because the atan quotient below would divide by
        // zero. A target to the right gives -PI/2, to the left PI/2, and the same point gives 0.
        if (y == yTarget) {
            if (xTarget > x) {
                dAngle = -Math.PI / 2;
            } else if (x > xTarget) {
                dAngle = Math.PI / 2;
            } else {
                dAngle = 0;
            }
        } else {
            // The casts to double keep the quotient from being integer division. With the target
            // straight below (x == xTarget, yTarget > y), atan(0) gives 0.
            dAngle = Math.atan((double) (x - xTarget) / (double) (yTarget - y));
            // atan only covers -PI/2 to PI/2, so a target above is turned half a circle further.
            // The angle therefore lies between -PI/2 and 3*PI/2.
            if (y > yTarget) {
                dAngle += Math.PI;
            }
        }
    }

    /**
     * Copykonstruktor
     *
     * @param source zu kopierendes FestesAuflagerObject
     */
    public FestesAuflagerObject(FestesAuflagerObject source) {
        // Both draw flags are not taken from the source and start at their defaults (bDraw true,
        // bDrawForce false).
        xPos = source.getX();
        yPos = source.getY();
        dAngle = source.getAngle();
        gridPoint = source.getGridPoint();
        dXForce = source.getXForce();
        dYForce = source.getYForce();
    }

    /**
     * Verschiebt dieses Objekt
     *
     * @param dx Verschiebung in x-Richtung
     * @param dy Verschiebung in y-Richtung
     */
    public void move(int dx, int dy) {
        xPos += dx;
        yPos += dy;
    }

    /**
     * Gibt den Winkel des Icons aus
     *
     * @return Winkel des Icons
     */
    public double getAngle() {
        return dAngle;
    }

    /**
     * Gibt zurück, an welchem Gitterpunkt dieses Objekt steht
     *
     * @return Gitterpunkt (null, wenn das Objekt an keinem steht)
     */
    @Override
    public GridPoint getGridPoint() {
        return gridPoint;
    }

    /**
     * Setzt, an welchem Gitterpunkt dieses Objekt stehen soll
     *
     * @param p der Gitterpunkt (null, wenn das Objekt an keinem steht)
     */
    @Override
    public void setGridPoint(GridPoint p) {
        gridPoint = p;
    }

    /**
     * Gibt die x-Koordinate zurück
     *
     * @return x
     */
    @Override
    public int getX() {
        return xPos;
    }

    /**
     * Gibt die y-Koordinate zurück
     *
     * @return y
     */
    @Override
    public int getY() {
        return yPos;
    }

    /**
     * Soll dieses Objekt gezeichnet werden?
     *
     * @param b true, wenn ja, false sonst
     */
    public void setDraw(boolean b) {
        bDraw = b;
    }

    /**
     * Zeichnet dieses Objekt
     *
     * @param dg Graphics2D Objekt, auf dem gezeichnet wird
     */
    @Override
    public void draw(Graphics dg) {
        //Zeichnet Icon
        if (bDraw) {
            Graphics2D g2 = (Graphics2D) dg;

            AffineTransform rotate = new AffineTransform();
            // The rotation is about the anchor point, so the icon turns in place on its grid
            // point.
            rotate.rotate(dAngle, xPos, yPos);
            // The old transform is kept and restored below so the rotation does not affect later
            // drawing on dg.
            AffineTransform t = g2.getTransform();
            g2.transform(rotate);

            //Erzeugt ein FixedIcon Objekt, das gezeichnet wird
            FixedIcon fi = new FixedIcon();
            fi.paintIcon(null, g2, xPos - iAnchorX, yPos - iAnchorY);
            g2.setTransform(t);
        }

        // Zeichnet Kraft in x und y-Richtung
        if (bDrawForce) {
            // Graphics Objekt, auf dem gezeichnet wird
            Graphics2D g2 = (Graphics2D) dg;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            Font f = g2.getFont();
            g2.setFont(new Font(null, Font.BOLD, 10));

            // FontMetrics Objekt, mit dem auf Informationen zur Schriftart zugegriffen werden kann
            FontMetrics fm = g2.getFontMetrics();

            // Werte, die mit nur 2 Nachkommastellen dargestellt werden
            Object kommaAbrunden[] = {new Double(dXForce)};
            Object kommaAbrunden2[] = {new Double(dYForce)};

            // The one-element array is passed as the varargs list. For example 3.14159 becomes
            // "3.14N" in the default locale's decimal style.
            String sx = String.format("%.2fN", kommaAbrunden);
            String sy = String.format("%.2fN", kommaAbrunden2);
            int iLengthX = fm.stringWidth(sx);
            int iLengthY = fm.stringWidth(sy);

            // Zeichnet Pfeile fuer die Kraft

            //Stellt sicher, dass die Arrows das Icon nicht beruehren
            int iForceLengthX = iLengthX + 20;
            int iForceLengthY = iLengthY + 20;
            // The base point sits this far out along the rotated y axis, just past the icon's far
            // edge.
            double iDisplaceToIcon = FixedIcon.getHeight() - iAnchorY + 5;

            //Speichert die Endpunkte der Arrows (inclusive des Abstandes)
            double xPointX[] = {xPos - iDisplaceToIcon * Math.sin(dAngle) - iForceLengthX * (sign(Math.sin(dAngle)) - 1) / 2,
                    yPos + iDisplaceToIcon * Math.cos(dAngle)};
            // Same shift for the y arrow: when cos is negative the tip moves up by the arrow
            // length.
            double yPointY[] = {xPos - iDisplaceToIcon * Math.sin(dAngle), yPos + iDisplaceToIcon * Math.cos(dAngle) + iForceLengthY * (sign(Math.cos(dAngle)) - 1) / 2};

            //Speichert die Endpunkte der Linien
            double xPoint2[] = {xPointX[0] - iForceLengthX, xPointX[1]};
            double yPoint2[] = {yPointY[0], yPointY[1] + iForceLengthY};

            //Zeichnet die Arrows mittels zweidimensionaler Arrays
            g2.setColor(Color.red);
            // The tip is at xPointX and the head base 8 px to the left, so the x arrow always
            // points toward +x.
            int xArrowX[][] = {{(int) Math.round(xPointX[0]), (int) Math.round(xPointX[0] - 8), (int) Math.round(xPointX[0] - 8)},
                    {(int) Math.round(xPointX[1]), (int) Math.round(xPointX[1] - 2), (int) Math.round(xPointX[1] + 2)}};
            g2.fillPolygon(xArrowX[0], xArrowX[1], 3);
            g2.drawPolygon(xArrowX[0], xArrowX[1], 3);
            g2.drawLine((int) xPointX[0], (int) xPointX[1], (int) xPoint2[0], (int) xPoint2[1]);

            int iYDisplaceB = 5;
            int xPosFy[] = new int[2];
            xPosFy[0] = (int) Math.round(xPoint2[0]);
            // For angles between -PI/2 and 0 the label is placed near the icon's edge instead of
            // at the line end.
            if (dAngle < 0 && dAngle > -Math.PI / 2)
                xPosFy[0] = (int) Math.round(xPos - iDisplaceToIcon * Math.sin(dAngle) + (FixedIcon.getWidth() - iAnchorX) * Math.cos(dAngle));

            xPosFy[1] = (int) Math.round(xPoint2[1] - iYDisplaceB);
            g2.drawString(sx, xPosFy[0], xPosFy[1]);

            // The head base is 8 px below the tip, so the y arrow always points up on screen.
            int yArrowX[][] = {{(int) Math.round(yPointY[0]), (int) Math.round(yPointY[0] - 2), (int) Math.round(yPointY[0] + 2)},
                    {(int) Math.round(yPointY[1]), (int) Math.round(yPointY[1] + 8), (int) Math.round(yPointY[1] + 8)}};
            g2.fillPolygon(yArrowX[0], yArrowX[1], 3);
            g2.drawPolygon(yArrowX[0], yArrowX[1], 3);
            g2.drawLine((int) yPointY[0], (int) yPointY[1], (int) yPoint2[0], (int) yPoint2[1]);

            //Zeichnet den Text inclusive Drehung
            xPosFy[0] = (int) Math.round(yPoint2[0] - 5);
            xPosFy[1] = (int) Math.round(yPoint2[1]);
            if (dAngle > Math.PI/2 && dAngle < Math.PI)
                xPosFy[1] -= 5;
            if (dAngle > Math.PI && dAngle < Math.PI * 1.5)
                xPosFy[1] = (int) Math.round(yPos + iDisplaceToIcon * Math.cos(dAngle) + (FixedIcon.getWidth() - iAnchorX)* Math.sin(dAngle));
            AffineTransform rotatey = new AffineTransform();
            // The text is turned by -PI/2 about its own start point, so it reads upward along the
            // vertical arrow.
            rotatey.rotate(-Math.PI / 2, xPosFy[0], xPosFy[1]);
            AffineTransform ty = g2.getTransform();
            g2.transform(rotatey);
            g2.drawString(sy, xPosFy[0], xPosFy[1]);
            g2.setTransform(ty);
            // The caller's font is restored. The antialiasing hint set above stays on dg.
            g2.setFont(f);
        }
    }

    /**
     * Setzt die x- und y-Komponente der Auflagerkraft des Objekts;
     */
    public void setForce(double dXForce, double dYForce) {
        this.dXForce = dXForce;
        this.dYForce = dYForce;
    }

    /**
     * Gibt die x-Komponente der Auflagerkraft am Objekt zurueck;
     */
    public double getXForce() {
        return dXForce;
    }

    /**
     * Gibt die y-Komponente der Auflagerkraft am Objekt zurueck;
     */
    public double getYForce() {
        return dYForce;
    }

    /**
     * Setzt die Draw Boolean; Entscheidet ob die Komponenten gezeichnet werden
     */
    public void setDrawForce(boolean b) {
        bDrawForce = b;

    }

    /**
     * Signumfunktion
     * @param d double-Wert, dessen Signum zurückgegeben wird
     * */
    public static int sign(double d) {
        // Zero counts as positive, so the arrow offsets above never use 0.
        if (d >= 0) return 1;
        else return -1;
    }
}
