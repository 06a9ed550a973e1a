/*
 * Drives a full drawingapp window like a user. Tool buttons are found by their text or icon class,
 * mouse events are dispatched straight to the drawing panel on the event thread, and results are
 * read back from the body model, from private fields reached by reflection and from the panel
 * painted into an image. Each test starts a fresh application and the cleanup disposes every
 * visible window, so no window carries over. Modal dialogs are opened with a deferred click and
 * then polled for, because a click that waits for them would never return.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The program as a user runs it: a real drawingapp window, driven by mouse events on its drawing
 * panel and by its buttons. Needs a display (Xvfb on a machine without one).
 */
public class DrawingAppTest {

    /**
     * Opaque pure blue in ARGB, the value getRGB returns where the body is painted.
     */
    private static final int BLUE = 0xff0000ff;

    private drawingapp app;
    private JFrame frame;
    private JPanel drawPanel;
    private ImageBodyModel model;

    @Before
    public void start() throws Exception {
        // The application is created on the event thread; its frame is then taken as the visible
        // window titled "FEM".
        SwingUtilities.invokeAndWait(() -> app = new drawingapp());
        for (Window window : Window.getWindows()) {
            if (window instanceof JFrame && "FEM".equals(((JFrame) window).getTitle()) && window.isVisible()) {
                frame = (JFrame) window;
            }
        }
        // Both private fields are read once and used for the whole test.
        drawPanel = (JPanel) field("drawPanel");
        model = (ImageBodyModel) field("model");
    }

