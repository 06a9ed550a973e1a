/*
 * Shows a StatusMessage in a plain modal dialog titled with its head, its body rendered as HTML
 * with newlines as line breaks.
 */
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class GeneralObserver implements Observer
{
 public void update(Object o)
 {
  StatusMessage statusMessage=(StatusMessage)o;
  JPanel panel=new JPanel();
  String s="<html>".concat(statusMessage.getBody().replace("\n","<br>")).concat("</html>");
  JLabel label=new JLabel(s);
  label.setAlignmentX(0.5f);
  panel.add(label);
  JOptionPane.showMessageDialog(null,panel,statusMessage.getHead(),JOptionPane.PLAIN_MESSAGE);
 }
}
