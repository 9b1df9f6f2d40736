package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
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

import net.miginfocom.swing.MigLayout;

public class TriggerDialog {

  private static final Dimension dimension = new Dimension(400, 250);

  private final JDialog dialog;

  private final Resources resources = new Resources(TriggerDialog.labels[18]);

  private final JLabel messageLabel;

  private final JLabel nameLabel;

  private final JTextField nameField;

  private final JLabel expressionLabel;

  private final JTextField expressionField;

  private final JButton okButton;

  private final JButton cancelButton;

  private DialogCallback listener;

  private static final String[] labels = {
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
  };

  public TriggerDialog(Component parent) {

    dialog = UITools.createDialog(parent);
    messageLabel = new JLabel();
    nameLabel = new JLabel();
    nameField = new JTextField();
    expressionLabel = new JLabel();
    expressionField = new JTextField();
    okButton = new JButton();
    cancelButton = new JButton();

    initComponents();
  }

  private void initComponents() {
    configureDialog();
    addListeners();
    applyResources();
  }

  private void configureDialog() {
    dialog.setContentPane(buildContentPane());
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dialog.setModal(true);
    dialog.setSize(dimension);
    dialog.setLocationRelativeTo(null);
  }

  private JComponent buildContentPane() {
    JPanel panel = new JPanel(new BorderLayout(0, 0));
    panel.add(buildMessagePanel(), labels[6]);
    panel.add(buildFieldsPanel(), labels[5]);
    panel.add(buildButtonPanel(), labels[4]);
    return panel;
  }

  private JPanel buildMessagePanel() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
    panel.setBackground(Color.WHITE);
    panel.add(messageLabel);
    panel.setBorder(new ButtomEtchedBorder());
    return panel;
  }

  private JPanel buildFieldsPanel() {
    JPanel panel = new JPanel(new MigLayout(labels[1], labels[3], labels[2]));
    panel.add(nameLabel);
    nameField.setEditable(false);
    panel.add(nameField, labels[0]);
    panel.add(expressionLabel);
    panel.add(expressionField);
    panel.setBorder(UITools.createDataBorder());
    return panel;
  }

  private JPanel buildButtonPanel() {
    JPanel panel = new JPanel(new MigLayout(labels[16], labels[15], ""));
    panel.add(okButton, labels[17]);
    panel.add(cancelButton);
    panel.setBorder(UITools.createRecommendedBorder());
    return panel;
  }

  private void addListeners() {
    dialog.addWindowListener(new DialogWindowListener(this));
    okButton.addActionListener(new OkTriggerListener(this));
    cancelButton.addActionListener(new CancelDialogListener(this));
    setupStrokes();
  }

  protected void onOk() {
    listener.accept(this);
  }

  protected void onCancel() {
    listener.cancel(this);
  }

  protected void onWindowClose() {
    onCancel();
  }

  private void setupStrokes() {
    UITools.setupStroke(
        (JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, labels[20], okButton.getAction());
    UITools.setupStroke(
        (JComponent) dialog.getContentPane(),
        KeyEvent.VK_ESCAPE,
        labels[19],
        cancelButton.getAction());
  }

  private void applyResources() {
    dialog.setTitle(resources.getString(labels[9]));
    messageLabel.setText(resources.getString(labels[14]));
    nameLabel.setText(resources.getString(labels[13]));
    expressionLabel.setText(resources.getString(labels[8]));
    okButton.setText(resources.getString(labels[10]));
    okButton.setMnemonic(resources.getChar(labels[11]));
    cancelButton.setText(resources.getString(labels[7]));
    cancelButton.setMnemonic(resources.getChar(labels[12]));
    UITools.makeSameWidth(okButton, cancelButton);
  }

  public void show(DialogCallback listener) {
    Assert.notNull(listener);
    this.listener = listener;
    dialog.setVisible(true);
  }

  public void dispose() {
    dialog.dispose();
  }

  public String getName() {
    return nameField.getText();
  }

  public void setName(String name) {
    nameField.setText(name);
  }

  public String getExpression() {
    return expressionField.getText();
  }

  public void setExpression(String expression) {
    expressionField.setText(expression);
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    // single-character strings get an extra mask
    if (chars.length < 2) chars[0] ^= 0x35;
    return chars;
  }

  private static String fromXorChars(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < (length = chars.length); i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 0x3f;
          break;
        case 1:
          mask = 0x29;
          break;
        case 2:
          mask = 0x5d;
          break;
        case 3:
          mask = 0x50;
          break;
        default:
          mask = 0x35;
          break;
      }
      // decode
      chars[i] ^= mask;
    }
    return new String(chars).intern();
  }
}
