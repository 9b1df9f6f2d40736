package com.elrorio.ftpapplet;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordDialog extends JDialog {
    private FtpAppletController app = null;
    private String password = null;
    private boolean confirmed = false;
    private JPasswordField passwordField = null;

    public PasswordDialog(FtpAppletController app) {
        this.app = app;
        buildUi();
    }

    private void buildUi() {
        setBackground(app.getPanelBackground());
        setTitle(app.translate(keys[3]));
        setLayout(new GridLayout(2,1));
        JPanel content = new JPanel();
        content.setBackground(app.getPanelBackground());
        content.setLayout(new FlowLayout(FlowLayout.CENTER));;
        JLabel passwordLbl = new JLabel(app.translate(keys[0]));
        passwordLbl.setPreferredSize(new Dimension(100,25));
        app.styleComponent((Component) passwordLbl);
        passwordLbl.setHorizontalAlignment(JLabel.CENTER);
        content.add(passwordLbl);
        passwordField = new JPasswordField();
        passwordField.setPreferredSize(new Dimension(300,25));
        passwordField.addKeyListener(new PasswordKeyListener(this, null));
        app.styleComponent((Component) passwordField);
        content.add(passwordField);
        add(content);

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonsPanel.setBackground(app.getPanelBackground());
        JButton okBtn = new JButton(app.translate(keys[1]));
        okBtn.setPreferredSize(new Dimension(100,25));
        app.styleComponent((Component) okBtn);
        okBtn.addActionListener(new ConfirmListener(this));
        buttonsPanel.add(okBtn);
        JButton cancelBtn = new JButton(app.translate(keys[2]));
        cancelBtn.setPreferredSize(new Dimension(100,25));
        app.styleComponent((Component) cancelBtn);
        cancelBtn.addActionListener(new CancelListener(this));
        buttonsPanel.add(cancelBtn);
        add(buttonsPanel);
        setResizable(false);
        setModal(true);
        pack();
    }

    public PasswordResult prompt() {
        setLocationRelativeTo(app.getContainer());
        setVisible(true);
        return new PasswordResult(confirmed, password);
    }

    // Accessors used by the key and button listeners.
    static boolean setConfirmed(PasswordDialog dialog, boolean confirmed) {
        dialog.confirmed = confirmed;
        return confirmed;
    }

    static String setPassword(PasswordDialog dialog, String password) {
        dialog.password = password;
        return password;
    }

    static JPasswordField getPasswordField(PasswordDialog dialog) {
        return dialog.passwordField;
    }

    private static final String[] keys =
            new String[]{
                    decode(""),
                    decode(""),
                    decode(""),
                    decode("")
            };

    // Reverses the XOR encoding applied to the string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
