package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordDialog extends JDialog {
    private FtpClientContext owner = null;
    private String password = null;
    private boolean confirmed = false;
    private JPasswordField passwordField = null;
    private static final String[] labels;

    public PasswordDialog(FtpClientContext owner) {
        this.owner = owner;
        this.buildLayout();
    }

    private void buildLayout() {
        this.setBackground(this.owner.getWindowBackground());
        this.setTitle(this.owner.getString(labels[1]));
        this.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        JLabel passwordLabel = new JLabel(this.owner.getString(labels[0]));
        this.owner.styleComponent(passwordLabel);
        passwordLabel.setHorizontalAlignment(0);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.1D;
        this.add(passwordLabel, gridBagConstraints);
        this.passwordField = new JPasswordField();
        this.passwordField.addKeyListener(new PasswordKeyListener(this, null));
        this.owner.styleComponent(this.passwordField);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.9D;
        this.add(this.passwordField, gridBagConstraints);
        JPanel buttonsPanel = new JPanel(new FlowLayout(2));
        JButton okButton = new JButton(this.owner.getString(labels[3]));
        this.owner.styleComponent(okButton);
        okButton.addActionListener(new LoginOkListener(this));
        buttonsPanel.add(okButton);
        JButton cancelButton = new JButton(this.owner.getString(labels[2]));
        this.owner.styleComponent(cancelButton);
        cancelButton.addActionListener(new CloseDialogListener2(this));
        buttonsPanel.add(cancelButton);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.gridwidth = 2;
        this.add(buttonsPanel, gridBagConstraints);
        this.setPreferredSize(new Dimension(400, 92));
        this.setResizable(false);
        this.setModal(true);
        this.pack();
    }

    public PasswordDialogResult showAndGet() {
        this.setLocationRelativeTo(this.owner.getRootComponent());
        this.setVisible(true);
        return new PasswordDialogResult(this.confirmed, this.password);
    }

    static boolean setConfirmed(PasswordDialog dialog, boolean confirmed) {
        return dialog.confirmed = confirmed;
    }

    static String setPassword(PasswordDialog dialog, String password) {
        return dialog.password = password;
    }

    static JPasswordField getPasswordField(PasswordDialog dialog) {
        return dialog.passwordField;
    }

    // Decodes the string constants
    static {
        String[] decoded = new String[4];
        char[] chars = "".toCharArray();
        int length = chars.length;

        for(int index = 0; length > index; ++index) {
            chars[index] = (char)(chars[index] ^ (index % 5 == 0 ? '"' : (index % 5 == 1 ? 'd' : (index % 5 == 2 ? 'F' : (index % 5 == 3 ? 'T' : ' ')))));
        }

        decoded[0] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;

        for(int index = 0; length > index; ++index) {
            chars[index] = (char)(chars[index] ^ (index % 5 == 0 ? '"' : (index % 5 == 1 ? 'd' : (index % 5 == 2 ? 'F' : (index % 5 == 3 ? 'T' : ' ')))));
        }

        decoded[1] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;

        for(int index = 0; length > index; ++index) {
            chars[index] = (char)(chars[index] ^ (index % 5 == 0 ? '"' : (index % 5 == 1 ? 'd' : (index % 5 == 2 ? 'F' : (index % 5 == 3 ? 'T' : ' ')))));
        }

        decoded[2] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;

        for(int index = 0; length > index; ++index) {
            chars[index] = (char)(chars[index] ^ (index % 5 == 0 ? '"' : (index % 5 == 1 ? 'd' : (index % 5 == 2 ? 'F' : (index % 5 == 3 ? 'T' : ' ')))));
        }

        decoded[3] = (new String(chars)).intern();
        labels = decoded;
    }
}
