package com.elrorio.inet.mft.subsystems.accounts.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.MessageDialog;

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

public class AccountSelectorDialog implements AccountSelectorView {

  private static final Dimension dialogSize = new Dimension(480, 200);

  private final JLabel headerLabel;
  private final JLabel fieldLabel;
  private final JTextField nameField;
  private final JButton acceptButton;
  private final JButton cancelButton;
  private final JDialog dialog;
  private final Resources resources = new Resources(messages[18]);

  private AccountSelectorListener listener;
  private boolean confirmed;
  private Account[] accounts;

  public AccountSelectorDialog(Component parent) {
    this.headerLabel = new JLabel();
    this.fieldLabel = new JLabel();
    this.nameField = new JTextField(20);
    this.acceptButton = new JButton();
    this.cancelButton = new JButton();
    this.dialog = UITools.createDialog(parent);

    initComponents();
  }

  public void showDialog(AccountSelectorListener listener) {
    Assert.notNull(listener);
    this.listener = listener;
    dialog.setVisible(true);
  }

  public void hideDialog() {
    dialog.setVisible(false);
    dialog.dispose();
    listener = null;
  }

  public String getAccountName() {
    return nameField.getText();
  }

  public void setAccountName(String name) {
    nameField.setText(name);
  }

  public boolean isConfirmed() {
    return confirmed;
  }

  public void setConfirmed(boolean confirmed) {
    this.confirmed = confirmed;
  }

  public Account[] getAccounts() {
    return accounts;
  }

  public void setAccounts(Account[] accounts) {
    this.accounts = accounts;
  }

  public void showEmptyNameError() {
    MessageDialog.showError(dialog, resources.getString(messages[12]), resources.getString(messages[13]));
    nameField.requestFocus();
  }

  public void showInvalidNameError(String name) {
    MessageDialog.showError(dialog, resources.getString(messages[11]), resources.getString(messages[10], name));
    nameField.requestFocus();
  }

  private void initComponents() {
    configureDialog();
    configureTexts();
    initBindings();
  }

  private void initBindings() {
    Registry.getClipboardMenuController().bind(nameField);
    registerKeyStrokes();
  }

  private void configureDialog() {
    dialog.setContentPane(buildContentPane());
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new AccountSelectorWindowListener(this));
    dialog.setModal(true);
    dialog.setSize(dialogSize);
    dialog.setLocationRelativeTo(dialog.getParent());
  }

  void onWindowClose() {
    notifyCancelled();
  }

  private JComponent buildContentPane() {
    JPanel panel = new JPanel(new BorderLayout(0, 0));

    panel.add(buildHeaderPanel(), messages[20]);
    panel.add(buildFieldPanel(), messages[21]);
    panel.add(buildButtonPanel(), messages[19]);

    return panel;
  }

  private JPanel buildHeaderPanel() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
    panel.setBackground(Color.WHITE);
    panel.add(headerLabel);
    panel.setBorder(new ButtomEtchedBorder());
    return panel;
  }

  private JPanel buildFieldPanel() {
    JPanel panel = new JPanel(new MigLayout(messages[0], messages[1], messages[2]));

    panel.add(fieldLabel);
    panel.add(nameField);
    panel.setBorder(UITools.createDataBorder());

    return panel;
  }

  private JPanel buildButtonPanel() {
    JPanel panel = new JPanel(new MigLayout(messages[0], messages[17], ""));

    acceptButton.addActionListener(new AccountSelectorAcceptListener(this));
    panel.add(acceptButton, messages[16]);
    cancelButton.addActionListener(new AccountSelectorCancelListener(this));
    panel.add(cancelButton);
    panel.setBorder(UITools.createRecommendedBorder());

    return panel;
  }

  void notifyAccepted() {
    listener.onAccept(this);
  }

  void notifyCancelled() {
    listener.onCancel(this);
  }

  private void registerKeyStrokes() {
    UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, messages[15], acceptButton.getAction());
    UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, messages[14], cancelButton.getAction());
  }

  private void configureTexts() {
    dialog.setTitle(resources.getString(messages[7]));
    headerLabel.setText(resources.getString(messages[5]));
    fieldLabel.setText(resources.getString(messages[4]));
    acceptButton.setText(resources.getString(messages[9]));
    acceptButton.setMnemonic(resources.getChar(messages[3]));
    cancelButton.setText(resources.getString(messages[6]));
    cancelButton.setMnemonic(resources.getChar(messages[8]));
    UITools.makeSameWidth(acceptButton, cancelButton);
  }

  private static final String[] messages = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

  // Single-character strings get an extra XOR before the main decoding pass.
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x3d;
    }
    return chars;
  }

  // XORs each character with a key that cycles over five values.
  private static String xorDecode(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 24;
          break;
        case 1:
          key = 53;
          break;
        case 2:
          key = 68;
          break;
        case 3:
          key = 40;
          break;
        default:
          key = 61;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
