/*
 * Swing action that opens an information window with HTML-formatted text and a close button each
 * time it fires.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class aboutAction extends AbstractAction {
    /**
     * No icon is set; the description becomes the tooltip and the Integer the mnemonic key code.
     */
    public aboutAction(String name,String descriptor,Integer mnemmonic){
        super(name,null);
        putValue(SHORT_DESCRIPTION,descriptor);
        putValue(MNEMONIC_KEY,mnemmonic);
    }
    /**
     * Builds a new frame on every call, so several info windows can be open at once.
     */
    public void actionPerformed(ActionEvent evt){
        // Declared final so the close button's anonymous action can dispose it.
        final JFrame tf = new JFrame("Info");
        tf.setPreferredSize(new Dimension(280,420));
        tf.setLocation(new Point(100,100));
        tf.setLayout(new BorderLayout());        
        JLabel label = new JLabel();
        // The preferred size and 20-pixel empty border fix the text area; JLabel renders the
        // string as HTML because it starts with <html>.
        label.setPreferredSize(new Dimension(250,350));
        label.setOpaque(true);
        label.setBorder(new EmptyBorder(20,20,20,20));        
        
        // Umlaut and sharp s are written as HTML entities so the text does not depend on the
        // source file encoding.
        label.setText("<html><center>" + 
            		  "<font size='5'>" +
            		  "<b>Verformungen und Spannungen im 2D-Kontinuum</b>" +
            		  "</font>" +
            	      "<br>" + 
            	      "<font size='3'>" + 
            		  "(c) 2009 Max Mustermann" + 
            		  "</font>" +
            	      "</center>" + 
            	      "<br>" + 
            	      "<br>" + 
                      "<font size='2'>" + 
                      "Dieses Programm entstand im Rahmen einer Projektarbeit im Sommersemester 2009 am Lehrstuhl Beispiel der Beispiel-Hochschule. " + 
                      "Weitere Infos:" + 
                      "<br>" +
                      "<br>" + 
                      "<b>" +
                      "www.lehrstuhl.example/applets<br>" + 
                      "m.mustermann(at)mail.example" + 
                      "</b>" + 
                      "<br>" + 
                      "<br>" + 
                      "Beispiel-Hochschule" + 
                      "<br>" + 
                      "Fakult&auml;t Beispiel" + 
                      "<br>" + 
                      "Lehrstuhl Beispiel" + 
                      "<br>" + 
                      "Musterstra&szlig;e 1" +
                      "<br>" + 
                      "D-00000 Musterstadt" + 
                      "<br>" + 
            	      "<br>" +
            	      "Tel: +49 (0) 00 000 00000" + 
            	      "<br>" + 
            	      "Fax: +49 (0) 00 000 00001" + 
            	      "<br>" +
            	      "<br>" + 
            	      "</font>" + 
                      "</html>");
        
        // Closing disposes the frame, so the frames of earlier calls do not pile up.
        tf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The button label also uses an entity; its action disposes the frame, the same as closing
        // the window.
        JButton closeButton = new JButton(new AbstractAction("<html>Schlie&szlig;en</html>"){
            public void actionPerformed(ActionEvent evt){
                tf.dispose();
            }
        });
        
        
        tf.add(label,BorderLayout.CENTER);
        tf.add(closeButton,BorderLayout.SOUTH);
        // pack sizes the frame from the preferred sizes set above before it is shown.
        tf.pack();
        tf.setVisible(true);
    }
}
