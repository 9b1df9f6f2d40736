package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.RuntimeRegistry;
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
import java.security.PrivateKey;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class KeyPairDialog {

    private static final Dimension dialogSize;

    private final Resources resources;

    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel promptLabel;
    private final JTextField nameField;
    private final JButton okButton;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmField;
    private final JLabel keyLabel;
    private final JComboBox keyCombo;
    private final JButton applyButton;
    private final JButton cancelButton;

    private BrowserListener listener;

    private static final String[] strings = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")), decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")), decrypt(xorChars("")),
            decrypt(xorChars("")), decrypt(xorChars("")),
            decrypt(xorChars(""))};

    static {
        dialogSize = new Dimension(450, 300);
    }

    public KeyPairDialog(Component parent) {
        this.resources = new Resources(strings[20]);

        this.dialog = UITools.createDialog(parent);
        this.messageLabel = new JLabel();
        this.promptLabel = new JLabel();
        this.nameField = new JTextField();
        this.okButton = new JButton();
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.confirmLabel = new JLabel();
        this.confirmField = new JPasswordField();
        this.keyLabel = new JLabel();
        this.keyCombo = new JComboBox();
        this.applyButton = new JButton();
        this.cancelButton = new JButton();

        initLayout();
    }

    public void show(BrowserListener listener) {
        Assert.notNull(listener);
        this.listener = listener;

        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getConfirmPassword() {
        return new String(confirmField.getPassword());
    }

    public void setConfirmPassword(String confirmPassword) {
        confirmField.setText(confirmPassword);
    }

    public void setKeys(Collection<NamedDataWriter> keys) {
        boolean skip = AdministratorPanel.skipFlag;
        keyCombo.removeAllItems();
        for (NamedDataWriter key : keys) {
            keyCombo.addItem(key);
            if (skip) {
                break;
            }
        }
    }

    public NamedDataWriter getSelectedKey() {
        return (NamedDataWriter) keyCombo.getSelectedItem();
    }

    public void setSelectedKey(NamedDataWriter<PrivateKey> key) {
        keyCombo.setSelectedItem(key);
    }

    public void clearFields() {
        nameField.setText("");
        passwordField.setText("");
        confirmField.setText("");
    }

    protected void onAccept() {
        listener.onOpened(this);
    }

    protected void onReset() {
        listener.onClosed(this);
    }

    protected void onCancel() {
        listener.onChanged(this);
    }

    private void initLayout() {
        initRenderer();
        initDialog();
        initTexts();
        initListeners();
    }

    private void initRenderer() {
        keyCombo.setRenderer(new ResourceCellRenderer(this));
    }

    private void initDialog() {
        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void initTexts() {
        dialog.setTitle(resources.getString(strings[11]));
        messageLabel.setText(resources.getString(strings[7]));
        promptLabel.setText(resources.getString(strings[10]));
        passwordLabel.setText(resources.getString(strings[6]));
        confirmLabel.setText(resources.getString(strings[12]));
        okButton.setText(resources.getString(strings[14]));
        okButton.setMnemonic(resources.getChar(strings[8]));
        keyLabel.setText(resources.getString(strings[15]));
        applyButton.setText(resources.getString(strings[16]));
        applyButton.setMnemonic(resources.getChar(strings[17]));
        cancelButton.setText(resources.getString(strings[9]));
        cancelButton.setMnemonic(resources.getChar(strings[13]));

        UITools.makeSameWidth(applyButton, cancelButton);
    }

    private void initListeners() {
        dialog.addWindowListener(new DialogCloseAdapter2(this));
        okButton.addActionListener(new ToolbarActionListener(this));
        applyButton.addActionListener(new ToolbarRefreshListener(this));
        cancelButton.addActionListener(new ClickForwarder(this));
        RuntimeRegistry.getClipboardMenuController().bind(nameField);

        setupShortcuts();
    }

    private JComponent createContentPanel() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.add(createHeaderPanel(), strings[2]);
        contentPanel.add(createFormPanel(), strings[0]);
        contentPanel.add(createButtonPanel(), strings[1]);
        return contentPanel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createFormPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[25], strings[22]));
        panel.add(promptLabel);
        panel.add(nameField);
        panel.add(okButton, strings[24]);
        panel.add(passwordLabel);
        panel.add(passwordField, strings[21]);
        panel.add(confirmLabel);
        panel.add(confirmField, strings[21]);
        panel.add(keyLabel);
        panel.add(keyCombo, strings[23]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[3], strings[4], ""));
        buttonPanel.add(applyButton, strings[5]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void setupShortcuts() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[18], applyButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[19], applyButton.getAction());
    }

    static Resources getResources(KeyPairDialog dialog) {
        return dialog.resources;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'G';
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decrypt(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            char key;
            switch (index % 5) {
            case 0:
                key = 119;
                break;
            case 1:
                key = 48;
                break;
            case 2:
                key = 105;
                break;
            case 3:
                key = 73;
                break;
            default:
                key = 71;
            }

            chars[index] = (char) (chars[index] ^ key);
        }

        String decoded = new String(chars);
        return decoded.intern();
    }
}
