package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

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

import net.miginfocom.swing.MigLayout;

import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.gui.elements.BottomEtchedBorder;
import com.elrorio.util.gui.tools.DialogLayoutTools;

public class KeyEntryDialog {
    private static final Dimension DIALOG_SIZE = new Dimension(450, 300);

    private final ClipboardFieldSupport clipboard;
    final Localizer messages;

    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel aliasLabel;
    private final JTextField aliasField;
    private final JButton createButton;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmPasswordField;
    private final JLabel keyLabel;
    private final JComboBox keyComboBox;
    private final JButton okButton;
    private final JButton cancelButton;
    private KeyEntryHandler handler;
    private static final String[] STRINGS;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    public KeyEntryDialog(Component parent, ClipboardFieldSupport clipboard) {
        Preconditions.checkNotNull(clipboard);
        this.clipboard = clipboard;
        this.messages = new Localizer(STRINGS[22]);

        dialog = DialogLayoutTools.createDialog(parent);
        headerLabel = new JLabel();
        aliasLabel = new JLabel();
        aliasField = new JTextField();
        createButton = new JButton();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmLabel = new JLabel();
        confirmPasswordField = new JPasswordField();
        keyLabel = new JLabel();
        keyComboBox = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    public void show(KeyEntryHandler handler) {
        Preconditions.checkNotNull(handler);
        this.handler = handler;

        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getAlias() {
        return aliasField.getText().trim();
    }

    public void setAlias(String alias) {
        aliasField.setText(alias);
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getConfirmPassword() {
        return new String(confirmPasswordField.getPassword());
    }

    public void setConfirmPassword(String password) {
        confirmPasswordField.setText(password);
    }

    public void populateKeys(Collection<CancelButtonListener> keys) {
        keyComboBox.removeAllItems();
        for (CancelButtonListener key : keys) {
            keyComboBox.addItem(key);
        }
    }

    public CancelButtonListener getSelectedKey() {
        return (CancelButtonListener) keyComboBox.getSelectedItem();
    }

    public void setSelectedKey(CancelButtonListener<PrivateKey> key) {
        keyComboBox.setSelectedItem(key);
    }

    public void clearFields() {
        aliasField.setText("");
        passwordField.setText("");
        confirmPasswordField.setText("");
    }

    protected void onCreate() {
        handler.createRequested(this);
    }

    protected void onOk() {
        handler.okRequested(this);
    }

    protected void onCancel() {
        handler.cancelRequested(this);
    }

    private void initialize() {
        initRenderer();
        configureDialog();
        applyTexts();
        initListeners();
    }

    private void initRenderer() {
        keyComboBox.setRenderer(new KeyEntryItemRenderer(this));
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void applyTexts() {
        dialog.setTitle(messages.getString(STRINGS[15]));
        headerLabel.setText(messages.getString(STRINGS[11]));
        aliasLabel.setText(messages.getString(STRINGS[19]));
        passwordLabel.setText(messages.getString(STRINGS[17]));
        confirmLabel.setText(messages.getString(STRINGS[21]));
        createButton.setText(messages.getString(STRINGS[20]));
        createButton.setMnemonic(messages.getMnemonic(STRINGS[16]));
        keyLabel.setText(messages.getString(STRINGS[10]));
        okButton.setText(messages.getString(STRINGS[18]));
        okButton.setMnemonic(messages.getMnemonic(STRINGS[12]));
        cancelButton.setText(messages.getString(STRINGS[13]));
        cancelButton.setMnemonic(messages.getMnemonic(STRINGS[14]));

        DialogLayoutTools.equalizeButtonSizes(okButton, cancelButton);
    }

    private void initListeners() {
        dialog.addWindowListener(new KeyEntryWindowListener(this));
        createButton.addActionListener(new KeyDialogCreateListener(this));
        okButton.addActionListener(new KeyDialogOkListener(this));
        cancelButton.addActionListener(new KeyDialogCancelListener(this));
        clipboard.install(aliasField);
        registerShortcuts();
    }

    private JComponent buildContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildHeaderPanel(), STRINGS[23]);
        panel.add(buildFormPanel(), STRINGS[25]);
        panel.add(buildButtonPanel(), STRINGS[24]);

        return panel;
    }

    private JPanel buildHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new BottomEtchedBorder());

        return panel;
    }

    private JPanel buildFormPanel() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[5], STRINGS[4], STRINGS[3]));
        panel.add(aliasLabel);
        panel.add(aliasField);
        panel.add(createButton, STRINGS[1]);
        panel.add(passwordLabel);
        panel.add(passwordField, STRINGS[0]);
        panel.add(confirmLabel);
        panel.add(confirmPasswordField, STRINGS[0]);
        panel.add(keyLabel);
        panel.add(keyComboBox, STRINGS[2]);
        panel.setBorder(DialogLayoutTools.createFormBorder());

        return panel;
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[5], STRINGS[7], ""));
        panel.add(okButton, STRINGS[6]);
        panel.add(cancelButton);
        panel.setBorder(DialogLayoutTools.createButtonBarBorder());

        return panel;
    }

    private void registerShortcuts() {
        DialogLayoutTools.bindKeyAction((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[8], okButton.getAction());
        DialogLayoutTools.bindKeyAction((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[9], okButton.getAction());
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 16;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
