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

public class MessageDialog extends JDialog implements ActionListener, KeyListener {
    private AppContext context;
    private KeyedButton2 okButton;
    private JLabel label;
    private static final String title = xorDecode(40, toXorChars(""));

    public MessageDialog(AppContext context, JFrame parent, String dialogTitle, String message) {
        super(parent, dialogTitle, true);
        this.context = context;
        int[] columns = new int[]{11, 0, 11};
        int[] rows = new int[0];
        this.setBackground(context.getDialogBackground());
        HIGLayout layout = new HIGLayout(columns, rows);
        HIGConstraints constraints = new HIGConstraints();
        this.getContentPane().setLayout(layout);
        this.okButton = new KeyedButton2(this, this, context, context.translate(title));
        this.okButton.setBackground(context.getButtonBackground());
        this.okButton.setForeground(context.getButtonForeground());
        this.label = new JLabel(message);
        this.label.setForeground(context.getLabelColor());
        this.getContentPane().add(this.label, constraints.rc(2, 2));
        this.getContentPane().add(this.okButton, constraints.rc(4, 2, ""));
        this.pack();
    }

    public void actionPerformed(ActionEvent ae) {
        this.handleAction(ae);
    }

    private void handleAction(AWTEvent ae) {
        if(ae.getSource() instanceof KeyedButton2) {
            this.dispose();
        }

    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent ke) {
        if(ke.getKeyCode() == 10) {
            this.handleAction(ke);
        }

    }

    public void keyTyped(KeyEvent e) {
    }
    
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 84;
        }

        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored string.
    private static String xorDecode(int key, char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int mask;
            switch(i % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 84;
                    break;
            }

            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
