/*
 * Draws a two-dimensional body in a Swing window and runs a finite-element calculation on it. The
 * body is built by adding or subtracting rectangles, ellipses and polygons, and forces and
 * supports are then snapped onto its border. MyMouseListener copies pointer positions into shared
 * fields and forwards each event to the active DrawMode. The mode computes a dirty rectangle, sets
 * bDrawModeEvent and asks for a repaint of that region. MyDrawPanel.paintComponent then lets the
 * mode paint a preview, or else lets the ModelDrawer paint the full picture. The Berechnen button
 * checks the settings, builds a grid generator and calculator through factories, runs them and
 * flips to the analysis card. On that card every control pushes its state into the drawer through
 * updateModelDrawer before the repaint.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.MouseInputListener;

/**
 * Holds the model, the drawer, the active drawing tool and the pointer state shared by all inner
 * mode classes. The two externalDraw methods let outside code show a preview of arbitrary
 * DrawableObjects over the body.
 */
public class drawingapp implements ObjectDrawer
{

	/**
	 * The constructor builds and shows the frame; because of EXIT_ON_CLOSE, closing the window
	 * ends the process.
	 */
	public static void main(String arg[]){
        new drawingapp();
    }
	
	/**
	 * Size of the off-screen buffer that every preview paint allocates; anything drawn beyond
	 * these bounds does not appear in a preview.
	 */
	static public int iScreenWidth=1600;
	static public int iScreenHeight=1400;
	/**
	 * Null means no tool is active: the mouse listener then ignores every event and the panel is
	 * painted only by the drawer.
	 */
	private DrawMode currentDrawMode=null;
	/**
	 * The drawer is built around this same model instance, cast to ImageBodyModel, so replacing
	 * the model also requires a new drawer.
	 */
	private BodyModel model=new ImageBodyModel();
	private ModelDrawer drawer=new ImageModelDrawer((ImageBodyModel)model);
	/**
	 * Opaque blue (0xff0000ff) means shapes are added; the erase toggle switches to opaque white.
	 * Each commit compares against the blue value only, so any other value removes.
	 */
	private int iCurrentColor=0xff0000ff;
	private MyDrawPanel drawPanel=null;


	//vorige pos., damit das drawrect auch den alten bereich abdeckt
	private int iMouseDownX=0;
	/**
	 * Position of the last press; the support and force modes may move it onto the nearest border
	 * point through snap().
	 */
	private int iMouseDownY=0;
	/**
	 * Pointer position before the latest move or drag, so a dirty rectangle can cover both the old
	 * preview and the new one.
	 */
	private int iMousePreviousX=0;
	private int iMousePreviousY=0;
	/**
	 * Current pointer position, updated on every move or drag while a mode is active.
	 */
	private int iMouseX=0;
	private int iMouseY=0;

	/**
	 * One-shot flag: a mode sets it just before asking for a repaint. paintComponent clears it
	 * after each paint, so any other repaint, such as a resize, shows the drawer's full picture.
	 */
	private boolean bDrawModeEvent=false;

	/**
	 * Stays null until the first calculation; each press of Berechnen replaces it.
	 */
	FiniteElementsCalculator finiteElementsCalculator=null;

	//Diese Checkboxen als Attribute, damit updateModelDrawer() sie auslesen kann
	private JCheckBox showDisplacementBox=null;
	private JCheckBox showGridBox=null;
	private JCheckBox showALRBox=null;
	private JCheckBox showAuflagerBox=null;
	private JCheckBox showForceBox=null;
	/**
	 * Index 0 is a constant colour. Any higher index is passed unchanged to the drawer and as
	 * index-1 to the calculator's min/max stress getters.
	 */
	private JComboBox showColorMode=null;
	private JTextField scalingField=null;

	private JButton toggleEraseButton;

	private JTextField elementSizeField=null;
	private JTextField poissonNumberField=null;
	private JTextField eModulField=null;
	private JTextField stepField=null;
	private JComboBox formFunctionBox=null;
	private JComboBox simulationBox=null;
	private JComboBox meshTypeBox=null;
	private JTextField minStressField=null;
	private JTextField maxStressField=null;
	private JLabel stressSpectrumLabel=new JLabel("Spannungsspektrum");
	private JPanel stressSpectrumPanel=null;
	/**
	 * Holds two cards, "draw" and "analyze"; because there are only two, each switch simply calls
	 * next().
	 */
	private JPanel rightPanel=new JPanel(new CardLayout());
	
