package com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DbDriverInputDialog
{
  private static final Dimension defaultSize;
  private final Resources resources;
  private final JDialog dialog;
  private final JLabel messageLabel;
  private final JLabel descriptionLabel;
  private final JTextField textField;
  private final JButton okButton;
  private final JButton cancelButton;
  private DriverEditListener listener;
  private static final String[] strings = {
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars(""))
  };

  static
  {
    defaultSize = new Dimension(400, 200);
  }

  public DbDriverInputDialog(Component paramComponent)
  {
    boolean flag = DbDriversPanel.sharedFlag;
    resources = new Resources(strings[9]);
    dialog = UITools.createDialog(paramComponent);
    messageLabel = new JLabel();
    descriptionLabel = new JLabel();
    textField = new JTextField();
    okButton = new JButton();
    cancelButton = new JButton();
    initialize();
    // Toggles the shared flag once the shared event counter is non-zero
    if (AbstractEvent.counter != 0)
    {
      DbDriversPanel.sharedFlag = !flag;
    }
  }

  public void setListener(DriverEditListener paramDriverEditListener)
  {
    Assert.notNull(paramDriverEditListener);
    listener = paramDriverEditListener;
    dialog.setVisible(true);
  }

  public void dispose()
  {
    dialog.dispose();
  }

  public JDialog getDialog()
  {
    return dialog;
  }

  public String getText()
  {
    return textField.getText();
  }

  public void setText(String s)
  {
    textField.setText(s);
  }

  public void clearText()
  {
    textField.setText("");
  }

  protected void onConfirm()
  {
    listener.editDriver(this);
  }

  protected void onCancel()
  {
    listener.cancelEdit(this);
  }

  private void initialize()
  {
    configureDialog();
    bindActions();
    configureText();
  }

  private void configureDialog()
  {
    dialog.setContentPane(createContentPanel());
    dialog.setDefaultCloseOperation(0);
    dialog.setModal(true);
    dialog.setSize(defaultSize);
    dialog.setLocationRelativeTo(dialog.getParent());
  }

  private void bindActions()
  {
    dialog.addWindowListener(new DialogWindowListener(this));
    okButton.addActionListener(new OkAction(this));
    cancelButton.addActionListener(new CancelAction(this));
    UITools.setupStroke((JComponent)dialog.getContentPane(), 10, strings[4], okButton.getAction());
    UITools.setupStroke((JComponent)dialog.getContentPane(), 27, strings[3], cancelButton.getAction());
    Registry.getClipboardMenuController().bind(textField);
  }

  private void configureText()
  {
    dialog.setTitle(resources.getString(strings[12]));
    messageLabel.setText(resources.getString(strings[15]));
    descriptionLabel.setText(resources.getString(strings[16]));
    okButton.setText(resources.getString(strings[13]));
    okButton.setMnemonic(resources.getChar(strings[11]));
    cancelButton.setText(resources.getString(strings[10]));
    cancelButton.setMnemonic(resources.getChar(strings[14]));
    UITools.makeSameWidth(okButton, cancelButton);
  }

  private JComponent createContentPanel()
  {
    JPanel localJPanel = new JPanel(new BorderLayout(0, 0));
    localJPanel.add(createHeaderPanel(), strings[2]);
    localJPanel.add(createInputPanel(), strings[0]);
    localJPanel.add(createFooterPanel(), strings[1]);
    return localJPanel;
  }

  private JPanel createHeaderPanel()
  {
    JPanel localJPanel = new JPanel(new FlowLayout(0, 12, 12));
    localJPanel.setBackground(Color.WHITE);
    localJPanel.add(messageLabel);
    localJPanel.setBorder(new ButtomEtchedBorder());
    return localJPanel;
  }

  private JPanel createInputPanel()
  {
    JPanel localJPanel = new JPanel(new MigLayout(strings[7], strings[8], strings[5]));
    localJPanel.add(descriptionLabel);
    localJPanel.add(textField, strings[6]);
    localJPanel.setBorder(UITools.createDataBorder());
    return localJPanel;
  }

  private JPanel createFooterPanel()
  {
    JPanel localJPanel = new JPanel(new MigLayout(strings[7], strings[18], ""));
    localJPanel.add(okButton, strings[17]);
    localJPanel.add(cancelButton);
    localJPanel.setBorder(UITools.createRecommendedBorder());
    return localJPanel;
  }

  private static char[] toXorChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2)
    {
      arrayOfChar[0] ^= 0xB;
    }
    return arrayOfChar;
  }

  // XORs each character with a key repeating every five positions
  private static String decodeString(char[] paramArrayOfChar)
  {
    for (int j = 0; j < paramArrayOfChar.length; j++)
    {
      int key;
      switch (j % 5)
      {
      case 0:
        key = 43;
        break;
      case 1:
        key = 37;
        break;
      case 2:
        key = 119;
        break;
      case 3:
        key = 34;
        break;
      default:
        key = 11;
        break;
      }
      paramArrayOfChar[j] = (char)(paramArrayOfChar[j] ^ key);
    }
    return new String(paramArrayOfChar).intern();
  }
}
