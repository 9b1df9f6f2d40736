package com.elrorio.inet.mft.subsystems.accounts.gui;

import com.elrorio.inet.filetransfer.Registry;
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

/**
 *       <p>
 *         Modal dialog to enter a name, related to a set of {@link Account} objects,
 *         with OK and Cancel buttons.
 *       </p>
 */
public class AccountDialog implements AccountDialogInterface {

  private final static Dimension DIALOG_SIZE = new Dimension(480, 200);

  private final Resources resources;
  private final JLabel descriptionLabel;
  private final JLabel nameLabel;
  private final JTextField nameField;
  private final JButton okButton;
  private final JButton cancelButton;
  private final JDialog dialog;
  private AccountDialogListener listener;
  private boolean modified;
  private Account[] accounts;

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
    };

  public AccountDialog(Component parent) {

    boolean fl = GuiFlags.flag;
    this.resources = new Resources(strings[5]);

    this.descriptionLabel = new JLabel();
    this.nameLabel = new JLabel();
    this.nameField = new JTextField(20);
    this.okButton = new JButton();
    this.cancelButton = new JButton();

    this.dialog = UITools.createDialog(parent);

    initComponents();

    if (AbstractEvent.counter != 0) {
      GuiFlags.flag = !fl;
    }
  }


  // AccountDialog methods.

    /**
     * Shows dialog.
     * <p>
     * Notifies confirm or cancel actions with supplied {@link AccountDialogListener}.
     * </p>
     *
     * @param aListener listener to notify confirm or cancel actions.
     */
    public void showDialog(AccountDialogListener aListener) {

    Assert.notNull(aListener);

    this.listener = aListener;

    dialog.setVisible(true);
    }

    @Override
    public void hideDialog() {

    dialog.setVisible(false);
    dialog.dispose();

    listener = null;
    }

    @Override
    public String getName() {

    return nameField.getText();
    }

    @Override
    public void setName(String aName) {

    nameField.setText(aName);
    }

    @Override
    public boolean getModified() {

    return modified;
    }

    @Override
    public void setModified(boolean isModified) {

    modified = isModified;

    }

    @Override
    public Account[] getAccounts() {

    return accounts;
    }

    @Override
    public void setAccounts(Account[] anAccount) {

    this.accounts = anAccount;
    }

    @Override
    public void showError() {

    MessageDialog.showError(dialog, resources.getString(strings[13]),
            resources.getString(strings[14]));

    nameField.requestFocus();
    }

    /**
     * Shows an error message for the given name and focuses the name field.
     */
    public void showErrorFor(String aName) {

    MessageDialog.showError(dialog, resources.getString(strings[0]),
            resources.getString(strings[1], aName));

    nameField.requestFocus();
    }

    private void initComponents() {
    initWindow();
    applyTexts();
    initClipboard();
  }

    private void initClipboard() {

        // Bind the clipboard menu for the text fields.

    Registry.getClipboardMenuController().bind(nameField);

    bindKeyStrokes();
    }

    private void initWindow() {

    dialog.setContentPane(buildContentPane());
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    dialog.addWindowListener(new AccountDialogWindowListener(this));

    dialog.setModal(true);
    dialog.setSize(DIALOG_SIZE);
    dialog.setLocationRelativeTo(dialog.getParent());
    }

    final void cancel() {

    notifyCancelled();
    }


  // Layout creation.

    private JComponent buildContentPane() {

    JPanel contentPane = new JPanel(new BorderLayout(0, 0));

    contentPane.add(buildTitlePanel(), strings[8]);
    contentPane.add(buildFieldPanel(), strings[6]);
    contentPane.add(buildButtonPanel(), strings[7]);

    return contentPane;
    }

    private JPanel buildTitlePanel() {

        // Description label.

    JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

    titlePanel.setBackground(Color.WHITE);
    titlePanel.add(descriptionLabel);

    titlePanel.setBorder(new ButtomEtchedBorder());

    return titlePanel;
    }

    private JPanel buildFieldPanel() {

        // Name label and field.

    JPanel fieldPanel = new JPanel(new MigLayout(strings[2], strings[4], strings[3]));

    fieldPanel.add(nameLabel);
    fieldPanel.add(nameField);

    fieldPanel.setBorder(UITools.createDataBorder());

    return fieldPanel;
    }

    private JPanel buildButtonPanel() {

    JPanel buttonPanel = new JPanel(new MigLayout(strings[2], strings[12], ""));

        // OK button.

    okButton.addActionListener(new AccountDialogOkListener(this));

    buttonPanel.add(okButton, strings[11]);

        // Cancel button.

    cancelButton.addActionListener(new AccountDialogCancelListener(this));

    buttonPanel.add(cancelButton);

    buttonPanel.setBorder(UITools.createRecommendedBorder());

    return buttonPanel;
    }

    final void notifyConfirmed() {

    listener.dialogConfirmed(this);
    }

    final void notifyCancelled() {

    listener.dialogCancelled(this);
    }

    private void bindKeyStrokes() {

        // OK button action.

    UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[10],
            okButton.getAction());

        // Cancel button action.

    UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[9],
            cancelButton.getAction());
    }

    private void applyTexts() {

        // Window title.

    dialog.setTitle(resources.getString(strings[20]));

        // Labels.

    descriptionLabel.setText(resources.getString(strings[21]));

    nameLabel.setText(resources.getString(strings[15]));

        // Buttons

    okButton.setText(resources.getString(strings[16]));
    okButton.setMnemonic(resources.getChar(strings[18]));

    cancelButton.setText(resources.getString(strings[19]));
    cancelButton.setMnemonic(resources.getChar(strings[17]));

    UITools.makeSameWidth(okButton, cancelButton);
    }

    private static char[] toXorChars(String str) {
         char chars[] = str.toCharArray();
         if(chars.length < 2)
             chars[0] = (char) (chars[0] ^ 10);
         return chars;
    }
    private static String xorDecode(char chars[]) {
         int m = 5;
         int mask[] = {48, 98, 61, 84, 10};
         int i = 0;
         for(int length = chars.length; i < length; i++)
             chars[i] = (char)(chars[i] ^ mask[i % m]);

         return (new String(chars)).intern();
     }
}