	/**
	 * Builds every control and wires its listener. The drawing panel fills the centre of the frame
	 * and the CardLayout panel sits on the east side.
	 */
	public drawingapp(){
	JFrame frame=new JFrame("FEM");
	frame.setSize(800,600);
	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

	drawPanel=new MyDrawPanel();

	MyMouseListener myMouseListener=new MyMouseListener();
	drawPanel.addMouseListener(myMouseListener);
	drawPanel.addMouseMotionListener(myMouseListener);
	drawPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY,1));
	// Added with no constraint, so the default BorderLayout places the panel in the centre and it
	// takes all the space the right panel leaves.
	frame.getContentPane().add(drawPanel);


	/*------------------ draw panel ----------------------*/
	JPanel topPanel=new JPanel(new BorderLayout());
	JPanel toolPanel=new JPanel();
	toolPanel.setLayout(new BoxLayout(toolPanel, BoxLayout.Y_AXIS));
	JPanel bottomPanel=new JPanel();
	bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));


	// Each tool button first ends the current mode through finalAction, which lets a polygon drop
	// its unfinished outline, and then installs a fresh mode, so no per-mode state carries over.
	JButton rectButton=new JButton(new RectIcon());
	rectButton.setMargin(new Insets(0,0,0,0));
	rectButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if(drawingapp.this.currentDrawMode!=null){
				drawingapp.this.currentDrawMode.finalAction();
			}
			drawingapp.this.currentDrawMode=new RectangleDrawMode();
		}
	});

	JButton ovalButton=new JButton(new OvalIcon());
	ovalButton.setMargin(new Insets(0,0,0,0));
	ovalButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if(drawingapp.this.currentDrawMode!=null){
				drawingapp.this.currentDrawMode.finalAction();
			}
			drawingapp.this.currentDrawMode=new EllipseDrawMode();
		}
	});

	JButton polygonButton=new JButton(new PolygonIcon());
	polygonButton.setMargin(new Insets(0,0,0,0));
	polygonButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if(drawingapp.this.currentDrawMode!=null){
				drawingapp.this.currentDrawMode.finalAction();
			}
			drawingapp.this.currentDrawMode=new PolygonDrawMode();
		}
	});

	// This button does not change the active tool. It ends the current mode's pending action and
	// flips the colour, so the same tool then adds or subtracts.
	toggleEraseButton=new JButton(new DisabledEraseIcon());
	toggleEraseButton.setMargin(new Insets(0,0,0,0));
	toggleEraseButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if(drawingapp.this.currentDrawMode!=null){
				drawingapp.this.currentDrawMode.finalAction();
			}

			// Any colour other than blue counts as erase here, so a second click always returns to
			// adding.
			if(drawingapp.this.iCurrentColor==0xff0000ff){
				drawingapp.this.toggleEraseButton.setIcon(new EnabledEraseIcon());
				drawingapp.this.iCurrentColor=0xffffffff;
			}
			else{
				drawingapp.this.toggleEraseButton.setIcon(new DisabledEraseIcon());
				drawingapp.this.iCurrentColor=0xff0000ff;
			}
		}
	});

	JButton forceButton=new JButton(new ForceIcon());
	forceButton.setMargin(new Insets(0,0,0,0));
	forceButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if(drawingapp.this.currentDrawMode!=null){
				drawingapp.this.currentDrawMode.finalAction();
			}
			drawingapp.this.currentDrawMode=new ForceDrawMode();
		}
	});

	JButton fixedSupportButton=new JButton(new FixedIcon());
	fixedSupportButton.setMargin(new Insets(0,0,0,0));
	fixedSupportButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if(drawingapp.this.currentDrawMode!=null){
				drawingapp.this.currentDrawMode.finalAction();
			}
			drawingapp.this.currentDrawMode=new FestesAuflagerDrawMode();
		}
	});

	JButton movableSupportButton=new JButton(new FloatingIcon());
	movableSupportButton.setMargin(new Insets(0,0,0,0));
	movableSupportButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if(drawingapp.this.currentDrawMode!=null){
				drawingapp.this.currentDrawMode.finalAction();
			}
			drawingapp.this.currentDrawMode=new VerschieblichesAuflagerDrawMode();
		}
	});

	JPanel settingsPanel=new JPanel(); //Parameter zum festlegen des FEM
	settingsPanel.setLayout(new BoxLayout(settingsPanel,BoxLayout.Y_AXIS));
	settingsPanel.setBorder(BorderFactory.createTitledBorder("FEM Einstellungen"));
	settingsPanel.setAlignmentX(0.5F);

			JPanel p1=new JPanel();
			p1.setAlignmentX(0F);
			p1.setLayout(new BoxLayout(p1,BoxLayout.X_AXIS));
			p1.add(new JLabel("Elementgröße:"));
			// The default texts here are what the Berechnen handler parses, so they must stay
			// valid for Integer.valueOf or Double.valueOf.
			elementSizeField=new JTextField("25");
			//TextField so breit wie möglich
			elementSizeField.setMaximumSize(new Dimension(999,(int)elementSizeField.getPreferredSize().getHeight()));
			//Breite = 60, Höhe = Höhe
			elementSizeField.setPreferredSize(new Dimension(60,(int)elementSizeField.getPreferredSize().getHeight()));
			p1.add(Box.createHorizontalGlue());
			p1.add(elementSizeField);
		settingsPanel.add(p1);

			JPanel p6=new JPanel();
			p6.setAlignmentX(0F);
			p6.setLayout(new BoxLayout(p6,BoxLayout.X_AXIS));
			p6.add(new JLabel("Schritte:"));
			stepField=new JTextField("1");
			stepField.setMaximumSize(new Dimension(999,(int)stepField.getPreferredSize().getHeight()));
			stepField.setPreferredSize(new Dimension(60,(int)stepField.getPreferredSize().getHeight()));
			p6.add(Box.createHorizontalGlue());
			p6.add(stepField);
		settingsPanel.add(p6);

			JPanel p2=new JPanel();
			p2.setAlignmentX(0F);
			p2.setLayout(new BoxLayout(p2,BoxLayout.X_AXIS));
			p2.add(new JLabel("Poissonzahl:"));
			poissonNumberField=new JTextField("0.4");
			poissonNumberField.setMaximumSize(new Dimension(999,(int)poissonNumberField.getPreferredSize().getHeight()));
			poissonNumberField.setPreferredSize(new Dimension(60,(int)poissonNumberField.getPreferredSize().getHeight()));
			p2.add(Box.createHorizontalGlue());
			p2.add(poissonNumberField);
		settingsPanel.add(p2);

			JPanel p3=new JPanel();
			p3.setAlignmentX(0F);
			p3.setLayout(new BoxLayout(p3,BoxLayout.X_AXIS));
			p3.add(new JLabel("E-Modul:"));
			eModulField=new JTextField("100");
			eModulField.setMaximumSize(new Dimension(999,(int)eModulField.getPreferredSize().getHeight()));
			eModulField.setPreferredSize(new Dimension(60,(int)eModulField.getPreferredSize().getHeight()));
			p3.add(Box.createHorizontalGlue());
			p3.add(eModulField);
		settingsPanel.add(p3);

			JPanel p4=new JPanel();
			p4.setAlignmentX(0F);
			p4.setLayout(new BoxLayout(p4,BoxLayout.X_AXIS));
			p4.add(new JLabel("Simulation:"));
			// The Berechnen handler passes the selected label text, not its index, to the
			// factories, so these strings double as selection values.
			String simulationNames[]={"Linear","Nichtlinear"};
			simulationBox=new JComboBox(simulationNames);
			simulationBox.setSelectedIndex(0);
			simulationBox.setMaximumSize(new Dimension(999,(int)simulationBox.getPreferredSize().getHeight()));
			simulationBox.setPreferredSize(new Dimension(100,(int)simulationBox.getPreferredSize().getHeight()));
			p4.add(Box.createHorizontalGlue());
			p4.add(simulationBox);
		settingsPanel.add(p4);

			JPanel p7=new JPanel();
			p7.setAlignmentX(0F);
			p7.setLayout(new BoxLayout(p7,BoxLayout.X_AXIS));
			p7.add(new JLabel("Gittertyp:"));
			// The selected mesh label goes both to the grid generator factory and to the
			// calculator factory.
			String meshTypeNames[]={"Dreiecke1","Dreiecke2","Vierecke1","Vierecke2"};
			meshTypeBox=new JComboBox(meshTypeNames);
			meshTypeBox.setSelectedIndex(0);
			meshTypeBox.setMaximumSize(new Dimension(999,(int)meshTypeBox.getPreferredSize().getHeight()));
			meshTypeBox.setPreferredSize(new Dimension(100,(int)meshTypeBox.getPreferredSize().getHeight()));
			p7.add(Box.createHorizontalGlue());
			p7.add(meshTypeBox);
		settingsPanel.add(p7);

			JPanel p5=new JPanel();
			p5.setAlignmentX(0F);
			p5.setLayout(new BoxLayout(p5,BoxLayout.X_AXIS));
			p5.add(new JLabel("Funktionen:"));
			String formFunctionNames[]={"Linear","Quadratisch"};
			formFunctionBox=new JComboBox(formFunctionNames);
			// Index 1 preselects the quadratic shape functions.
			formFunctionBox.setSelectedIndex(1);
			formFunctionBox.setMaximumSize(new Dimension(999,(int)formFunctionBox.getPreferredSize().getHeight()));
			formFunctionBox.setPreferredSize(new Dimension(100,(int)formFunctionBox.getPreferredSize().getHeight()));
			p5.add(Box.createHorizontalGlue());
			p5.add(formFunctionBox);
		settingsPanel.add(p5);


	bottomPanel.add(settingsPanel);
	//button um berechnung auszuführen
	JButton calculateButton=new JButton("Berechnen");
	calculateButton.setAlignmentX(0.5F);
	// Checks the settings, builds the grid, runs the calculation, and on success shows the results
	// and switches to the analysis card. Any invalid input returns early with a dialog and leaves
	// the model and cards unchanged.
	calculateButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			//leeres modell: nichts zu berechnen
			if(drawingapp.this.model.getLeft()>drawingapp.this.model.getRight()){
				return;
			}
			// These zeros are only placeholders; a parse failure returns before any of them is
			// used.
			int elementSize=0;
			int steps=0;
			double poisson=0;
			double eModul=0;
			try{
				// Integer.valueOf throws for text such as "25.5" or an empty field. Double.valueOf
				// expects a decimal point, so "0,4" also lands in the catch.
				elementSize=Integer.valueOf(elementSizeField.getText());
				steps=Integer.valueOf(stepField.getText());
				poisson=Double.valueOf(poissonNumberField.getText());
				eModul=Double.valueOf(eModulField.getText());
			}
			catch(Exception exception){
				JPanel panel=new JPanel();
				JLabel label=new JLabel("Ungültige Einstellungen");
				label.setAlignmentX(0.5F);
				panel.add(label);
				JOptionPane.showMessageDialog(null,panel,"Fehler",JOptionPane.PLAIN_MESSAGE);
				return;
			}
			// Accepted ranges: element size, step count and modulus above zero, Poisson ratio in
			// (-1, 0.5]. For example 0.5 passes, while 0.51 and -1 are rejected.
			if(elementSize<=0||eModul<=0||poisson>.5||poisson<=-1||steps<=0){
				JPanel panel=new JPanel();
				JLabel label=new JLabel("Ungültige Einstellungen");
				label.setAlignmentX(0.5F);
				panel.add(label);
				JOptionPane.showMessageDialog(null,panel,"Fehler",JOptionPane.PLAIN_MESSAGE);
				return;
			}
			// The mode is ended and cleared before meshing, so mouse events are ignored while the
			// analysis card is shown.
			if(drawingapp.this.currentDrawMode!=null){
				drawingapp.this.currentDrawMode.finalAction();
			}
			drawingapp.this.currentDrawMode=null;
			// The generator runs synchronously on the event thread before the calculator is
			// created, because the calculator factory receives the already-run generator.
			GridGenerator generator=GridGeneratorFactory.createGridGenerator((String)meshTypeBox.getSelectedItem(),model,elementSize);
			generator.run();
			finiteElementsCalculator=FEMFactory.createFiniteElementsCalculator((String)simulationBox.getSelectedItem(),(String)meshTypeBox.getSelectedItem(),(String)formFunctionBox.getSelectedItem(),model,generator,poisson,eModul,steps);
			// The model is given the generator and calculator, and the observer is registered
			// before calculate() runs.
			drawingapp.this.model.setGridGenerator(generator);
			drawingapp.this.model.setChangedStateCalculator(finiteElementsCalculator);
			finiteElementsCalculator.registerObserver(new GeneralObserver());
			//zeichnen
			if(!finiteElementsCalculator.calculate()){
				return;
			}
			// Repeats the colour-mode listener's logic so the spectrum fields show the fresh
			// minimum and maximum for the selected stress kind.
			if(drawingapp.this.showColorMode.getSelectedIndex()>0){
				drawingapp.this.stressSpectrumLabel.setVisible(true);
				drawingapp.this.stressSpectrumPanel.setVisible(true);
				Double d[][]={
						{new Double(finiteElementsCalculator.getMinStress(drawingapp.this.showColorMode.getSelectedIndex()-1))},
						{new Double(finiteElementsCalculator.getMaxStress(drawingapp.this.showColorMode.getSelectedIndex()-1))}
				};
				String text1=String.format("%.2f",d[0]);
				String text2=String.format("%.2f",d[1]);
				drawingapp.this.minStressField.setText(text1);
				drawingapp.this.maxStressField.setText(text2);
			}
			else{
				drawingapp.this.stressSpectrumPanel.setVisible(false);
				drawingapp.this.stressSpectrumLabel.setVisible(false);
			}
			// Switches the drawer to the calculated result; the Zeichnen button reverses this with
			// setOriginalState.
			drawingapp.this.drawer.setChangedState();
			drawingapp.this.updateModelDrawer();
			drawingapp.this.drawPanel.repaint();
			//andere card laden
			((CardLayout)rightPanel.getLayout()).next(rightPanel);
		}
	});

	toolPanel.add(Box.createRigidArea(new Dimension(0,4)));
	calculateButton.setAlignmentX(0.5F);
	bottomPanel.add(calculateButton);
	
	JButton aboutButton=new JButton(new aboutAction("Info", "Informationen über dieses Programm anzeigen",null));
	aboutButton.setAlignmentX(0.5F);
	//Info-Button so groß wie der Berechnen-Button
	aboutButton.setPreferredSize(calculateButton.getPreferredSize());
	aboutButton.setMaximumSize(calculateButton.getMaximumSize());
	bottomPanel.add(aboutButton);

	toolPanel.add(Box.createRigidArea(new Dimension(0,4)));

	// The first toolbar holds the body tools and the erase toggle; both toolbars are fixed in
	// place.
	JToolBar toolBar=new JToolBar("Zeichnen");
	toolBar.add(rectButton);
	toolBar.add(ovalButton);
	toolBar.add(polygonButton);
	toolBar.add(toggleEraseButton);
	toolBar.setFloatable(false);
	toolBar.setAlignmentX(.5F);
	toolPanel.add(toolBar);

	// The second toolbar holds the boundary-condition tools, which snap to the body border.
	JToolBar toolBar2=new JToolBar("Randbedingungen");
	toolBar2.add(fixedSupportButton);
	toolBar2.add(movableSupportButton);
	toolBar2.add(forceButton);
	toolBar2.setFloatable(false);
	toolBar2.setAlignmentX(.5F);
	toolPanel.add(toolBar2);
	topPanel.add("North",toolPanel);
	topPanel.add("South",bottomPanel);


	/*------------------- analyze panel --------------------------------*/
	JPanel analyzePanel=new JPanel(new BorderLayout());
	// Controls on the analysis card. Each one only pushes its state into the drawer and repaints,
	// so it has no effect until a calculation has produced results.
	JPanel displayPanel=new JPanel();
	displayPanel.setLayout(new BoxLayout(displayPanel, BoxLayout.Y_AXIS));
	displayPanel.add(Box.createRigidArea(new Dimension(0,4)));
	displayPanel.add(new JLabel("Anzeige:"));
	showDisplacementBox=new JCheckBox("Verschiebungen",true);
	showDisplacementBox.setAlignmentX(0);
	// updateModelDrawer reads every control each time, so each checkbox uses the same two-call
	// handler.
	showDisplacementBox.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			drawingapp.this.updateModelDrawer();
			drawingapp.this.drawPanel.repaint();
		}
	});
	displayPanel.add(showDisplacementBox);
	showGridBox=new JCheckBox("Gitter",false);
	showGridBox.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			drawingapp.this.updateModelDrawer();
			drawingapp.this.drawPanel.repaint();
		}
	});
	displayPanel.add(showGridBox);
	showForceBox=new JCheckBox("Kräfte",true);
	showForceBox.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			drawingapp.this.updateModelDrawer();
			drawingapp.this.drawPanel.repaint();
		}
	});
	displayPanel.add(showForceBox);
	showAuflagerBox=new JCheckBox("Auflager",true);
	showAuflagerBox.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			drawingapp.this.updateModelDrawer();
			drawingapp.this.drawPanel.repaint();
		}
	});
	displayPanel.add(showAuflagerBox);
	showALRBox=new JCheckBox("Auflagerreaktionen",false);
	showALRBox.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			drawingapp.this.updateModelDrawer();
			drawingapp.this.drawPanel.repaint();
		}
	});
	displayPanel.add(showALRBox);

	displayPanel.add(Box.createRigidArea(new Dimension(0,5)));
	displayPanel.add(new JSeparator(JSeparator.HORIZONTAL));
	displayPanel.add(Box.createRigidArea(new Dimension(0,8)));

	//Anzeigemodus: welche Spannung als Farbverlauf dargestellt wird
	displayPanel.add(new JLabel("Farbverlauf:"));
	// The order is fixed: index 0 is constant, and indices 1 to 7 select stress kinds 0 to 6 in
	// the calculator's getters.
	String colorSelectionElements[]={"Konstant","Horizontale Normalspannung","Vertikale Normalspannung","Schubspannung","Maximale Hauptspannung","Minimale Hauptspannung","Hauptschubspannung","von Mises Spannung"};
	showColorMode=new JComboBox(colorSelectionElements);
	showColorMode.setSelectedIndex(0);
	showColorMode.setAlignmentX(0);
	showColorMode.setBorder(BorderFactory.createEmptyBorder(0,4,0,0));
	// On a change, fills the min/max fields from the calculator for the newly chosen stress kind,
	// or hides them in constant mode, then redraws.
	showColorMode.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if(drawingapp.this.showColorMode.getSelectedIndex()>0){//spannungsspektrum eingeben
				drawingapp.this.stressSpectrumLabel.setVisible(true);
				drawingapp.this.stressSpectrumPanel.setVisible(true);
				Double d[][]={
						{new Double(finiteElementsCalculator.getMinStress(drawingapp.this.showColorMode.getSelectedIndex()-1))},
						{new Double(finiteElementsCalculator.getMaxStress(drawingapp.this.showColorMode.getSelectedIndex()-1))}
				};
				String text1=String.format("%.2f",d[0]);
				String text2=String.format("%.2f",d[1]);
				drawingapp.this.minStressField.setText(text1);
				drawingapp.this.maxStressField.setText(text2);
			}
			else{
				drawingapp.this.stressSpectrumPanel.setVisible(false);
				drawingapp.this.stressSpectrumLabel.setVisible(false);
			}
			drawingapp.this.updateModelDrawer();
			drawingapp.this.drawPanel.repaint();
		}
	});
	displayPanel.add(showColorMode);

	//Zeichensfaktor für Verschiebung
	displayPanel.add(Box.createRigidArea(new Dimension(0,12)));
	displayPanel.add(new JSeparator(JSeparator.HORIZONTAL));
	displayPanel.add(Box.createRigidArea(new Dimension(0,8)));
	displayPanel.add(new JLabel("Verschiebung skalieren:"));
	JPanel scalingPanel=new JPanel();
	scalingPanel.setAlignmentX(0);
	scalingPanel.setLayout(new BoxLayout(scalingPanel,BoxLayout.X_AXIS));
	scalingField=new JTextField("1");
	// A JTextField action event fires only when Enter is pressed, so typing alone does not
	// rescale; invalid text falls back to 1.0 in updateModelDrawer.
	scalingField.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			drawingapp.this.updateModelDrawer();
			drawingapp.this.drawPanel.repaint();
		}
	});
	scalingPanel.add(Box.createRigidArea(new Dimension(4,0)));
		scalingPanel.add(scalingField);
	displayPanel.add(scalingPanel);

	//Spannungsspektrum bearbeiten
	displayPanel.add(Box.createRigidArea(new Dimension(0,12)));
	displayPanel.add(new JSeparator(JSeparator.HORIZONTAL));
	displayPanel.add(Box.createRigidArea(new Dimension(0,8)));
	displayPanel.add(stressSpectrumLabel); //label: Spannungsspektrum
	stressSpectrumPanel=new JPanel();
	stressSpectrumPanel.setAlignmentX(0);
	stressSpectrumPanel.setLayout(new BoxLayout(stressSpectrumPanel,BoxLayout.X_AXIS));
	stressSpectrumPanel.add(Box.createRigidArea(new Dimension(4,0)));
		// The starting texts "1" and "2" are overwritten after a calculation whenever a stress
		// colour mode is selected. Each field applies on Enter.
		minStressField=new JTextField("1");
		minStressField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				drawingapp.this.updateModelDrawer();
				drawingapp.this.drawPanel.repaint();
			}
		});
		maxStressField=new JTextField("2");
		maxStressField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				drawingapp.this.updateModelDrawer();
				drawingapp.this.drawPanel.repaint();
			}
		});
		stressSpectrumPanel.add(minStressField);
		stressSpectrumPanel.add(new JLabel("  -  "));
		stressSpectrumPanel.add(maxStressField);
	displayPanel.add(stressSpectrumPanel);

	JPanel backPanel=new JPanel();
	// Returns to the draw card and restores the drawer's original view; since the mode is cleared,
	// the user must pick a tool again.
	JButton drawButton=new JButton("Zeichnen"); //nimmt zeichenmodus ein
	drawButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			drawingapp.this.currentDrawMode=null;
			drawingapp.this.drawer.setOriginalState();
			drawingapp.this.drawPanel.repaint();
			((CardLayout)rightPanel.getLayout()).next(rightPanel);
		}
	});
	backPanel.add(drawButton);
	analyzePanel.add(backPanel,"South");
	analyzePanel.add(displayPanel,"North");

	// A height of 1 does no harm, because BorderLayout stretches an east component to the full
	// height and uses only the width of 200.
	rightPanel.setPreferredSize(new Dimension(200,1));
	rightPanel.add(topPanel,"draw");
	rightPanel.add(analyzePanel,"analyze");
	frame.getContentPane().add("East",rightPanel);

	frame.setVisible(true);
	}

	/**
	 * Copies the panel size and the state of every analysis control into the drawer. Each handler
	 * calls this before repainting, so the drawer works with current values.
	 */
	public void updateModelDrawer(){
		drawer.setDrawAreaWidth(drawPanel.getWidth());
		drawer.setDrawAreaHeight(drawPanel.getHeight());
		drawer.setShowDisplacements(showDisplacementBox.isSelected());
		drawer.setColorMode(showColorMode.getSelectedIndex());
		drawer.setMaxTextFieldStress(getMaxTextFieldStress());
		drawer.setMinTextFieldStress(getMinTextFieldStress());
		try{
			// Double.valueOf throws on empty or non-numeric text; the scale then becomes 1.0 while
			// the field keeps its text.
			drawer.setDisplacementScaling(Double.valueOf(scalingField.getText()));
		}catch(Exception e){
			drawer.setDisplacementScaling(1.0);
		}
		drawer.setBShowGrid(showGridBox.isSelected());
		drawer.setBShowForces(showForceBox.isSelected());
		drawer.setBShowAuflager(showAuflagerBox.isSelected());
		drawer.setBShowALR(showALRBox.isSelected());
	}

	//Kleinster/Größter Wert des Spannungsspektrum ermitteln
	public double getMinTextFieldStress(){
		// Constant mode needs no range, so 0 is returned. Otherwise the field text is used, and
		// unparsable text falls back to the calculator's minimum. Example: mode 3 with text "x"
		// returns getMinStress(2).
		if(showColorMode.getSelectedIndex()==0){
			return 0;
		}
		double ret=0;
		try{
			ret=Double.valueOf(minStressField.getText());
		}catch(Exception e){
			ret=finiteElementsCalculator.getMinStress(showColorMode.getSelectedIndex()-1);
		}
		return ret;
	}

	/**
	 * Mirrors getMinTextFieldStress for the upper end of the range, using getMaxStress with the
	 * same index-1 mapping.
	 */
	public double getMaxTextFieldStress(){
		if(showColorMode.getSelectedIndex()==0){
			return 0;
		}
		double ret=0;
		try{
			ret=Double.valueOf(maxStressField.getText());
		}catch(Exception e){
			ret=finiteElementsCalculator.getMaxStress(showColorMode.getSelectedIndex()-1);
		}
		return ret;
	}
	
	/**
	 * Replaces the active mode with one that previews the given objects, then forces a repaint at
	 * once. The iterator is single-pass: the first preview paint consumes it.
	 */
	public void externalDraw(Iterator it){
		if(this.currentDrawMode!=null){
			this.currentDrawMode.finalAction();
		}
		this.currentDrawMode=new ExternalDrawMode(it);
		this.bDrawModeEvent=true;
		this.currentDrawMode.mouseDraggedAction();
	}

	/**
	 * Delegates with a fresh iterator over the list.
	 */
	public void externalDraw(ArrayList list){
		this.externalDraw(list.iterator());
	}

	/**
	 * Drag preview and commit of an axis-aligned rectangle between the press point and the
	 * pointer.
	 */
	class RectangleDrawMode extends DrawMode{
		public void drawObject(Graphics g){
			//Rechteck in der Vorschau zeichnen
			BufferedImage img = new BufferedImage(iScreenWidth,iScreenHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2=img.createGraphics();
			drawingapp.this.drawer.drawBody(g2);
			g2.setColor(new Color(iCurrentColor));
			// Normalises the corners so that dragging up or left still gives a positive size.
			// Example: press (100,80), pointer (60,120) gives x 60, y 80, width 40, height 40.
			int iMin=Math.min(iMouseX,iMouseDownX);
			int jMin=Math.min(iMouseY,iMouseDownY);
			g2.fillRect(iMin,jMin,Math.max(iMouseX,iMouseDownX)-iMin,Math.max(iMouseY,iMouseDownY)-jMin);
			drawer.drawSpecialObjects(g2);
			// Source and destination rectangles are the same, so buffer pixels map 1:1 onto the
			// panel and only the dirty region is copied.
			g.drawImage(img,
					(int)drawRect.getX(),(int)drawRect.getY(),(int)drawRect.getX()+(int)drawRect.getWidth(),(int)drawRect.getY()+(int)drawRect.getHeight(),
					(int)drawRect.getX(),(int)drawRect.getY(),(int)drawRect.getX()+(int)drawRect.getWidth(),(int)drawRect.getY()+(int)drawRect.getHeight(),
					null);
		}
		/**
		 * Collapses the current and previous pointer onto the press point, so the first dirty
		 * rectangle starts there and is not stretched to a stale pointer position.
		 */
		public void mouseDownAction(){
			drawingapp.this.iMousePreviousX=drawingapp.this.iMouseDownX;
			drawingapp.this.iMousePreviousY=drawingapp.this.iMouseDownY;
			drawingapp.this.iMouseX=drawingapp.this.iMouseDownX;
			drawingapp.this.iMouseY=drawingapp.this.iMouseDownY;
			this.mouseDraggedAction();
		}
		/**
		 * The bounding box of the press, previous and current points covers both the shrinking old
		 * preview and the new one. Example: press (10,10), previous (50,40), current (30,60) gives
		 * x 10, y 10, width 40, height 50.
		 */
		public void createDrawRect(){
			//Rektangle neu supdaten, mit genuegend platz
			int x0, y0, x1, y1;
			x0=Math.min(drawingapp.this.iMouseX,Math.min(drawingapp.this.iMousePreviousX,drawingapp.this.iMouseDownX));
			y0=Math.min(drawingapp.this.iMouseY,Math.min(drawingapp.this.iMousePreviousY,drawingapp.this.iMouseDownY));
			x1=Math.max(drawingapp.this.iMouseX,Math.max(drawingapp.this.iMousePreviousX,drawingapp.this.iMouseDownX));
			y1=Math.max(drawingapp.this.iMouseY,Math.max(drawingapp.this.iMousePreviousY,drawingapp.this.iMouseDownY));
			setDrawRect(new Rectangle(x0,y0,x1-x0,y1-y0));
		}
		/**
		 * A click without a drag commits a zero-width, zero-height rectangle.
		 */
		public void mouseReleasedAction(){
			//Rechteck per mausklick dazu/abziehen
			int iMin=Math.min(drawingapp.this.iMouseX,drawingapp.this.iMouseDownX);
			int jMin=Math.min(drawingapp.this.iMouseY,drawingapp.this.iMouseDownY);
			int iMax=Math.max(drawingapp.this.iMouseX, drawingapp.this.iMouseDownX);
			int jMax=Math.max(drawingapp.this.iMouseY, drawingapp.this.iMouseDownY);
			if(drawingapp.this.iCurrentColor==0xff0000ff){
				model.addRectangle(iMin,jMin,iMax-iMin,jMax-jMin);
				drawingapp.this.drawPanel.repaint();
			}
			else{
				model.removeRectangle(iMin,jMin,iMax-iMin,jMax-jMin);
				drawingapp.this.drawPanel.repaint();
			}
		}
		/**
		 * The rectangle must be computed before the repaint call, because the repaint region and
		 * drawObject's copy both read getDrawRect().
		 */
		public void mouseDraggedAction(){
			//Rektangle neu supdaten, mit genuegend platz
			this.createDrawRect();
			//Event abgefangen.Keine Mausbewegungsevents mehr  
			drawingapp.this.bDrawModeEvent=true; 
			//drawPanel.repaint() mit dieser drawRect ausführen.
			drawingapp.this.drawPanel.repaint(this.getDrawRect()); 
		}
	}

	/**
	 * Same flow as RectangleDrawMode, but the preview and the commit use the ellipse inscribed in
	 * the dragged bounding box.
	 */
	class EllipseDrawMode extends DrawMode{
		public void drawObject(Graphics g){
			BufferedImage img = new BufferedImage(iScreenWidth,iScreenHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2=img.createGraphics();
			drawingapp.this.drawer.drawBody(g2);
			g2.setColor(new Color(iCurrentColor));
			int iMin=Math.min(iMouseX,iMouseDownX);
			int jMin=Math.min(iMouseY,iMouseDownY);
			g2.fillOval(iMin,jMin,Math.max(iMouseX, iMouseDownX)-iMin,Math.max(iMouseY, iMouseDownY)-jMin);
			drawer.drawSpecialObjects(g2);
			g.drawImage(img,
					(int)drawRect.getX(),(int)drawRect.getY(),(int)drawRect.getX()+(int)drawRect.getWidth(),(int)drawRect.getY()+(int)drawRect.getHeight(),
					(int)drawRect.getX(),(int)drawRect.getY(),(int)drawRect.getX()+(int)drawRect.getWidth(),(int)drawRect.getY()+(int)drawRect.getHeight(),
					null);
		}
		public void mouseDownAction(){
			drawingapp.this.iMousePreviousX=drawingapp.this.iMouseDownX;
			drawingapp.this.iMousePreviousY=drawingapp.this.iMouseDownY;
			drawingapp.this.iMouseX=drawingapp.this.iMouseDownX;
			drawingapp.this.iMouseY=drawingapp.this.iMouseDownY;
			this.mouseDraggedAction();
		}
		public void createDrawRect(){
			//Rektangle neu supdaten, mit genuegend platz
			int x0, y0, x1, y1;
			x0=Math.min(drawingapp.this.iMouseX,Math.min(drawingapp.this.iMousePreviousX,drawingapp.this.iMouseDownX));
			y0=Math.min(drawingapp.this.iMouseY,Math.min(drawingapp.this.iMousePreviousY,drawingapp.this.iMouseDownY));
			x1=Math.max(drawingapp.this.iMouseX,Math.max(drawingapp.this.iMousePreviousX,drawingapp.this.iMouseDownX));
			y1=Math.max(drawingapp.this.iMouseY,Math.max(drawingapp.this.iMousePreviousY,drawingapp.this.iMouseDownY));
			setDrawRect(new Rectangle(x0,y0,x1-x0,y1-y0));
		}
		/**
		 * The model receives the bounding box of the ellipse, normalised as in the rectangle tool.
		 */
		public void mouseReleasedAction(){
			int iMin=Math.min(drawingapp.this.iMouseX,drawingapp.this.iMouseDownX);
			int jMin=Math.min(drawingapp.this.iMouseY,drawingapp.this.iMouseDownY);
			int iMax=Math.max(drawingapp.this.iMouseX, drawingapp.this.iMouseDownX);
			int jMax=Math.max(drawingapp.this.iMouseY, drawingapp.this.iMouseDownY);
			if(drawingapp.this.iCurrentColor==0xff0000ff) {
				model.addEllipse(iMin,jMin,iMax-iMin,jMax-jMin);
				drawingapp.this.drawPanel.repaint();
			}
			else{
				model.removeEllipse(iMin,jMin,iMax-iMin,jMax-jMin);
				drawingapp.this.drawPanel.repaint();
			}
		}
		public void mouseDraggedAction(){
			//Rektangle neu supdaten, mit genuegend platz
			this.createDrawRect();
			drawingapp.this.bDrawModeEvent=true;
			drawingapp.this.drawPanel.repaint(this.getDrawRect());
		}
	}

	/**
	 * Collects one vertex per single click and shows a rubber-band line from the last vertex to
	 * the pointer. A double click commits; a right click or a tool change discards.
	 */
	class PolygonDrawMode extends DrawMode{
		private Polygon polygon=null;
		/**
		 * A full repaint is needed here, because earlier partial repaints may have left
		 * rubber-band lines outside any single dirty rectangle.
		 */
		public void finalAction(){
			polygon=null;
			drawingapp.this.drawPanel.repaint();
		}
		public void drawObject(Graphics g){
			//jetzt muss ein polygonzug gezeichnet werden
			//das drawrect enthält alle bisherigen linien, und natuerlich das neue stück
			//ausserdem wird das drawrect um 30 pixel in alle richtungen vergroessert 
			//dadurch wird verhindert, das nach einem repaint die linien nicht zu ende gezeichnet bleiben
			BufferedImage img = new BufferedImage(iScreenWidth,iScreenHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2=img.createGraphics();
			drawingapp.this.drawer.drawBody(g2);

			// Before the first click there are no vertices, so only the body and the special
			// objects are shown.
			if(polygon!=null){
				g2.setColor(new Color(iCurrentColor));
				if(polygon.npoints>1){
					for(int i=0;i<polygon.npoints-1;i++){
						g2.drawLine(polygon.xpoints[i],polygon.ypoints[i],polygon.xpoints[i+1],polygon.ypoints[i+1]);
					}
				}
				if(polygon.npoints>0){
					// Rubber-band segment from the last vertex to the current pointer position.
					g2.drawLine(polygon.xpoints[polygon.npoints-1],polygon.ypoints[polygon.npoints-1],iMouseX,iMouseY);
				}
			}
			drawer.drawSpecialObjects(g2);
			g.drawImage(img,
					(int)drawRect.getX(),(int)drawRect.getY(),(int)drawRect.getX()+(int)drawRect.getWidth(),(int)drawRect.getY()+(int)drawRect.getHeight(),
					(int)drawRect.getX(),(int)drawRect.getY(),(int)drawRect.getX()+(int)drawRect.getWidth(),(int)drawRect.getY()+(int)drawRect.getHeight(),
					null);
		}
		/**
		 * Only pointer motion updates this preview, and only once a vertex exists; before the
		 * first click, motion causes no repaint.
		 */
		public void mouseMovedAction(){
			//ändere nur das drawRect, das sich aus der linie zwischen
			//maus und dem letzten Punkt ergibt
			if(polygon!=null){//nur wenn polygonzug vorhanden:
				this.createDrawRect();//Rektangle neu supdaten, mit genuegend platz
				drawingapp.this.bDrawModeEvent=true;//Event abgefangen.Keine Mausbewegungsevents mehr  
				//drawPanel.repaint() mit dieser drawRect ausführen.
				drawingapp.this.drawPanel.repaint(this.getDrawRect());
			}
		}
		/**
		 * A right click discards the outline collected so far without changing the model.
		 */
		public void mouseDownRightAction(){
			this.finalAction();
		}
		/**
		 * The first press of a double click arrives with click count 1 and is added here, so the
		 * double-click point is already a vertex when the commit runs.
		 */
		public void mouseDownAction(){
			//neuer Punkt in den Polygonzug einfügen
			if(polygon==null){
				polygon=new Polygon();
			}
			polygon.addPoint(drawingapp.this.iMouseDownX,drawingapp.this.iMouseDownY);
		}
		public void mouseDoubleClickedAction(){
			//Polygonzug abschließen und dazuaddieren bzw. abziehen
			if(polygon!=null){
				// Outlines with fewer than three vertices are dropped without changing the model.
				if(polygon.npoints>2){
					if (drawingapp.this.iCurrentColor==0xff0000ff) {
						model.addPolygon(polygon);
						drawingapp.this.drawPanel.repaint();
					}
					else {
						model.removePolygon(polygon);
						drawingapp.this.drawPanel.repaint();
					}
				}
				this.finalAction();
			}
		}
		/**
		 * Covers only the pointer, the previous pointer and the last press, each padded by 30
		 * pixels. Example: press (100,100), previous (140,120), current (150,130) gives x 70, y
		 * 70, width 110, height 90.
		 */
		public void createDrawRect(){
			int x0, y0, x1, y1;
			x0=Math.min(drawingapp.this.iMouseX,Math.min(drawingapp.this.iMousePreviousX,drawingapp.this.iMouseDownX))-30;
			y0=Math.min(drawingapp.this.iMouseY,Math.min(drawingapp.this.iMousePreviousY,drawingapp.this.iMouseDownY))-30;
			x1=Math.max(drawingapp.this.iMouseX,Math.max(drawingapp.this.iMousePreviousX,drawingapp.this.iMouseDownX))+30;
			y1=Math.max(drawingapp.this.iMouseY,Math.max(drawingapp.this.iMousePreviousY,drawingapp.this.iMouseDownY))+30;
			setDrawRect(new Rectangle(x0,y0,x1-x0,y1-y0));
		}
	}

	/**
	 * Base for tools that must sit on the body border: snap() moves the press point onto a nearby
	 * border pixel.
	 */
	abstract class SpecialObjectDrawMode extends DrawMode{
		//schnappe an die nächste Grenze
		public boolean snap(){
			//Suchradius in Pixeln
			int iM=5;
			// Searches square rings of growing distance k up to 5 pixels; within a ring, offsets
			// closer to the axes (smaller l) come first, and the first hit wins. Example: press
			// (100,100) with its nearest border pixel at (103,101) is first found at k=3, l=1, on
			// the second check, after (103,99).
			for(int k=0;k<=iM;k++){
				for(int l=0;l<=k;l++){
					// Each branch moves the press point by the matching offset before returning,
					// so the caller reads the snapped position from the shared fields.
					if(drawingapp.this.model.isBorderPoint(drawingapp.this.iMouseDownX+k,drawingapp.this.iMouseDownY-l)){
						drawingapp.this.iMouseDownX+=k; drawingapp.this.iMouseDownY-=l;
						return true;
					}
					if(drawingapp.this.model.isBorderPoint(drawingapp.this.iMouseDownX+k,drawingapp.this.iMouseDownY+l)){
						drawingapp.this.iMouseDownX+=k; drawingapp.this.iMouseDownY+=l;
						return true;
					}
					if(drawingapp.this.model.isBorderPoint(drawingapp.this.iMouseDownX-k,drawingapp.this.iMouseDownY-l)){
						drawingapp.this.iMouseDownX-=k; drawingapp.this.iMouseDownY-=l;
						return true;
					}
					if(drawingapp.this.model.isBorderPoint(drawingapp.this.iMouseDownX-k,drawingapp.this.iMouseDownY+l)){
						drawingapp.this.iMouseDownX-=k; drawingapp.this.iMouseDownY+=l;
						return true;
					}
					if(drawingapp.this.model.isBorderPoint(drawingapp.this.iMouseDownX-l,drawingapp.this.iMouseDownY+k)){
						drawingapp.this.iMouseDownX-=l; drawingapp.this.iMouseDownY+=k;
						return true;
					} 
					if(drawingapp.this.model.isBorderPoint(drawingapp.this.iMouseDownX+l,drawingapp.this.iMouseDownY+k)){
						drawingapp.this.iMouseDownX+=l; drawingapp.this.iMouseDownY+=k;
						return true;
					} 
					if(drawingapp.this.model.isBorderPoint(drawingapp.this.iMouseDownX-l,drawingapp.this.iMouseDownY-k)){
						drawingapp.this.iMouseDownX-=l; drawingapp.this.iMouseDownY-=k;
						return true;
					} 
					if(drawingapp.this.model.isBorderPoint(drawingapp.this.iMouseDownX+l,drawingapp.this.iMouseDownY-k)){
						drawingapp.this.iMouseDownX+=l; drawingapp.this.iMouseDownY-=k;
						return true;
					} 
				}
			}
			//kein snap möglich
			return false;
		}
	}

	/**
	 * Places a force arrow from the snapped press point to the pointer. If no border pixel lies
	 * within the snap radius, the tool ignores the whole press-drag-release gesture.
	 */
	class ForceDrawMode extends SpecialObjectDrawMode{
		/**
		 * True only between a press that snapped successfully and the following release.
		 */
		private boolean bEnabled=false;
		public void drawObject(Graphics g){
			if(!bEnabled){
				return;
			}
			BufferedImage img = new BufferedImage(iScreenWidth,iScreenHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2=img.createGraphics();
			drawingapp.this.drawer.drawBody(g2);
			ForceObject obj=new ForceObject(drawingapp.this.iMouseDownX,drawingapp.this.iMouseDownY,drawingapp.this.iMouseX,drawingapp.this.iMouseY);
			obj.draw(g2);
			drawer.drawSpecialObjects(g2);
			g.drawImage(img,
					(int)drawRect.getX(),(int)drawRect.getY(),(int)drawRect.getX()+(int)drawRect.getWidth(),(int)drawRect.getY()+(int)drawRect.getHeight(),
					(int)drawRect.getX(),(int)drawRect.getY(),(int)drawRect.getX()+(int)drawRect.getWidth(),(int)drawRect.getY()+(int)drawRect.getHeight(),
					null);
		}
		public void mouseDownAction(){
			drawingapp.this.iMousePreviousX=drawingapp.this.iMouseDownX;
			drawingapp.this.iMousePreviousY=drawingapp.this.iMouseDownY;
			drawingapp.this.iMouseX=drawingapp.this.iMouseDownX;
			// The pointer starts 10 pixels below the press so the first preview has nonzero
			// length. It is set from the press point before snap() may move it.
			drawingapp.this.iMouseY=drawingapp.this.iMouseDownY+10;
			this.bEnabled=this.snap();
			this.mouseDraggedAction();
		}
		public void createDrawRect(){
			//Rektangle neu supdaten, mit genuegend platz
			int x0, y0, x1, y1;
			x0=Math.min(drawingapp.this.iMouseX,Math.min(drawingapp.this.iMousePreviousX,drawingapp.this.iMouseDownX))-30;
			y0=Math.min(drawingapp.this.iMouseY,Math.min(drawingapp.this.iMousePreviousY,drawingapp.this.iMouseDownY))-30;
			x1=Math.max(drawingapp.this.iMouseX,Math.max(drawingapp.this.iMousePreviousX,drawingapp.this.iMouseDownX))+30;
			y1=Math.max(drawingapp.this.iMouseY,Math.max(drawingapp.this.iMousePreviousY,drawingapp.this.iMouseDownY))+30;
			setDrawRect(new Rectangle(x0,y0,x1-x0,y1-y0));
		}
		/**
		 * Commits the arrow with the pointer as its second point and resets the flag, so the next
		 * force needs its own successful snap.
		 */
		public void mouseReleasedAction(){
			if(!this.bEnabled){
				return;
			}
			ForceObject obj=new ForceObject(drawingapp.this.iMouseDownX,drawingapp.this.iMouseDownY,drawingapp.this.iMouseX,drawingapp.this.iMouseY);
			drawingapp.this.model.addForce(obj);
			this.bEnabled=false;
			drawingapp.this.drawPanel.repaint();
		}
		public void mouseDraggedAction(){
			if(!bEnabled){
				return;
			}
			//Rektangle neu supdaten, mit genuegend platz
			this.createDrawRect();
			//Event abgefangen.Keine Mausbewegungsevents mehr  
			drawingapp.this.bDrawModeEvent=true; 
			//drawPanel.repaint() mit dieser drawRect ausführen.
			drawingapp.this.drawPanel.repaint(this.getDrawRect()); 
		}
	}

	/**
	 * Same snap-and-commit flow as ForceDrawMode, but for a fixed support.
	 */
	class FestesAuflagerDrawMode extends SpecialObjectDrawMode{
		private boolean bEnabled=false;
		public void drawObject(Graphics g){
			if(!bEnabled){
				return;
			}
			BufferedImage img = new BufferedImage(iScreenWidth,iScreenHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2=img.createGraphics();
			drawingapp.this.drawer.drawBody(g2);
			FestesAuflagerObject obj=new FestesAuflagerObject(drawingapp.this.iMouseDownX,drawingapp.this.iMouseDownY,drawingapp.this.iMouseX,drawingapp.this.iMouseY);
			obj.draw(g2);
			drawer.drawSpecialObjects(g2);
			g.drawImage(img,
					(int)drawRect.getX(),(int)drawRect.getY(),(int)drawRect.getX()+(int)drawRect.getWidth(),(int)drawRect.getY()+(int)drawRect.getHeight(),
					(int)drawRect.getX(),(int)drawRect.getY(),(int)drawRect.getX()+(int)drawRect.getWidth(),(int)drawRect.getY()+(int)drawRect.getHeight(),
					null);
		}
		public void mouseDownAction(){
			drawingapp.this.iMousePreviousX=drawingapp.this.iMouseDownX;
			drawingapp.this.iMousePreviousY=drawingapp.this.iMouseDownY;
			drawingapp.this.iMouseX=drawingapp.this.iMouseDownX;
			drawingapp.this.iMouseY=drawingapp.this.iMouseDownY+10;
			this.bEnabled=this.snap();
			this.mouseDraggedAction();
		}
		/**
		 * The dirty region is a fixed square of half-width iAuflagerDiagonalSize around the
		 * snapped point, so it does not follow the pointer.
		 */
		public void createDrawRect(){
			//Rektangle neu supdaten, mit genuegend platz
			int x0, y0, x1, y1;
			x0=drawingapp.this.iMouseDownX-FestesAuflagerObject.iAuflagerDiagonalSize;
			x1=drawingapp.this.iMouseDownX+FestesAuflagerObject.iAuflagerDiagonalSize;
			y0=drawingapp.this.iMouseDownY-FestesAuflagerObject.iAuflagerDiagonalSize;
			y1=drawingapp.this.iMouseDownY+FestesAuflagerObject.iAuflagerDiagonalSize;
			setDrawRect(new Rectangle(x0,y0,x1-x0,y1-y0));
		}
		public void mouseReleasedAction(){
			if(!this.bEnabled){
				return;
			}
			FestesAuflagerObject obj=new FestesAuflagerObject(drawingapp.this.iMouseDownX,drawingapp.this.iMouseDownY,drawingapp.this.iMouseX,drawingapp.this.iMouseY);
			drawingapp.this.model.addFestesAuflager(obj);
			this.bEnabled=false;
			drawingapp.this.drawPanel.repaint();
		}
		public void mouseDraggedAction(){
			if(!bEnabled){
				return;
			}
			//Rektangle neu supdaten, mit genuegend platz
			this.createDrawRect();
			//Event abgefangen.Keine Mausbewegungsevents mehr  
			drawingapp.this.bDrawModeEvent=true; 
			//drawPanel.repaint() mit dieser drawRect ausführen.
			drawingapp.this.drawPanel.repaint(this.getDrawRect()); 
		}
	}

	/**
	 * Same snap-and-commit flow and fixed-square dirty region as the fixed support, but it adds a
	 * movable support to the model.
	 */
	class VerschieblichesAuflagerDrawMode extends SpecialObjectDrawMode{
		private boolean bEnabled=false;
		public void drawObject(Graphics g){
			if(!bEnabled){
				return;
			}
			BufferedImage img = new BufferedImage(iScreenWidth,iScreenHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2=img.createGraphics();
			drawingapp.this.drawer.drawBody(g2);
			VerschieblichesAuflagerObject obj=new VerschieblichesAuflagerObject(drawingapp.this.iMouseDownX,drawingapp.this.iMouseDownY,drawingapp.this.iMouseX,drawingapp.this.iMouseY);
			obj.draw(g2);
			drawer.drawSpecialObjects(g2);
			g.drawImage(img,
					(int)drawRect.getX(),(int)drawRect.getY(),(int)drawRect.getX()+(int)drawRect.getWidth(),(int)drawRect.getY()+(int)drawRect.getHeight(),
					(int)drawRect.getX(),(int)drawRect.getY(),(int)drawRect.getX()+(int)drawRect.getWidth(),(int)drawRect.getY()+(int)drawRect.getHeight(),
					null);
		}
		public void mouseDownAction(){
			drawingapp.this.iMousePreviousX=drawingapp.this.iMouseDownX;
			drawingapp.this.iMousePreviousY=drawingapp.this.iMouseDownY;
			drawingapp.this.iMouseX=drawingapp.this.iMouseDownX;
			drawingapp.this.iMouseY=drawingapp.this.iMouseDownY+10;
			this.bEnabled=this.snap();
			this.mouseDraggedAction();
		}
		public void createDrawRect(){
			//Rektangle neu supdaten, mit genuegend platz
			int x0, y0, x1, y1;
			x0=drawingapp.this.iMouseDownX-VerschieblichesAuflagerObject.iAuflagerDiagonalSize;
			x1=drawingapp.this.iMouseDownX+VerschieblichesAuflagerObject.iAuflagerDiagonalSize;
			y0=drawingapp.this.iMouseDownY-VerschieblichesAuflagerObject.iAuflagerDiagonalSize;
			y1=drawingapp.this.iMouseDownY+VerschieblichesAuflagerObject.iAuflagerDiagonalSize;
			setDrawRect(new Rectangle(x0,y0,x1-x0,y1-y0));
		}
		public void mouseReleasedAction(){
			if(!this.bEnabled){
				return;
			}
			VerschieblichesAuflagerObject obj=new VerschieblichesAuflagerObject(drawingapp.this.iMouseDownX,drawingapp.this.iMouseDownY,drawingapp.this.iMouseX,drawingapp.this.iMouseY);

			drawingapp.this.model.addVerschieblichesAuflager(obj);
			this.bEnabled=false;
			drawingapp.this.drawPanel.repaint();
		}
		public void mouseDraggedAction(){
			if(!bEnabled){
				return;
			}
			//Rektangle neu supdaten, mit genuegend platz
			this.createDrawRect();
			drawingapp.this.bDrawModeEvent=true; //Event abgefangen.Keine Mausbewegungsevents mehr  
			//drawPanel.repaint() mit dieser drawRect ausführen.
			drawingapp.this.drawPanel.repaint(this.getDrawRect()); 
		}
	}

	/**
	 * Preview mode for objects supplied from outside rather than drawn with the mouse.
	 */
	class ExternalDrawMode extends DrawMode{
		private Iterator objectIterator=null;

		/**
		 * The iterator is taken once here, so later changes to the list's contents are not picked
		 * up after it is exhausted.
		 */
		public ExternalDrawMode(ArrayList list){
			objectIterator=list.iterator();
		}

		public ExternalDrawMode(Iterator it){
			objectIterator=it;
		}

		/**
		 * Draws the whole buffer at the origin instead of a dirty region, since external objects
		 * may lie anywhere.
		 */
		public void drawObject(Graphics g){
			BufferedImage img=new BufferedImage(drawingapp.iScreenWidth,drawingapp.iScreenHeight,BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2=img.createGraphics();
			drawer.drawBody(g2);
			// The iterator is consumed on the first paint, so any later preview paint shows only
			// the body and the special objects.
			while(objectIterator.hasNext()){
				DrawableObject currentObject=(DrawableObject)objectIterator.next();
				currentObject.draw(g2);
			}
			drawer.drawSpecialObjects(g2);
			g.drawImage(img,0,0,null);
		}

		public void mouseDraggedAction(){
			drawingapp.this.bDrawModeEvent=true;
			drawingapp.this.drawPanel.repaint();
		}

	}

	/*------------funktionsklassen--------------*/
	class MyDrawPanel extends JPanel{
		public MyDrawPanel(){
			super();
		}
		/**
		 * Paints the mode's preview only when a mode is active and it asked for this paint. The
		 * flag is cleared after every paint, so the next unrelated repaint shows the drawer's
		 * output.
		 */
		public void paintComponent(Graphics g){
			if(drawingapp.this.currentDrawMode!=null && drawingapp.this.bDrawModeEvent){
				drawingapp.this.currentDrawMode.drawObject(g);
			}
			else{
				drawer.draw(g);
			}
			drawingapp.this.bDrawModeEvent=false;
		}
	}

	/**
	 * Does nothing while no mode is active. Otherwise it shifts the current pointer into the
	 * previous one before reading the new position, so dirty rectangles can cover both.
	 */
	class MyMouseListener implements MouseInputListener{
		/**
		 * Moves with no button held reach only mouseMovedAction, which among these modes only the
		 * polygon tool overrides.
		 */
		public void mouseMoved(MouseEvent e) {
			if(drawingapp.this.currentDrawMode!=null){
				drawingapp.this.iMousePreviousX=drawingapp.this.iMouseX;
				drawingapp.this.iMousePreviousY=drawingapp.this.iMouseY;
				drawingapp.this.iMouseX=e.getX();
				drawingapp.this.iMouseY=e.getY();
				drawingapp.this.currentDrawMode.mouseMovedAction();
			}
		}
		/**
		 * Drags follow the same update order as moves, then go to mouseDraggedAction.
		 */
		public void mouseDragged(MouseEvent e) {
			if(drawingapp.this.currentDrawMode!=null){
				drawingapp.this.iMousePreviousX=drawingapp.this.iMouseX;
				drawingapp.this.iMousePreviousY=drawingapp.this.iMouseY;
				drawingapp.this.iMouseX=e.getX();
				drawingapp.this.iMouseY=e.getY();
				drawingapp.this.currentDrawMode.mouseDraggedAction();
			}
		}
		public void mouseClicked(MouseEvent e) {
			//nicht verwendet
		}

		public void mouseEntered(MouseEvent e) {
			//nicht verwendet
		}

		public void mouseExited(MouseEvent e) {
			//nicht verwendet
		}

		/**
		 * Stores the press position before dispatching, because every mode reads it from the
		 * shared fields.
		 */
		public void mousePressed(MouseEvent e) {
			if(drawingapp.this.currentDrawMode!=null){
				drawingapp.this.iMouseDownX=e.getX();
				drawingapp.this.iMouseDownY=e.getY();
				// Button 3 cancels; modes that do not override mouseDownRightAction get the base
				// DrawMode behaviour.
				if(e.getButton()==MouseEvent.BUTTON3){ //rechtsklick => abbrechen
					drawingapp.this.currentDrawMode.mouseDownRightAction();
					return;
				}
				// Any click count above 1, including a triple click, goes to the double-click
				// action.
				if(e.getClickCount()==1){//prüfen, ob doppelklick
					drawingapp.this.currentDrawMode.mouseDownAction();
				}
				else{
					drawingapp.this.currentDrawMode.mouseDoubleClickedAction();
				}
			}
		}

		public void mouseReleased(MouseEvent e) {
			if(drawingapp.this.currentDrawMode!=null){
				// A right button release only clears a preview that a right drag left; the right
				// click cancels, so it adds no shape. Modes with bEnabled false ignore a release.
				if(e.getButton()==MouseEvent.BUTTON3){
					drawingapp.this.drawPanel.repaint();
					return;
				}
				// Releases of the left or middle button commit through the mode.
				drawingapp.this.currentDrawMode.mouseReleasedAction();
			}
		}
	}
}
