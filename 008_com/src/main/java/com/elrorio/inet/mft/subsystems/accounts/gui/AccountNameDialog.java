package com.elrorio.inet.mft.subsystems.accounts.gui;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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

public class AccountNameDialog implements AccountNameView {

  private static final Dimension DIALOG_SIZE;
  private final Resources resources;

  private final JLabel headerLabel;
  private final JLabel fieldLabel;
  private final JTextField nameField;
  private final JButton okButton;
  private final JButton cancelButton;
  private final JDialog dialog;

  private AccountNameListener listener;
  private boolean accepted;
  private Account[] accounts;

  public AccountNameDialog(Component parent) {
    int counter = AccountsGuiState.counter;
    resources = new Resources(AccountNameDialog.resourceKeys[4]);
    headerLabel = new JLabel();
    fieldLabel = new JLabel();
    nameField = new JTextField(20);
    okButton = new JButton();
    cancelButton = new JButton();

    dialog = UITools.createDialog(parent);

    initialize();
    if (AbstractEvent.flag) {
      counter++;
      AccountsGuiState.counter = counter;
    }
  }

  public void showDialog(AccountNameListener listener) {
    Assert.notNull(listener);

    this.listener = listener;
    dialog.setVisible(true);
  }

  public void closeDialog() {
    dialog.setVisible(false);
    dialog.dispose();
    listener = null;
  }

  public String getName() {
    return nameField.getText();
  }

  public void setName(String name) {
    nameField.setText(name);
  }

  public boolean isAccepted() {
    return accepted;
  }

  public void setAccepted(boolean accepted) {
    this.accepted = accepted;
  }

  public Account[] getAccounts() {
    return accounts;
  }

  public void setAccounts(Account[] contacts) {
    this.accounts = contacts;
  }

  public void showEmptyNameError() {
    MessageDialog.showError(
      dialog,
      resources.getString(resourceKeys[2]),
      resources.getString(resourceKeys[3])
    );
    nameField.requestFocus();
  }

  public void showDuplicateNameError(String name) {
    MessageDialog.showError(
      dialog,
      resources.getString(resourceKeys[18]),
      resources.getString(resourceKeys[17], name)
    );
    nameField.requestFocus();
  }

  private void initialize() {
    configureWindow();
    localizeTexts();
    initInputHandling();
  }

  private void initInputHandling() {
    Registry.getClipboardMenuController().bind(nameField);
    registerKeyStrokes();
  }

  private void configureWindow() {
    dialog.setContentPane(createContentPanel());
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new AccountWindowListener(this));
    dialog.setModal(true);
    dialog.setSize(DIALOG_SIZE);
    dialog.setLocationRelativeTo(dialog.getParent());
  }

  final void handleWindowClosing() {
    notifyCancelled();
  }

  private JComponent createContentPanel() {
    JPanel panel = new JPanel(new BorderLayout(0, 0));
    panel.add(createHeaderPanel(), resourceKeys[21]);
    panel.add(createFieldPanel(), resourceKeys[20]);
    panel.add(createButtonPanel(), resourceKeys[19]);
    return panel;
  }

  private JPanel createHeaderPanel() {
    JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
    headerPanel.setBackground(Color.WHITE);
    headerPanel.add(headerLabel);
    headerPanel.setBorder(new ButtomEtchedBorder());
    return headerPanel;
  }

  private JPanel createFieldPanel() {
    JPanel fieldPanel = new JPanel(new MigLayout(
      resourceKeys[13],
      resourceKeys[16],
      resourceKeys[15]
    ));
    fieldPanel.add(fieldLabel);
    fieldPanel.add(nameField);
    fieldPanel.setBorder(UITools.createDataBorder());
    return fieldPanel;
  }

  private JPanel createButtonPanel() {
    JPanel buttonPanel = new JPanel(new MigLayout(
      resourceKeys[13],
      resourceKeys[14],
      ""
    ));
    okButton.addActionListener(new AccountOkAction(this));
    buttonPanel.add(okButton, resourceKeys[12]);
    cancelButton.addActionListener(new AccountCancelAction(this)
    );
    buttonPanel.add(cancelButton);
    buttonPanel.setBorder(UITools.createRecommendedBorder());
    return buttonPanel;
  }

  final void notifyConfirmed() {
    listener.onConfirm(this);
  }

  final void notifyCancelled() {
    listener.onCancel(this);
  }

  private void registerKeyStrokes() {
    UITools.setupStroke(
      (JComponent) dialog.getContentPane(),
      KeyEvent.VK_ENTER,
      resourceKeys[0],
      okButton.getAction()
    );
    UITools.setupStroke(
      (JComponent) dialog.getContentPane(),
      KeyEvent.VK_ESCAPE,
      resourceKeys[1],
      cancelButton.getAction()
    );
  }

  private void localizeTexts() {
    dialog.setTitle(resources.getString(resourceKeys[10]));
    headerLabel.setText(resources.getString(resourceKeys[7]));
    fieldLabel.setText(resources.getString(resourceKeys[11]));
    okButton.setText(resources.getString(resourceKeys[8]));
    okButton.setMnemonic(resources.getChar(resourceKeys[5]));
    cancelButton.setText(resources.getString(resourceKeys[6]));
    cancelButton.setMnemonic(resources.getChar(resourceKeys[9]));
    UITools.makeSameWidth(okButton, cancelButton);
  }

  private static final String[] resourceKeys;

  private static char[] toChars(String key) {
    char[] array = key.toCharArray();
    if (array.length < 2) {
      array[0] ^= 0x5F;
    }
    return array;
  }

  private static String toText(char[] encoded) {
    for (int i = 0, length = encoded.length; i < length; i++) {
      encoded[i] ^= (i % 5 == 0 ? 24 : i % 5 == 1 ? 47 : i % 5 == 2 ? 39 : i % 5 == 3 ? 63 : 95);
    }
    return new String(encoded).intern();
  }

  static {
    DIALOG_SIZE = new Dimension(480, 200);

    resourceKeys = new String[]{
      // 0
      toText(toChars("")),
      // 1
      toText(toChars("")),
      // 2
      toText(toChars("")),
      // 3
      toText(toChars("")),
      // 4
      toText(toChars("")),
      // 5
      toText(toChars("")),
      // 6
      toText(toChars("")),
      // 7
      toText(toChars("")),
      // 8
      toText(toChars("")),
      // 9
      toText(toChars("")),
      // 10
      toText(toChars("")),
      // 11
      toText(toChars("")),
      // 12
      toText(toChars("")),
      // 13
      toText(toChars("")),
      // 14
      toText(toChars("")),
      // 15
      toText(toChars("")),
      // 16
      toText(toChars("")),
      // 17
      toText(toChars("")),
      // 18
      toText(toChars("")),
      // 19
      toText(toChars("")),
      // 20
      toText(toChars("")),
      // 21
      toText(toChars(""))
    };
  }

}
