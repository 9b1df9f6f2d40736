package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.filetransfer.Registry;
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

import net.miginfocom.swing.MigLayout;

public class NameInputDialog {

    private final Resources resources = new Resources(strings[3]);
    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel fieldLabel;
    private final JTextField textField;
    private final JButton confirmButton;
    private final JButton cancelButton;
    private final JButton helpButton;
    private KeyRowListener controller;

    private static final Dimension dialogSize = new Dimension(450, 200);

    public NameInputDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        fieldLabel = new JLabel();
        textField = new JTextField();
        confirmButton = new JButton();
        cancelButton = new JButton();
        helpButton = new JButton();
        initialize();
    }

    public void show(KeyRowListener listener) {
        Assert.notNull(listener);
        this.controller = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    public void clearText() {
        textField.setText("");
    }

    protected void onConfirm() {
        controller.onAdd(this);
    }

    protected void onCancel() {
        controller.onEdit(this);
    }

    protected void onHelp() {
        controller.onDelete(this);
    }

    private void initialize() {
        configureDialog();
        applyTexts();
        addListeners();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[12]));
        messageLabel.setText(resources.getString(strings[5]));
        fieldLabel.setText(resources.getString(strings[10]));
        confirmButton.setText(resources.getString(strings[6]));
        confirmButton.setMnemonic(resources.getChar(strings[9]));
        cancelButton.setText(resources.getString(strings[4]));
        cancelButton.setMnemonic(resources.getChar(strings[8]));
        helpButton.setText(resources.getString(strings[11]));
        helpButton.setMnemonic(resources.getChar(strings[7]));
        UITools.makeSameWidth(cancelButton, helpButton);
    }

    private void addListeners() {
        dialog.addWindowListener(new NameInputWindowListener(this));
        confirmButton.addActionListener(new FooterActionListener(this));
        cancelButton.addActionListener(new KeyExportPanelExportListener(this));
        helpButton.addActionListener(new KeyExportPanelCloseListener(this));
        Registry.getClipboardMenuController().bind(textField);
        registerShortcuts();
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), strings[18]);
        panel.add(createFieldPanel(), strings[20]);
        panel.add(createButtonPanel(), strings[19]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createFieldPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[0], strings[15], strings[14]));
        panel.add(fieldLabel);
        panel.add(textField);
        panel.add(confirmButton, strings[13]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[0], strings[1], ""));
        panel.add(cancelButton, strings[2]);
        panel.add(helpButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void registerShortcuts() {
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, strings[17], cancelButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[16], cancelButton.getAction());
    }

    private static final String[] strings = {
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u0016');
        }
        return chars;
    }

    private static String decodeString(char[] data) {
        int length1 = data.length;
        char[] chars = data;
        for (int i = 0; length1 > i; i++) {
            char aChar = chars[i];
            char decryptor;
            switch (i % 5) {
                case 0:
                    decryptor = '\u0019';
                    break;
                case 1:
                    decryptor = 'k';
                    break;
                case 2:
                    decryptor = '%';
                    break;
                case 3:
                    decryptor = 'T';
                    break;
                default:
                    decryptor = '\u0016';
                    break;
            }
            data[i] = (char) (aChar ^ decryptor);
        }
        return new String(chars).intern();
    }
}
