package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.managedtransfer.Registry;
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
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ValueInputDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(400, 250);

    private final Resources resources = new Resources(resourceKeys[3]);
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel valueLabel;
    private final JTextField valueField;
    private final JButton okButton;
    private final JButton cancelButton;
    private DialogListener callback;

    public ValueInputDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        valueLabel = new JLabel();
        valueField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    private void initialize() {
        configureDialog();
        attachListeners();
        applyTexts();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createHeaderPanel(), resourceKeys[0]);
        contentPane.add(createFieldsPanel(), resourceKeys[1]);
        contentPane.add(createButtonPanel(), resourceKeys[2]);
        return contentPane;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(messageLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel createFieldsPanel() {
        JPanel fieldsPanel = new JPanel(new MigLayout(resourceKeys[7], resourceKeys[5], resourceKeys[6]));
        fieldsPanel.add(nameLabel);
        nameField.setEditable(false);
        fieldsPanel.add(nameField, resourceKeys[4]);
        fieldsPanel.add(valueLabel);
        fieldsPanel.add(valueField);
        fieldsPanel.setBorder(UITools.createDataBorder());
        return fieldsPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(resourceKeys[10], resourceKeys[12], ""));
        buttonPanel.add(okButton, resourceKeys[11]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void attachListeners() {
        dialog.addWindowListener(new DialogCloseListener(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));

        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(valueField);

        registerShortcuts();
    }

    protected void onOk() {
        callback.okPressed(this);
    }

    protected void onCancel() {
        callback.cancelPressed(this);
    }

    protected void onWindowClosed() {
        onCancel();
    }

    private void registerShortcuts() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, resourceKeys[8], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, resourceKeys[9], cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(resourceKeys[20]));
        messageLabel.setText(resources.getString(resourceKeys[16]));

        nameLabel.setText(resources.getString(resourceKeys[13]));
        valueLabel.setText(resources.getString(resourceKeys[18]));

        okButton.setText(resources.getString(resourceKeys[19]));
        okButton.setMnemonic(resources.getChar(resourceKeys[15]));
        cancelButton.setText(resources.getString(resourceKeys[14]));
        cancelButton.setMnemonic(resources.getChar(resourceKeys[17]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    public void show(DialogListener listener) {
        Assert.notNull(listener);
        this.callback = listener;
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public String getName() {
        return nameField.getText();
    }

    public void setNameText(String name) {
        nameField.setText(name);
    }

    public String getValue() {
        return valueField.getText();
    }

    public void setValueText(String value) {
        valueField.setText(value);
    }

    private static final String[] resourceKeys = {
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars("")),
            decryptString(decodeChars(""))
    };

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    private static String decryptString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            int dk;
            switch (i % 5) {
                case 0: dk = 127; break;
                case 1: dk = 38; break;
                case 2: dk = 44; break;
                case 3: dk = 13; break;
                default: dk = 27; break;
            }
            cs[i] ^= dk;
        }
        return new String(cs).intern();
    }
}
