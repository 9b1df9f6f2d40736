package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class TriggerResultDialog
{

  private final Resources resources = new Resources(TriggerResultDialog.resourceKeys[5]);
  private final JDialog dialog;
  private final JTextPane textPane;
  private final JButton okButton;
  private TriggerResultDialogListener listener;
  
  private final static Dimension size;
  
  private final static String firstPlaceholder;
  private final static String secondPlaceholder;
  private final static String thirdPlaceholder;
  private final static String contentType;

  private final static String[] resourceKeys;
  static
  {
    thirdPlaceholder = decodeChars(toXorChars(""));
    contentType = decodeChars(toXorChars(""));
    secondPlaceholder = decodeChars(toXorChars(""));
    firstPlaceholder = decodeChars(toXorChars(""));

    resourceKeys = new String[] {  
	//0 
	decodeChars(toXorChars("")),
	//1
	decodeChars(toXorChars("")),
	//2
	decodeChars(toXorChars("")),
	//3
	decodeChars(toXorChars("")),
	//4
	decodeChars(toXorChars("")),
	//5
	decodeChars(toXorChars("")),
	//6
	decodeChars(toXorChars("")),
	//7
	decodeChars(toXorChars("")),
	//8
	decodeChars(toXorChars("")),
	//9
	decodeChars(toXorChars("")),
	//10
	decodeChars(toXorChars("")),
	//11
	decodeChars(toXorChars("")),
	//12
	decodeChars(toXorChars("")),
	//13
	decodeChars(toXorChars("")),
	//14
	decodeChars(toXorChars("")),
	//15
	decodeChars(toXorChars(""))
    };
  
    size = new Dimension(720, 590);
  }

  public TriggerResultDialog(Component parent)
  {
    dialog = UITools.createDialog(parent);
    textPane = new JTextPane();
    okButton = new JButton();
    initialize();
  }

  public void show(TriggerResultDialogListener listener, Resources resources)
  {
    Assert.notNull(listener);
    this.listener = listener;
    String text = buildText(resources);
    textPane.setText(text);
    dialog.setVisible(true);
    return;
  }

  public void showErrorAndNotify(TriggerResultDialogListener listener)
  {
    JOptionPane.showMessageDialog(dialog.getParent(), resources.getString(resourceKeys[0]),
	resources.getString(resourceKeys[1]), JOptionPane.ERROR_MESSAGE);
    listener.onResultClosed(this);
  }

  public void close()
  {
    dialog.setVisible(false);
    dialog.dispose();
  }


  private void initialize()
  {
   setupDialog();
   attachListeners();
   applyTexts();
  }

  private void setupDialog()
  {
    dialog.setContentPane(createContentPane());
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.setModal(true);
    dialog.setSize(size);
    dialog.setLocationRelativeTo(dialog.getParent());
  }

  private Container createContentPane()
  {
    JPanel panel = new JPanel(new BorderLayout(0, 0));
    panel.add(createTextPanel(), resourceKeys[3]);
    panel.add(createButtonPanel(), resourceKeys[2]);
    return panel;
  }

  private Component createTextPanel()
  {
    JPanel panel = new JPanel(new BorderLayout(0, 0));
    textPane.setContentType(contentType);
    textPane.setEditable(false);
    panel.add(new JScrollPane(textPane), resourceKeys[3]);
    panel.setBorder(UITools.createDataBorder());
    return panel;
  }

  private JPanel createButtonPanel()
  {
    JPanel panel = new JPanel(new MigLayout(resourceKeys[9], resourceKeys[11], ""));
    panel.add(okButton, resourceKeys[10]);
    panel.setBorder(UITools.createRecommendedBorder());
    return panel;
  }

  private void attachListeners()
  {
    dialog.addWindowListener(new ResultWindowListener(this));
    okButton.addActionListener(new ResultOkListener(this));
    setupKeyStroke();
    return;
  }

  private String buildText(Resources resources)
  {
    return this.resources.getString(resourceKeys[14])
      .replace(firstPlaceholder, resources.getString(resourceKeys[13]))
      .replace(secondPlaceholder, resources.getString(resourceKeys[12]))
      .replace(thirdPlaceholder, resources.getString(resourceKeys[15]));

  }

  protected void onCancel()
  {
    listener.onResultShown(this);
  }

  protected void onDismiss()
  {
    onCancel();
  }

  private void setupKeyStroke()
  {
    UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, 
	resourceKeys[4], okButton.getAction());
  }

  private void applyTexts()
  {
    dialog.setTitle(resources.getString(resourceKeys[7]));
    okButton.setText(resources.getString(resourceKeys[8]));
    okButton.setMnemonic(resources.getChar(resourceKeys[6]));
    return;
  }

  private static char[] toXorChars(String string) {
    char[] chars = string.toCharArray();
		
    if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 'A');
		}

		return chars; 
	}

  // XOR-decodes the characters with a cycle of five keys
  private static String decodeChars(char[] chars) {
    char aChar;
      
    for (int i = 0, length = chars.length; i < length ; ) {

      aChar = chars[i];
      switch (i % 5) {

	case 0:
		aChar = (char) (aChar ^ ':');
		break;
	case 1:
		aChar = (char) (aChar ^ 'U');
		break;
	case 2:
		aChar = (char) (aChar ^ 'T');
		break;
	case 3:
		aChar = (char) (aChar ^ '/');
		break;
        default:
		aChar = (char) (aChar ^ 'A');
	}
			
	chars[i] = aChar;

      i++;
    }

    return new String(chars).intern();
  }


}
