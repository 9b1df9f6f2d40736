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

public class AccountNameDialog implements AccountDialog {

    private static final String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
    };


    private static final Dimension dialogSize = new Dimension(480, 200);

    private final Resources resources;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JButton okButton;
    private final JButton cancelButton;

    private final JDialog dialog;

    private AccountNameDialogListener listener;
    private boolean cancelled;
    private Account[] accounts;

    public AccountNameDialog(Component parent) {
        int counterValue = GroupCreator.counter;
        resources = new Resources(strings[21]);

        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField(20);
        okButton = new JButton();
        cancelButton = new JButton();
        dialog = UITools.createDialog(parent);
        initDialog();
        if (counterValue != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public void open(AccountNameDialogListener listener) {
        Assert.notNull(listener);

        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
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

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public Account[] getAccounts() {
        return accounts;
    }

    public void setAccounts(Account[] accounts) {
        this.accounts = accounts;
    }

    public void showEmptyNameError() {
        MessageDialog.showError(dialog, resources.getString(strings[7]), resources.getString(strings[8]));
        nameField.requestFocus();
    }

    public void showDuplicateNameError(String name) {
        MessageDialog.showError(dialog, resources.getString(strings[1]), resources.getString(strings[0], name));
        nameField.requestFocus();
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new AccountNameWindowListener(this));
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(null);
        setupShortcuts();
        applyLocalizedText();
    }

    private void onWindowClosing() {
        onCancel();
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), strings[4]);
        panel.add(createDataPanel(), strings[2]);
        panel.add(createButtonPanel(), strings[3]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createDataPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[11],
                strings[10],
                strings[9]));
        panel.add(nameLabel);
        panel.add(nameField);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[11],
                strings[20], ""));
        okButton.addActionListener(new AccountNameConfirmListener(this));
        panel.add(okButton, strings[19]);
        cancelButton.addActionListener(new AccountNameCancelListener(this));
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void onConfirm() {
        listener.submit(this);
    }

    private void onCancel() {
        listener.cancel(this);
    }

    private void setupShortcuts() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[6], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[5], cancelButton.getAction());
    }

    private void applyLocalizedText() {
        dialog.setTitle(resources.getString(strings[12]));
        headerLabel.setText(resources.getString(strings[13]));
        nameLabel.setText(resources.getString(strings[18]));
        okButton.setText(resources.getString(strings[15]));
        okButton.setMnemonic(resources.getChar(strings[14]));
        cancelButton.setText(resources.getString(strings[17]));
        cancelButton.setMnemonic(resources.getChar(strings[16]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    static void handleWindowClosing(AccountNameDialog accountNameDialog) {
        accountNameDialog.onWindowClosing();
    }

    static void handleConfirm(AccountNameDialog accountNameDialog) {
        accountNameDialog.onConfirm();
    }

    static void handleCancel(AccountNameDialog accountNameDialog) {
        accountNameDialog.onCancel();
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x14;
        return chars;
    }

    // Decodes an entry of the string table with a repeating five-value XOR key
    private static String decode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 9;
                    break;
                case 1:
                    chars[i] ^= 56;
                    break;
                case 2:
                    chars[i] ^= 114;
                    break;
                case 3:
                    chars[i] ^= 37;
                    break;
                default:
                    chars[i] ^= 20;
            }
        }
        return new String(chars).intern();
    }
}
