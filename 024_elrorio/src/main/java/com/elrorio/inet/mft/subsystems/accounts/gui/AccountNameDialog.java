package com.elrorio.inet.mft.subsystems.accounts.gui;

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
 * Prompt for account name dialog.
 *
 */
public class AccountNameDialog implements AccountNameView
{
    private final static Dimension DIALOG_SIZE = new Dimension(480, 200);

    private final Resources resources;
    private final JLabel messageLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JButton okButton;
    private final JButton cancelButton;
    private final JDialog dialog;
    private AccountNameListener listener;
    private boolean confirmed;
    private Account[] accounts;

    private static final String[] strings = {
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars("")),
        decryptString(prepareChars(""))
    };

    public AccountNameDialog(Component owner)
    {
        int i = GuiState.mode;
        resources = new Resources(strings[12]);
        messageLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField(20);
        okButton = new JButton();
        cancelButton = new JButton();
        dialog = UITools.createDialog(owner);
        initComponents();
        if (i != 0) {
            int count = AbstractEvent.counter;
            int incremented = count + 1;
            AbstractEvent.counter = incremented;
        }
    }

    public void show(AccountNameListener listener)
    {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide()
    {
        dialog.setVisible(false);
        dialog.dispose();
        this.listener = null;
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public boolean isConfirmed()
    {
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
        MessageDialog.showError(dialog,
                resources.getString(strings[0]),
                resources.getString(strings[1]));
        nameField.requestFocus();
    }

    public void showDuplicateError(String name) {
        MessageDialog.showError(dialog,
                resources.getString(strings[7]),
                resources.getString(strings[8], name));
        nameField.requestFocus();
    }

    private void initComponents()
    {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(
                WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new AccountNameDialogWindowListener(this));
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
        setupShortcuts();
        applyTexts();
    }

    private void onWindowClosed() {
        onCancel();
    }

    private JComponent createContentPane()
    {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), strings[3]);
        panel.add(createFormPanel(), strings[2]);
        panel.add(createButtonPanel(), strings[4]);
        return panel;
    }

    private JPanel createHeaderPanel()
    {
        FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 12, 12);
        JPanel panel = new JPanel(layout);
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createFormPanel()
    {
        MigLayout layout = new MigLayout(strings[9], strings[11], strings[10]);
        JPanel panel = new JPanel(layout);
        panel.add(nameLabel);
        panel.add(nameField);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel()
    {
        MigLayout layout = new MigLayout(strings[9], strings[21], "");
        JPanel panel = new JPanel(layout);
        okButton.addActionListener(new AccountNameDialogOkListener(this));
        panel.add(okButton, strings[20]);
        cancelButton.addActionListener(new AccountNameDialogCancelListener(this));
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void onConfirm() {
        listener.okPressed(this);
    }

    private void onCancel() {
        listener.cancelPressed(this);
    }

    private void setupShortcuts()
    {
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ENTER,
                strings[6],
                okButton.getAction());

        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE,
                strings[5],
                cancelButton.getAction());
    }

    private void applyTexts()
    {
        dialog.setTitle(resources.getString(strings[14]));
        messageLabel.setText(resources.getString(strings[18]));
        nameLabel.setText(resources.getString(strings[17]));
        okButton.setText(resources.getString(strings[15]));
        okButton.setMnemonic(resources.getChar(strings[16]));
        cancelButton.setText(resources.getString(strings[13]));
        cancelButton.setMnemonic(resources.getChar(strings[19]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    static void closeDialog(AccountNameDialog dialog) {
        dialog.onWindowClosed();
    }

    static void confirmFromListener(AccountNameDialog dialog) {
        dialog.onConfirm();
    }

    static void cancelFromListener(AccountNameDialog dialog) {
        dialog.onCancel();
    }


    private static char[] prepareChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 'y';
        }
        return charArray;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key
    private static String decryptString(char[] charArray) {
        int n = charArray.length;
        for (int i = 0; n > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 121;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray).intern();
    }
}
