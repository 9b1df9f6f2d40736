package com.elrorio.inet.mft.subsystems.accounts.gui;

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
 * Prompt for group name dialog.
 *
 */
public class GroupNameDialog implements GroupNameView
{
    private final static Dimension DIALOG_SIZE = new Dimension(480, 200);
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

    private final Resources resources;
    private final JLabel messageLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JButton okButton;
    private final JButton cancelButton;
    private final JDialog dialog;
    private GroupNameListener listener;
    private boolean confirmed;
    private Group[] groups;

    public GroupNameDialog(Component owner)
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
        if (AbstractEvent.counter != 0) {
            i++;
            GuiState.mode = i;
        }
    }

    public void show(GroupNameListener listener)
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

    public Group[] getGroups() {
        return groups;
    }

    public void setGroups(Group[] groups) {
        this.groups = groups;
    }

    public void showEmptyNameError() {
        MessageDialog.showError(dialog,
                resources.getString(strings[14]),
                resources.getString(strings[13]));
        nameField.requestFocus();
    }

    public void showDuplicateError(String name) {
        MessageDialog.showError(dialog,
                resources.getString(strings[11]),
                resources.getString(strings[10], name));
        nameField.requestFocus();
    }

    private void initComponents()
    {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(
                WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new GroupNameDialogWindowListener(this));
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
        panel.add(createHeaderPanel(), strings[15]);
        panel.add(createFormPanel(), strings[17]);
        panel.add(createButtonPanel(), strings[16]);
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
        MigLayout layout = new MigLayout(strings[0], strings[2], strings[1]);
        JPanel panel = new JPanel(layout);
        panel.add(nameLabel);
        panel.add(nameField);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel()
    {
        MigLayout layout = new MigLayout(strings[0], strings[19], "");
        JPanel panel = new JPanel(layout);
        okButton.addActionListener(new GroupNameDialogOkListener(this));
        panel.add(okButton, strings[18]);
        cancelButton.addActionListener(new GroupNameDialogCancelListener(this));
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
                strings[20],
                okButton.getAction());

        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE,
                strings[21],
                cancelButton.getAction());
    }

    private void applyTexts()
    {
        dialog.setTitle(resources.getString(strings[3]));
        messageLabel.setText(resources.getString(strings[6]));
        nameLabel.setText(resources.getString(strings[9]));
        okButton.setText(resources.getString(strings[8]));
        okButton.setMnemonic(resources.getChar(strings[5]));
        cancelButton.setText(resources.getString(strings[7]));
        cancelButton.setMnemonic(resources.getChar(strings[4]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    static void closeDialog(GroupNameDialog dialog) {
        dialog.onWindowClosed();
    }

    static void confirmFromListener(GroupNameDialog dialog) {
        dialog.onConfirm();
    }

    static void cancelFromListener(GroupNameDialog dialog) {
        dialog.onCancel();
    }


    private static char[] prepareChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '#';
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
                    key = 38;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 35;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray).intern();
    }
}
