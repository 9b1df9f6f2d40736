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

public class GroupNameDialog implements GroupDialog {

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

    private GroupDialogListener listener;
    private boolean cancelled;
    private Group[] groups;

    public GroupNameDialog(Component parent) {
        int counterValue = GroupCreator.counter;
        resources = new Resources(strings[12]);

        headerLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField(20);
        okButton = new JButton();
        cancelButton = new JButton();
        dialog = UITools.createDialog(parent);
        initDialog();
        if (AbstractEvent.flag) {
            counterValue++;
            GroupCreator.counter = counterValue;
        }
    }

    public void open(GroupDialogListener listener) {
        Assert.notNull(listener);

        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.setVisible(false);
        dialog.dispose();
        listener = null;
    }

    public String getGroupName() {
        return nameField.getText();
    }

    public void setGroupName(String name) {
        nameField.setText(name);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public Group[] getGroups() {
        return groups;
    }

    public void setGroups(Group[] groups) {
        this.groups = groups;
    }

    public void showEmptyNameError() {
        MessageDialog.showError(dialog, resources.getString(strings[14]), resources.getString(strings[13]));
        nameField.requestFocus();
    }

    public void showDuplicateNameError(String name) {
        MessageDialog.showError(dialog, resources.getString(strings[10]), resources.getString(strings[11], name));
        nameField.requestFocus();
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new GroupNameWindowListener(this));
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
        panel.add(createHeaderPanel(), strings[16]);
        panel.add(createDataPanel(), strings[15]);
        panel.add(createButtonPanel(), strings[17]);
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
        JPanel panel = new JPanel(new MigLayout(strings[1],
                strings[2],
                strings[0]));
        panel.add(nameLabel);
        panel.add(nameField);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[1],
                strings[19], ""));
        okButton.addActionListener(new GroupNameConfirmListener(this));
        panel.add(okButton, strings[18]);
        cancelButton.addActionListener(new GroupNameCancelListener(this));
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
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[20], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[21], cancelButton.getAction());
    }

    private void applyLocalizedText() {
        dialog.setTitle(resources.getString(strings[4]));
        headerLabel.setText(resources.getString(strings[5]));
        nameLabel.setText(resources.getString(strings[8]));
        okButton.setText(resources.getString(strings[7]));
        okButton.setMnemonic(resources.getChar(strings[6]));
        cancelButton.setText(resources.getString(strings[9]));
        cancelButton.setMnemonic(resources.getChar(strings[3]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    static void handleWindowClosing(GroupNameDialog groupNameDialog) {
        groupNameDialog.onWindowClosing();
    }

    static void handleConfirm(GroupNameDialog groupNameDialog) {
        groupNameDialog.onConfirm();
    }

    static void handleCancel(GroupNameDialog groupNameDialog) {
        groupNameDialog.onCancel();
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x2f;
        return chars;
    }

    // Decodes an entry of the string table with a repeating five-value XOR key
    private static String decode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 28;
                    break;
                case 1:
                    chars[i] ^= 31;
                    break;
                case 2:
                    chars[i] ^= 41;
                    break;
                case 3:
                    chars[i] ^= 37;
                    break;
                default:
                    chars[i] ^= 47;
            }
        }
        return new String(chars).intern();
    }
}
