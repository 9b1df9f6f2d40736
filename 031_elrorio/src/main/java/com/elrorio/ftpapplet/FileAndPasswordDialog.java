package com.elrorio.ftpapplet;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class FileAndPasswordDialog {

  private static final Dimension DIALOG_SIZE = new Dimension(400, 170);

  private final JDialog dialog = new JDialog();
  private final ListingContext messages;

  private final JLabel fileLabel;
  private final JTextField fileField;
  private final JLabel passwordLabel;
  private final JPasswordField passwordField;
  private final JButton browseButton;
  private final JFileChooser fileChooser;
  private final JButton okButton;
  private final JButton cancelButton;

  private FileAndPasswordListener listener;

  private static final String[] STRINGS = {
          decodeString(toXorChars("")), decodeString(toXorChars("")),
          decodeString(toXorChars("")), decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")), decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars("")), decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars(""))
  };

  public FileAndPasswordDialog(ListingContext messages) {
    this.messages = messages;
    this.fileLabel = new JLabel();
    this.fileField = new JTextField();
    this.passwordLabel = new JLabel();
    this.passwordField = new JPasswordField();
    this.browseButton = new JButton();
    this.fileChooser = new JFileChooser();
    this.okButton = new JButton();
    this.cancelButton = new JButton();
    initialize();
  }

  public void showDialog(FileAndPasswordListener listener) {
    this.listener = listener;
    dialog.setVisible(true);
  }

  public void hideDialog() {
    dialog.dispose();
  }

  public void showError() {
    JOptionPane.showMessageDialog(dialog,
            localize(STRINGS[20]), localize(STRINGS[19]), JOptionPane.ERROR_MESSAGE);
  }

  public void showError(Exception e) {
    String text = e.getMessage() != null ? e.getMessage() : e.toString();
    JOptionPane.showMessageDialog(dialog,
            formatMessage(STRINGS[21], text), localize(STRINGS[19]), JOptionPane.ERROR_MESSAGE);
  }

  public void showSecondaryError() {
    JOptionPane.showMessageDialog(dialog,
            localize(STRINGS[24]), localize(STRINGS[19]), JOptionPane.ERROR_MESSAGE);
  }

  public String getFilePath() {
    return fileField.getText();
  }

  public void setFilePath(String path) {
    fileField.setText(path);
  }

  public char[] getPassword() {
    return passwordField.getPassword();
  }

  public void setPassword(String password) {
    passwordField.setText(password);
  }

  public void onOk() {
    listener.okPressed(this);
  }

  public void onCancel() {
    listener.cancelPressed(this);
  }

  public void browseFile() {
    if (fileChooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
      File selectedFile = fileChooser.getSelectedFile();
      fileField.setText(selectedFile.getAbsolutePath());
    }
  }

  private void initialize() {
    applyLabels();
    addListeners();
    dialog.setContentPane(buildContentPane());
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new FileAndPasswordWindowListener(this));
    dialog.setSize(DIALOG_SIZE);
    dialog.setModal(true);
    dialog.setLocationRelativeTo(JOptionPane.getRootFrame());
  }

  private void applyLabels() {
    dialog.setTitle(localize(STRINGS[9]));

    fileLabel.setText(localize(STRINGS[7]));
    passwordLabel.setText(localize(STRINGS[18]));
    browseButton.setText(localize(STRINGS[11]));
    browseButton.setMnemonic(mnemonicOf(STRINGS[14]));

    fileChooser.setDialogTitle(localize(STRINGS[17]));
    fileChooser.setApproveButtonText(localize(STRINGS[13]));
    fileChooser.setApproveButtonMnemonic(mnemonicOf(STRINGS[8]));
    okButton.setText(localize(STRINGS[16]));
    okButton.setMnemonic(mnemonicOf(STRINGS[10]));
    cancelButton.setText(localize(STRINGS[15]));
    cancelButton.setMnemonic(mnemonicOf(STRINGS[12]));
  }

  private Container buildContentPane() {
    JPanel contentPane = new JPanel(new BorderLayout(0, 0));
    contentPane.add(buildFieldPanel(), STRINGS[23]);
    contentPane.add(buildButtonPanel(), STRINGS[22]);
    return contentPane;
  }

  private Container buildFieldPanel() {
    JPanel panel = new JPanel(new MigLayout(STRINGS[3], STRINGS[4], STRINGS[0]));
    panel.add(fileLabel);
    panel.add(fileField);
    panel.add(browseButton, STRINGS[1]);
    panel.add(passwordLabel);
    panel.add(passwordField, STRINGS[2]);
    panel.setBorder(com.elrorio.Borders.panelBorder());
    return panel;
  }

  private Container buildButtonPanel() {
    JPanel panel = new JPanel(new MigLayout(STRINGS[3], STRINGS[5], ""));
    equalizeButtonSizes();
    panel.add(okButton, STRINGS[6]);
    panel.add(cancelButton);
    panel.setBorder(com.elrorio.Borders.buttonPanelBorder());
    return panel;
  }

  private void equalizeButtonSizes() {
    int count = Math.max(okButton.getPreferredSize().width, cancelButton
            .getPreferredSize().width);
    Dimension preferredSize = new Dimension(count, okButton.getPreferredSize().height);
    okButton.setPreferredSize(preferredSize);
    cancelButton.setPreferredSize(preferredSize);
  }

  private void addListeners() {
    browseButton.addActionListener(new BrowseButtonListener(this));

    okButton.addActionListener(new OkButtonListener(this));

    cancelButton.addActionListener(new CancelButtonListener(this));
  }

  private String localize(String key) {
    return messages.getString(key, key);
  }

  private String formatMessage(String key, String arg) {
    return new MessageFormat(localize(key)).format(new Object[] { arg });
  }

  private char mnemonicOf(String key) {
    return localize(key).charAt(0);
  }

  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 93;
    }
    return chars;
  }

  // Decodes an obfuscated string literal with a repeating five-value XOR key.
  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      char c = chars[i];
      int n1 = (i % 5 == 0) ? 104 : ((i % 5 == 1) ? 111 : ((i % 5 == 2) ? 95 : ((i % 5 == 3) ? 46 : 93)));
      chars[i] = (char) (c ^ n1);
    }
    return new String(chars).intern();
  }

}
