package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.tools.DialogLayoutTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AdministratorForm {

    private static final Dimension dialogSize = new Dimension(400, 330);

    private static final String[] strings;

    // Restores the obfuscated string table at class load.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    private final com.elrorio.util.gui.clipboard.ClipboardFieldSupport clipboard;

    private final Localizer messages;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmPasswordLabel;
    private final JPasswordField confirmPasswordField;
    private final JCheckBox enabledCheckBox;
    private final JButton okButton;
    private final JButton cancelButton;

    private AddFormListener listener;

    public AdministratorForm(Component parent, com.elrorio.util.gui.clipboard.ClipboardFieldSupport clipboard) {
        Preconditions.checkNotNull(clipboard);
        this.clipboard = clipboard;
        this.messages = new Localizer(strings[10]);
        this.dialog = DialogLayoutTools.createDialog(parent);
        this.headerLabel = new JLabel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.usernameLabel = new JLabel();
        this.usernameField = new JTextField();
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.confirmPasswordLabel = new JLabel();
        this.confirmPasswordField = new JPasswordField();
        this.enabledCheckBox = new JCheckBox();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        initialize();
    }

    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public void show(AddFormListener listener) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getName() {
        return nameField.getText().trim();
    }

    public String getUsername() {
        return usernameField.getText().trim();
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public String getConfirmPassword() {
        return new String(confirmPasswordField.getPassword());
    }

    public boolean isEnabled() {
        return enabledCheckBox.isSelected();
    }

    public void setEnabled(boolean enabled) {
        enabledCheckBox.setSelected(enabled);
    }

    public void reset() {
        nameField.setText("");
        usernameField.setText("");
        passwordField.setText("");
        confirmPasswordField.setText("");
        enabledCheckBox.setSelected(true);
    }

    protected void onWindowClosing() {
        cancel();
    }

    protected void submit() {
        listener.addAdministrator(this);
    }

    protected void cancel() {
        listener.cancelAdd(this);
    }

    private void initialize() {
        configureDialog();
        bindActions();
        applyTexts();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
    }

    private void bindActions() {
        dialog.addWindowListener(new WindowCloseListener(this));

        okButton.addActionListener(new SubmitListener(this));
        cancelButton.addActionListener(new CancelListener(this));

        DialogLayoutTools.registerKeyAction((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[23], okButton.getAction());
        DialogLayoutTools.registerKeyAction((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[22], cancelButton.getAction());

        clipboard.install(nameField);
        clipboard.install(usernameField);
        clipboard.install(passwordField);
        clipboard.install(confirmPasswordField);
    }

    private void applyTexts() {
        dialog.setTitle(messages.getString(strings[20]));
        headerLabel.setText(messages.getString(strings[16]));
        nameLabel.setText(messages.getString(strings[17]));
        usernameLabel.setText(messages.getString(strings[18]));
        passwordLabel.setText(messages.getString(strings[13]));
        confirmPasswordLabel.setText(messages.getString(strings[21]));
        enabledCheckBox.setText(messages.getString(strings[15]));
        okButton.setText(messages.getString(strings[14]));
        okButton.setMnemonic(messages.getMnemonic(strings[12]));
        cancelButton.setText(messages.getString(strings[11]));
        cancelButton.setMnemonic(messages.getMnemonic(strings[19]));
        DialogLayoutTools.equalizeSizes(okButton, cancelButton);
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), strings[2]);
        panel.add(createFormPanel(), strings[1]);
        panel.add(createButtonPanel(), strings[0]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new com.elrorio.util.gui.elements.BottomEtchedBorder());
        return panel;
    }

    private JPanel createFormPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[7], strings[3], strings[5]));
        panel.add(nameLabel, strings[4]);
        panel.add(nameField, strings[6]);
        panel.add(usernameLabel, strings[4]);
        panel.add(usernameField, strings[6]);
        panel.add(passwordLabel, strings[4]);
        panel.add(passwordField, strings[6]);
        panel.add(confirmPasswordLabel, strings[4]);
        panel.add(confirmPasswordField, strings[6]);
        panel.add(enabledCheckBox, strings[6]);
        panel.setBorder(DialogLayoutTools.createFormBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[7], strings[8], ""));
        panel.add(okButton, strings[9]);
        panel.add(cancelButton);
        panel.setBorder(DialogLayoutTools.createButtonBarBorder());
        return panel;
    }
}
