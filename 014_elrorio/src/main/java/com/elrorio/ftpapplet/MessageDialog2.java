package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class MessageDialog2 extends JDialog implements ActionListener, KeyListener {
    private FtpClientContext owner;
    private ActionKeyComponent okButton;
    private JLabel messageLabel;
    private static final String labelKey;

    public MessageDialog2(FtpClientContext owner, JFrame parent, String title, String message) {
        super(parent, title, true);
        this.owner = owner;
        int[] colSpecs = new int[]{11, 0, 11};
        int[] rowSpecs = new int[0];
        this.setBackground(owner.getDialogBackground());
        HIGLayout layout = new HIGLayout(colSpecs, rowSpecs);
        HIGConstraints cc = new HIGConstraints();
        this.getContentPane().setLayout(layout);
        this.okButton = new ActionKeyComponent(this, this, owner, owner.getString(labelKey));
        this.okButton.setBackground(owner.getButtonBackground());
        this.okButton.setForeground(owner.getButtonForeground());
        this.messageLabel = new JLabel(message);
        this.messageLabel.setForeground(owner.getLabelForeground());
        this.getContentPane().add(this.messageLabel, cc.rc(2, 2));
        this.getContentPane().add(this.okButton, cc.rc(4, 2, ""));
        this.pack();
    }

    public void actionPerformed(ActionEvent e) {
        this.dismiss(e);
    }

    private void dismiss(AWTEvent e) {
        if (e.getSource() instanceof ActionKeyComponent) {
            this.dispose();
        }

    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == 10) {
            this.dismiss(e);
        }

    }

    public void keyTyped(KeyEvent e) {
    }

    // Decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;

        for(int index = 0; length > index; ++index) {
            chars[index] = (char)(chars[index] ^ (index % 5 == 0 ? '\u0010' : (index % 5 == 1 ? 'v' : (index % 5 == 2 ? 'F' : (index % 5 == 3 ? 'X' : '\u0002')))));
        }

        labelKey = (new String(chars)).intern();
    }
}
