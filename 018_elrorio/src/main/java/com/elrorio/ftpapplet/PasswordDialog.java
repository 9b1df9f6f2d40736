package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordDialog extends JDialog {
    private AppContext context = null;
    String username = null;
    boolean cancelled = false;
    JPasswordField passwordField = null;
    private static final String[] labels;

    public PasswordDialog(AppContext context, boolean modal) {
        super(context.getOwnerFrame(), modal);
        this.context = context;
        this.buildUi();
    }

    private void buildUi() {
        this.setBackground(this.context.getBackgroundColor());
        this.setTitle(this.context.translate(labels[0]));
        this.setLayout(new GridLayout(2, 1));
        int n = AppContext.primaryFlag();
        JPanel passwordPanel = new JPanel();
        passwordPanel.setBackground(this.context.getBackgroundColor());
        passwordPanel.setLayout(new FlowLayout(1));
        JLabel passwordLabel = new JLabel(this.context.translate(labels[2]));
        passwordLabel.setPreferredSize(new Dimension(100, 25));
        passwordLabel.setHorizontalAlignment(0);
        passwordPanel.add(passwordLabel);
        this.passwordField = new JPasswordField();
        this.passwordField.setPreferredSize(new Dimension(300, 25));
        this.passwordField.addKeyListener(new PasswordKeyListener(this, null));
        passwordPanel.add(this.passwordField);
        this.add(passwordPanel);
        JPanel buttonPanel = new JPanel(new FlowLayout(2));
        buttonPanel.setBackground(this.context.getBackgroundColor());
        JButton okButton = new JButton(this.context.translate(labels[1]));
        okButton.setPreferredSize(new Dimension(100, 25));
        okButton.addActionListener(new PasswordOkAction(this));
        buttonPanel.add(okButton);
        JButton cancelButton = new JButton(this.context.translate(labels[3]));
        cancelButton.setPreferredSize(new Dimension(100, 25));
        cancelButton.addActionListener(new PasswordCancelAction(this));
        buttonPanel.add(cancelButton);
        this.add(buttonPanel);
        this.pack();
        if(this.context.getParentComponent() instanceof JFrame) {
            this.setLocationRelativeTo(this.context.getParentComponent());
            if(n == 0) {
                return;
            }
        }

        AppContext.centerOnScreen(this);
    }

    public ToggleSetting getCredentials() {
        return new ToggleSetting(this.cancelled, this.username);
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x7c;
        }

        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored strings.
    private static String xorDecode(int key, char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int mask;
            switch(i % 7) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 44;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 124;
                    break;
            }

            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }

    // Builds the label table from two blocks of length-prefixed encoded chunks, each with its own key.
    static {
        String[] decoded = new String[4];
        int idx = 0;
        String data = "";
        int len = "".length();
        char chunkLength = '\u0013';
        int pos = -1;
        int key = 126;
        boolean secondBlock = false;

        while(true) {
            pos++;
            decoded[idx++] = xorDecode(key, toXorChars(data.substring(pos, pos + chunkLength)));
            if((pos += chunkLength) < len) {
                chunkLength = data.charAt(pos);
                continue;
            }

            if(secondBlock) {
                break;
            }

            data = "";
            len = "".length();
            chunkLength = '\u0011';
            pos = -1;
            key = 125;
            secondBlock = true;
        }

        labels = decoded;
    }
}
