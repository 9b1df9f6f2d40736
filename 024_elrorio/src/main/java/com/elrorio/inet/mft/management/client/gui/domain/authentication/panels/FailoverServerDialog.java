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

public class FailoverServerDialog {
  private static final Dimension DIALOG_SIZE = new Dimension(400, 250);
  private final Resources resources = new Resources(strings[2]);
  private final JDialog dialog;
  private final JLabel headerLabel;
  private final JLabel hostLabel;
  private final JTextField hostField;
  private final JLabel portLabel;
  private final PortSpinner portSpinner;
  private final JButton okButton;
  private final JButton cancelButton;
  private DialogResultHandler listener;

  public FailoverServerDialog(Component parent) {
    this.dialog = UITools.createDialog(parent);
    this.headerLabel = new JLabel();
    this.hostLabel = new JLabel();
    this.hostField = new JTextField();
    this.portLabel = new JLabel();
    this.portSpinner = new PortSpinner(1, 65535);
    this.okButton = new JButton();
    this.cancelButton = new JButton();

    initialize();
  }

  private void initialize() {
    this.configureDialog();
    this.bindListeners();
    this.applyTexts();
  }

  private void configureDialog() {
    this.dialog.setContentPane(createContentPanel());
    this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    this.dialog.setModal(true);
    this.dialog.setSize(DIALOG_SIZE);
    this.dialog.setLocationRelativeTo(this.dialog.getParent());
  }

  private JComponent createContentPanel() {
    JPanel panel = new JPanel(new BorderLayout(0, 0));
    panel.add(createHeaderPanel(), strings[5]);
    panel.add(createFieldsPanel(), strings[4]);
    panel.add(createButtonPanel(), strings[3]);
    return panel;
  }

  private JPanel createHeaderPanel() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
    panel.setBackground(Color.WHITE);
    panel.add(this.headerLabel);
    panel.setBorder(new ButtomEtchedBorder());
    return panel;
  }

  private JPanel createFieldsPanel() {
    JPanel panel = new JPanel(new MigLayout(strings[8],
        strings[9],
        strings[7]));
    panel.add(this.hostLabel);
    panel.add(this.hostField, strings[6]);
    panel.add(this.portLabel);
    panel.add(this.portSpinner, strings[10]);
    panel.setBorder(UITools.createDataBorder());
    return panel;
  }

  private JPanel createButtonPanel() {
    JPanel panel = new JPanel(new MigLayout(strings[13], strings[12], ""));
    panel.add(this.okButton, strings[11]);
    panel.add(this.cancelButton);
    panel.setBorder(UITools.createRecommendedBorder());
    return panel;
  }

  private void bindListeners() {
    this.dialog.addWindowListener(new CloseWindowListener(this));
    this.okButton.addActionListener(new OkAction(this));
    this.cancelButton.addActionListener(new CancelAction(this));

    setupKeyStrokes();
  }

  protected void onOk() {
    this.listener.dialogConfirmed(this);
  }

  protected void onCancel() {
    this.listener.dialogCancelled(this);
  }

  protected void onWindowClosing() {
    this.onCancel();
  }

  private void setupKeyStrokes() {
    UITools.setupStroke((JComponent)this.dialog.getContentPane(), KeyEvent.VK_ENTER, strings[0], this.okButton.getAction());
    UITools.setupStroke((JComponent)this.dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[1], this.cancelButton.getAction());
  }

  private void applyTexts() {
    this.dialog.setTitle(this.resources.getString(strings[16]));
    this.headerLabel.setText(this.resources.getString(strings[18]));
    this.hostLabel.setText(this.resources.getString(strings[19]));
    this.portLabel.setText(this.resources.getString(strings[21]));
    this.okButton.setText(this.resources.getString(strings[15]));
    this.okButton.setMnemonic(this.resources.getChar(strings[20]));
    this.cancelButton.setText(this.resources.getString(strings[14]));
    this.cancelButton.setMnemonic(this.resources.getChar(strings[17]));
    UITools.makeSameWidth(this.okButton, this.cancelButton);
  }

  public void showDialog(DialogResultHandler listener) {
    Assert.notNull(listener);
    this.listener = listener;
    this.dialog.setVisible(true);
  }

  public void close() {
    this.dialog.dispose();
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

  public Component getDialog() {
    return this.dialog;
  }

  private static String decodeString(char[] value) {
    for (int i = 0, len = value.length; i < len; ++i) {
      value[i] ^= (i % 5 == 0 ? 0x57 : (i % 5 == 1 ? 0x5a : (i % 5 == 2 ? 0x35 : (i % 5 == 3 ? 0x09 : 0x26))));
    }
    return new String(value).intern();
  }

  private static char[] toXorChars(String str) {
    char[] result = str.toCharArray();
    if (result.length < 2)
      result[0] ^= 0x26;
    return result;
  }

  private static final String[] strings = new String[]{
      decodeString(toXorChars("")), // 0
      decodeString(toXorChars("")), // 1
      decodeString(toXorChars("")), // 2
      decodeString(toXorChars("")), // 3
      decodeString(toXorChars("")), // 4
      decodeString(toXorChars("")), // 5
      decodeString(toXorChars("")), // 6
      decodeString(toXorChars("")), // 7
      decodeString(toXorChars("")), // 8
      decodeString(toXorChars("")), // 9
      decodeString(toXorChars("")), // 10
      decodeString(toXorChars("")), // 11
      decodeString(toXorChars("")), // 12
      decodeString(toXorChars("")), // 13
      decodeString(toXorChars("")), // 14
      decodeString(toXorChars("")), // 15
      decodeString(toXorChars("")), // 16
      decodeString(toXorChars("")), // 17
      decodeString(toXorChars("")), // 18
      decodeString(toXorChars("")), // 19
      decodeString(toXorChars("")), // 20
      decodeString(toXorChars("")), // 21
  };
}
