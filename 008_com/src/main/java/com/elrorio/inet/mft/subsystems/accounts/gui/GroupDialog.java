package com.elrorio.inet.mft.subsystems.accounts.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.vfs.Group;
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
 *         Modal dialog to enter a name, related to a set of {@link Group} objects,
 *         with OK and Cancel buttons.
 *       </p>
 */
public class GroupDialog implements GroupDialogInterface {

  private final static Dimension DIALOG_SIZE = new Dimension(480, 200);

  private final Resources resources;
  private final JLabel descriptionLabel;
  private final JLabel nameLabel;
  private final JTextField nameField;
  private final JButton okButton;
  private final JButton cancelButton;
  private final JDialog dialog;
  private GroupDialogListener listener;
  private boolean modified;
  private Group[] groups;

    private static final String[] strings = {
        xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

  public GroupDialog(Component parent) {

    boolean fl = GuiFlags.flag;
    this.resources = new Resources(strings[17]);

    this.descriptionLabel = new JLabel();
    this.nameLabel = new JLabel();
    this.nameField = new JTextField(20);
    this.okButton = new JButton();
    this.cancelButton = new JButton();

    this.dialog = UITools.createDialog(parent);

    initComponents();

    if (fl) {
      AbstractEvent.counter++;
    }
  }


  // GroupDialog methods.

    /**
     * Shows dialog.
     * <p>
     * Notifies confirm or cancel actions with supplied {@link GroupDialogListener}.
     * </p>
     *
     * @param aListener listener to notify confirm or cancel actions.
     */
    public void showDialog(GroupDialogListener aListener) {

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

    this.modified = isModified;
    }

    @Override
    public Group[] getGroups() {

    return groups;
    }

    public void setGroups(Group[] groups) {

    this.groups = groups;
    }

    @Override
    public void showError() {

    MessageDialog.showError(dialog, resources.getString(strings[20]), resources.getString(strings[21]));

    nameField.requestFocus();
    }

    /**
     * Shows an error message for the given name and focuses the name field.
     *
     * @param name name to show in the message.
     */
    public void showErrorFor(String name) {

    MessageDialog.showError(dialog, resources.getString(strings[8]), resources.getString(strings[7], name));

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

    dialog.addWindowListener(new GroupDialogWindowListener(this));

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

    contentPane.add(buildTitlePanel(), strings[13]);
    contentPane.add(buildFieldPanel(), strings[14]);
    contentPane.add(buildButtonPanel(), strings[12]);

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

    JPanel fieldPanel = new JPanel(new MigLayout(strings[9], strings[11], strings[10]));

    fieldPanel.add(nameLabel);
    fieldPanel.add(nameField);

    fieldPanel.setBorder(UITools.createDataBorder());

    return fieldPanel;
    }

    private JPanel buildButtonPanel() {

    JPanel buttonPanel = new JPanel(new MigLayout(strings[9], strings[19], ""));

        // OK button.

    okButton.addActionListener(new GroupDialogOkListener(this));

    buttonPanel.add(okButton, strings[18]);

        // Cancel button.

    cancelButton.addActionListener(new GroupDialogCancelListener(this));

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

    UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[16],
            okButton.getAction());

        // Cancel button action.

    UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[15],
            cancelButton.getAction());
    }

    private void applyTexts() {

        // Window title.

    dialog.setTitle(resources.getString(strings[5]));

        // Labels.

    descriptionLabel.setText(resources.getString(strings[1]));

    nameLabel.setText(resources.getString(strings[0]));

        // Buttons

    okButton.setText(resources.getString(strings[6]));
    okButton.setMnemonic(resources.getChar(strings[4]));

    cancelButton.setText(resources.getString(strings[2]));
    cancelButton.setMnemonic(resources.getChar(strings[3]));

    UITools.makeSameWidth(okButton, cancelButton);
    }

    private static char[] toXorChars(String str) {
         char chars[] = str.toCharArray();
         if(chars.length < 2)
             chars[0] = (char) (chars[0] ^ 44);
         return chars;
    }
    private static String xorDecode(char chars[]) {
         int m = 5;
         int mask[] = {20, 7, 84, 67, 44};
         int i = 0;
         for(int length = chars.length; i < length; i++)
             chars[i] = (char)(chars[i] ^ mask[i % m]);

         return (new String(chars)).intern();
     }
}