    @After
    public void close() throws Exception {
        // Every visible window is disposed, including dialogs and the info frame, so the window
        // searches of the next test find only its own windows.
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isVisible()) {
                    window.dispose();
                }
            }
        });
    }

    private Object field(String name) throws Exception {
        // getDeclaredField finds only fields declared by drawingapp itself, not inherited ones.
        Field field = drawingapp.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(app);
    }

    /**
     * Depth-first over the whole component tree; a matching component is searched further, so
     * nested matches are found as well.
     */
    private static <T extends Component> ArrayList<T> all(Container container, Class<T> type) {
        ArrayList<T> found = new ArrayList<T>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(all((Container) component, type));
            }
        }
        return found;
    }

    /** The button with this text, or with an icon of this class. */
    private AbstractButton button(Container container, Object textOrIcon) {
        for (AbstractButton button : all(container, AbstractButton.class)) {
            // Comparing with the icon's class lets icon-only buttons be found; a button without an
            // icon gives null, which equals no text or class, and the first match in tree order
            // wins.
            if (textOrIcon.equals(button.getText()) || textOrIcon.equals(button.getIcon() == null ? null : button.getIcon().getClass())) {
                return button;
            }
        }
        throw new AssertionError("no button " + textOrIcon);
    }

    private void click(Object textOrIcon) throws Exception {
        // doClick runs and returns on the event thread, so the click's effects are complete when
        // this method returns.
        SwingUtilities.invokeAndWait(() -> button(frame, textOrIcon).doClick());
    }

    private void mouse(int id, int x, int y, int clicks, int button) throws Exception {
        // The event goes to the panel directly, and its modifier mask names the same button as the
        // button argument.
        SwingUtilities.invokeAndWait(() -> drawPanel.dispatchEvent(new MouseEvent(drawPanel, id, System.currentTimeMillis(),
                button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, button)));
    }

    private void drag(int x0, int y0, int x1, int y1) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x0, y0, 1, MouseEvent.BUTTON1);
        // One drag step at the midpoint and one at the end, so the tool sees movement before the
        // release.
        mouse(MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, 0, MouseEvent.BUTTON1);
        mouse(MouseEvent.MOUSE_DRAGGED, x1, y1, 0, MouseEvent.BUTTON1);
        mouse(MouseEvent.MOUSE_RELEASED, x1, y1, 1, MouseEvent.BUTTON1);
    }

    /**
     * Each vertex is a press and release; the last vertex is pressed once more, as a left double
     * click or a single right click.
     */
    private void polygon(int[][] points, int lastButton) throws Exception {
        for (int[] p : points) {
            mouse(MouseEvent.MOUSE_PRESSED, p[0], p[1], 1, MouseEvent.BUTTON1);
            mouse(MouseEvent.MOUSE_RELEASED, p[0], p[1], 1, MouseEvent.BUTTON1);
        }
        int[] last = points[points.length - 1];
        mouse(MouseEvent.MOUSE_PRESSED, last[0], last[1], lastButton == MouseEvent.BUTTON1 ? 2 : 1, lastButton);
    }

    /** What the panel shows now. */
    private BufferedImage screen() throws Exception {
        // The panel is painted into an ARGB image on the event thread, so pixels can be read with
        // getRGB in panel coordinates.
        BufferedImage image = new BufferedImage(drawPanel.getWidth(), drawPanel.getHeight(), BufferedImage.TYPE_INT_ARGB);
        SwingUtilities.invokeAndWait(() -> drawPanel.paint(image.getGraphics()));
        return image;
    }

    private void setText(String field, String text) throws Exception {
        ((JTextField) field(field)).setText(text);
    }

    /** Clicks the button later (its dialog is modal) and returns the texts of the dialog it opens. */
    private String dialogAfter(Object textOrIcon, String title) throws Exception {
        // invokeLater, since the modal dialog keeps the click from returning; the loop polls every
        // 100 ms for about 10 s for a showing JDialog with this title, joins its label texts and
        // disposes it.
        SwingUtilities.invokeLater(() -> button(frame, textOrIcon).doClick());
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                    StringBuilder texts = new StringBuilder();
                    for (JLabel label : all((JDialog) window, JLabel.class)) {
                        texts.append(label.getText());
                    }
                    SwingUtilities.invokeAndWait(window::dispose);
                    return texts.toString();
                }
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    /**
     * Counts only pixels exactly equal to opaque Color.RED.
     */
    private static int reds(BufferedImage image) {
        int red = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                red += image.getRGB(x, y) == Color.RED.getRGB() ? 1 : 0;
            }
        }
        return red;
    }

    /** A 300 x 80 body held at both lower corners and pushed down in the middle of its top. */
    private void drawBeam() throws Exception {
        click(RectIcon.class);
        drag(100, 100, 400, 180);
        // Each support is drawn just outside a lower corner of the 100..400 by 100..180 rectangle,
        // and the force from just above the top middle upwards, so each must snap to the border.
        click(FixedIcon.class);
        drag(98, 181, 98, 191);
        click(FloatingIcon.class);
        drag(401, 181, 401, 191);
        click(ForceIcon.class);
        drag(250, 97, 250, 60);
    }

    @Test
    public void startShowsTheWindowWithItsToolsAndSettings() {
        assertNotNull(frame);
        // Two toolbars; erase starts off, which the disabled icon shows.
        assertEquals(2, all(frame, JToolBar.class).size());
        assertTrue(button(frame, DisabledEraseIcon.class).isShowing());
        boolean settings = false;
        for (JPanel panel : all(frame, JPanel.class)) {
            // The settings panel is recognised by the title of its border.
            settings |= panel.getBorder() instanceof TitledBorder && "FEM Einstellungen".equals(((TitledBorder) panel.getBorder()).getTitle());
        }
        assertTrue(settings);
        assertTrue(button(frame, "Berechnen").isShowing());
        assertTrue(button(frame, "Info").isShowing());
    }

    @Test
    public void rectangleEllipseAndPolygonAddBlueBody() throws Exception {
        click(RectIcon.class);
        drag(50, 50, 150, 100);
        // A right-button drag with the rectangle tool, which the checks below expect to add no
        // body.
        mouse(MouseEvent.MOUSE_PRESSED, 420, 50, 1, MouseEvent.BUTTON3);
        mouse(MouseEvent.MOUSE_DRAGGED, 500, 120, 0, MouseEvent.BUTTON3);
        mouse(MouseEvent.MOUSE_RELEASED, 500, 120, 1, MouseEvent.BUTTON3);
        click(OvalIcon.class);
        drag(200, 50, 300, 150);
        click(PolygonIcon.class);
        // A left double click closes the first triangle; the right click at the last vertex of the
        // second drops it.
        polygon(new int[][]{{50, 200}, {150, 200}, {100, 280}}, MouseEvent.BUTTON1);
        polygon(new int[][]{{300, 300}, {400, 300}, {350, 380}}, MouseEvent.BUTTON3);
        assertTrue(model.isBodyPoint(100, 75) && model.isBodyPoint(250, 100) && model.isBodyPoint(100, 230));
        assertFalse("right click drops the polygon", model.isBodyPoint(350, 320));
        assertFalse("a right drag adds no rectangle", model.isBodyPoint(460, 85));
        // (175, 75) lies between the rectangle (x 50..150) and the ellipse (x 200..300), so it
        // stays empty.
        assertFalse(model.isBodyPoint(175, 75));
        assertEquals(BLUE, screen().getRGB(100, 75));
    }

    @Test
    public void eraserCutsBodyAwayAndDropsObjectsOffTheBorder() throws Exception {
        click(RectIcon.class);
        drag(50, 50, 350, 250);
        click(FixedIcon.class);
        drag(150, 50, 150, 60);
        // Clicking the disabled icon turns erase mode on, so the shape tools that follow cut body
        // away.
        click(DisabledEraseIcon.class);
        assertTrue("the icon shows erase mode", button(frame, EnabledEraseIcon.class).isShowing());
        click(RectIcon.class);
        drag(40, 40, 200, 100);
        click(OvalIcon.class);
        drag(250, 150, 300, 200);
        click(PolygonIcon.class);
        polygon(new int[][]{{100, 150}, {150, 150}, {125, 200}}, MouseEvent.BUTTON1);
        // The support sat at (150, 50) inside the erased strip; once its border was gone, the
        // model removed it.
        assertFalse(model.isBodyPoint(150, 60) || model.isBodyPoint(275, 175) || model.isBodyPoint(125, 160));
        // (300, 80) lies outside the erasing rectangle (x 40..200), so erasing stays within the
        // drawn shape.
        assertTrue(model.isBodyPoint(300, 80));
        assertTrue("the support lost its border", model.getFestesAuflagerObjectList().isEmpty());
        click(EnabledEraseIcon.class);
        assertTrue(button(frame, DisabledEraseIcon.class).isShowing());
    }

    @Test
    public void supportsAndForcesSnapToTheBorder() throws Exception {
        click(RectIcon.class);
        drag(100, 100, 300, 200);
        click(FixedIcon.class);
        // Drawn 3 px left of the border at x 100, so the support snaps to (100, 150).
        drag(97, 150, 97, 160);
        click(FloatingIcon.class);
        // (200, 150) is 50 px from the nearest border, so no sliding support is added.
        drag(200, 150, 200, 160);
        click(ForceIcon.class);
        // The force snaps from y 96 to (250, 100); its y component of 34 equals 100 minus the drag
        // end 66, measured from the snapped point.
        drag(250, 96, 250, 66);
        FestesAuflagerObject fixed = (FestesAuflagerObject) model.getFestesAuflagerObjectList().get(0);
        assertEquals(Arrays.asList(100, 150), Arrays.asList(fixed.getX(), fixed.getY()));
        assertTrue("no border within 5 px: nothing added", model.getVerschieblichesAuflagerObjectList().isEmpty());
        ForceObject force = (ForceObject) model.getForceObjectList().get(0);
        assertEquals(Arrays.asList(250, 100), Arrays.asList(force.getX(), force.getY()));
        assertEquals(0, force.getXComponent(), 0);
        assertEquals(34, force.getYComponent(), 0);
    }

    @Test
    public void calculateChecksTheSettings() throws Exception {
        // With nothing drawn, "Berechnen" creates no calculator.
        click("Berechnen");
        assertNull("an empty drawing does nothing", field("finiteElementsCalculator"));
        click(RectIcon.class);
        drag(100, 100, 300, 200);
        // Element size 0, an empty element size and Poisson 0.6 each open the same error dialog
        // and leave the calculator unset.
        setText("elementSizeField", "0");
        assertEquals("Ungültige Einstellungen", dialogAfter("Berechnen", "Fehler"));
        setText("elementSizeField", "");
        assertEquals("Ungültige Einstellungen", dialogAfter("Berechnen", "Fehler"));
        setText("elementSizeField", "25");
        setText("poissonNumberField", "0.6");
        assertEquals("Ungültige Einstellungen", dialogAfter("Berechnen", "Fehler"));
        assertNull(field("finiteElementsCalculator"));
    }

    @Test
    public void unsolvableSystemShowsTheErrorAndStaysOnTheDrawing() throws Exception {
        click(RectIcon.class);
        drag(100, 100, 300, 200);
        click(ForceIcon.class);
        // A force but no supports, so solving fails, the error dialog appears and the drawing card
        // stays.
        drag(200, 97, 200, 60);
        assertTrue(dialogAfter("Berechnen", "Fehler").contains("Beim Lösen des Systems"));
        assertTrue(button(frame, "Berechnen").isShowing());
    }

    @Test
    public void calculationShowsTheDeformedBodyMeshReactionsAndStresses() throws Exception {
        drawBeam();
        // The drawing before the calculation is kept for comparison.
        BufferedImage drawn = screen();
        click("Berechnen");
        assertTrue("analysis card", button(frame, "Zeichnen").isShowing());
        assertFalse(button(frame, "Berechnen").isShowing());
        // (250, 183) lies just below the drawn bottom and turns blue only if the body moved down
        // there after solving.
        assertTrue("the middle of the bottom moved down", screen().getRGB(250, 183) == BLUE && drawn.getRGB(250, 183) != BLUE);

        ArrayList<JComboBox> boxes = all(frame, JComboBox.class);
        // The last combo box is used as the colour choice, and index 7 is an entry that colours
        // the body by stress, as the checks below require.
        JComboBox colors = boxes.get(boxes.size() - 1);
        SwingUtilities.invokeAndWait(() -> colors.setSelectedIndex(7));
        // The stress fields may use a decimal comma, so it is replaced before parsing.
        double min = Double.parseDouble(((JTextField) field("minStressField")).getText().replace(',', '.'));
        double max = Double.parseDouble(((JTextField) field("maxStressField")).getText().replace(',', '.'));
        assertTrue(0 <= min && min < max);
        BufferedImage stresses = screen();
        java.util.HashSet<Integer> colours = new java.util.HashSet<Integer>();
        // More than ten distinct colours along y = 140 across the beam show graded stress
        // colouring rather than a flat fill.
        for (int x = 110; x < 390; x++) {
            colours.add(stresses.getRGB(x, 140));
        }
        assertTrue("coloured by stress", colours.size() > 10);
        assertTrue("legend", stresses.getRGB(drawPanel.getWidth() / 2, drawPanel.getHeight() - 40) != Color.WHITE.getRGB());

        SwingUtilities.invokeAndWait(() -> {
            // Stress colouring is switched off and the grid and displacement toggles are clicked,
            // so the red count before the reactions click isolates what that click adds.
            colors.setSelectedIndex(0);
            ((AbstractButton) button(frame, "Gitter")).doClick();
            ((AbstractButton) button(frame, "Verschiebungen")).doClick();
        });
        int red = reds(screen());
        click("Auflagerreaktionen");
        assertTrue("reaction arrows and values", reds(screen()) > red + 20);
        BufferedImage grid = screen();
        int black = 0;
        // At least five black pixels across the beam at y = 140 are taken as mesh lines.
        for (int x = 100; x < 400; x++) {
            black += grid.getRGB(x, 140) == Color.BLACK.getRGB() ? 1 : 0;
        }
        assertTrue("undeformed mesh lines", black >= 5);
    }

    @Test
    public void zeichnenReturnsToTheUndeformedDrawing() throws Exception {
        drawBeam();
        click("Berechnen");
        click("Zeichnen");
        assertTrue(button(frame, "Berechnen").isShowing());
        // (250, 175) inside the beam is blue and (250, 185) below it is white again, so the
        // deformed picture is gone.
        assertEquals(BLUE, screen().getRGB(250, 175));
        assertEquals(Color.WHITE.getRGB(), screen().getRGB(250, 185));
    }

    @Test
    public void infoOpensTheAboutWindowAndSchliessenHidesIt() throws Exception {
        click("Info");
        JFrame info = null;
        for (Window window : Window.getWindows()) {
            // The info frame is found by its title among all windows.
            if (window instanceof JFrame && "Info".equals(((JFrame) window).getTitle())) {
                info = (JFrame) window;
            }
        }
        assertTrue(info.isVisible());
        final JFrame about = info;
        // The close button's text is HTML, so it is matched together with its markup.
        SwingUtilities.invokeAndWait(() -> button(about, "<html>Schlie&szlig;en</html>").doClick());
        assertFalse(info.isVisible());
    }

    @Test
    public void externalDrawPreviewsObjectsOverTheBody() throws Exception {
        click(RectIcon.class);
        drag(100, 100, 300, 200);
        // After painting, the grid point and a triangle vertex are black while (240, 160) inside
        // the triangle keeps the body's blue, so the triangle is drawn as an outline over the
        // body.
        ArrayList objects = new ArrayList();
        objects.add(new GridPoint(150, 150, 0));
        objects.add(new GridTriangle(new GridPoint(200, 120, 1), new GridPoint(280, 120, 2), new GridPoint(240, 180, 3)));
        BufferedImage preview = new BufferedImage(drawPanel.getWidth(), drawPanel.getHeight(), BufferedImage.TYPE_INT_ARGB);
        SwingUtilities.invokeAndWait(() -> {
            ((ObjectDrawer) app).externalDraw(objects);
            drawPanel.paint(preview.getGraphics());
        });
        assertEquals(Color.BLACK.getRGB(), preview.getRGB(150, 150));
        assertEquals(Color.BLACK.getRGB(), preview.getRGB(240, 120));
        assertEquals(BLUE, preview.getRGB(240, 160));
    }
}
