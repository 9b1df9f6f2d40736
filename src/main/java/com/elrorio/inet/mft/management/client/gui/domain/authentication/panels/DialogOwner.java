package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class DialogOwner {
  private static final Dimension SIZE;
  private final Resources resources = new Resources(strings[0]);
  private final JDialog dialog;
  private final JLabel messageLabel;
  private final JLabel hostLabel;
  private final JTextField hostField;
  private final JLabel usernameLabel;
  private final PortSpinner portSpinner;
  private final JButton okButton;
  private final JButton cancelButton;
  private DialogController listener;

  public DialogOwner(Component parent) {
    dialog = UITools.createDialog(parent);

    messageLabel = new JLabel();
    hostLabel = new JLabel();
    hostField = new JTextField();
    usernameLabel = new JLabel();
    portSpinner = new PortSpinner(1, 65535);
    okButton = new JButton();
    cancelButton = new JButton();

    initialize();
  }

  private void initialize() {
    configureDialog();
    addListeners();
    applyResources();
  }

  private void configureDialog() {
    dialog.setContentPane(buildContentPanel());
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.setModal(true);
    dialog.setSize(SIZE);
    dialog.setLocationRelativeTo(null);
  }

  private JComponent buildContentPanel() {
    JPanel panel = new JPanel(new BorderLayout(0, 0));
    panel.add(buildHeaderPanel(), strings[11]);
    panel.add(buildFormPanel(), strings[10]);
    panel.add(buildButtonPanel(), strings[9]);
    return panel;
  }

  private JPanel buildHeaderPanel() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
    panel.setBackground(Color.WHITE);
    panel.add(messageLabel);
    panel.setBorder(new ButtomEtchedBorder());
    return panel;
  }

  private JPanel buildFormPanel() {
    JPanel panel = new JPanel(new MigLayout(strings[14], strings[12], strings[16]));
    panel.add(hostLabel);
    panel.add(hostField, strings[15]);
    panel.add(usernameLabel);
    panel.add(portSpinner, strings[13]);
    panel.setBorder(UITools.createDataBorder());
    return panel;
  }

  private JPanel buildButtonPanel() {
    JPanel panel = new JPanel(new MigLayout(strings[18], strings[17], ""));
    panel.add(okButton, strings[19]);
    panel.add(cancelButton);
    panel.setBorder(UITools.createRecommendedBorder());
    return panel;
  }

  private void addListeners() {
    dialog.addWindowListener(new PanelCloseListener(this));
    okButton.addActionListener(new OkActionListener(this));
    cancelButton.addActionListener(new CancelActionListener(this));
    setupStrokes();
  }

  protected void onOk() {
    listener.okPressed(this);
  }

  protected void onCancel() {
    listener.cancelPressed(this);
  }

  protected void onWindowClosing() {
    onCancel();
  }

  private void setupStrokes() {
    UITools.setupStroke((JComponent)dialog.getContentPane(),
            KeyEvent.VK_ENTER,
            strings[21],
            okButton.getAction());
    UITools.setupStroke((JComponent)dialog.getContentPane(),
            KeyEvent.VK_ESCAPE,
            strings[20],
            cancelButton.getAction());
  }

  private void applyResources() {
    dialog.setTitle(resources.getString(strings[1]));
    messageLabel.setText(resources.getString(strings[3]));
    hostLabel.setText(resources.getString(strings[4]));
    usernameLabel.setText(resources.getString(strings[5]));
    okButton.setText(resources.getString(strings[8]));
    okButton.setMnemonic(resources.getChar(strings[7]));
    cancelButton.setText(resources.getString(strings[2]));
    cancelButton.setMnemonic(resources.getChar(strings[6]));
    UITools.makeSameWidth(okButton, cancelButton);
  }

  public void show(DialogController listener) {
    Assert.notNull(listener);
    this.listener = listener;
    dialog.setVisible(true);
  }

  public void close() {
    dialog.dispose();
  }

  public String getHost() {
    return hostField.getText();
  }

  public void setHost(String host) {
    hostField.setText(host);
  }

  public int getPort() {
    return portSpinner.getIntValue();
  }

  public void setPort(int port) {
    portSpinner.setIntValue(port);
  }

  public Component getComponent() {
    return dialog;
  }

  static {
    SIZE = new Dimension(400, 250);

    strings = new String[]{
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars(""))
    };
  }

  private static String decryptString(char[] value) {

    for (int i = 0, n = value.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = '/';
          break;
        case 1:
          key = 23;
          break;
        case 2:
          key = 79;
          break;
        case 3:
          key = 12;
          break;
        default:
          key = 'G';
      }
      value[i] = (char)(value[i] ^ key);
    }
    return new String(value).intern();
  }

  private static char[] toXorChars(String str) {
    char[] _chars = str.toCharArray();

    if (_chars.length < 2) {
      _chars[0] = (char)(_chars[0] ^ 'G');
    }
    return _chars;
  }


  private static final String strings[];
}
