package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConfirmDialog extends JDialog implements ActionListener, KeyListener {
    private boolean restart;
    private AppContext context;
    private JLabel label;
    private JPanel panel;
    ImageIcon icon;
    private JPanel actionPanel;
    private static final String title = xorDecode(34, toXorChars(""));

    public ConfirmDialog(AppContext context, boolean restart, JFrame parent, String dialogTitle) {
        super(parent, dialogTitle, true);
        this.context = context;
        this.restart = restart;
        context.registerDialog(this);
        this.setBackground(context.getBackgroundColor());
        this.label = new JLabel(context.translate(title));
        this.label.setForeground(context.getLabelColor());
        int[] columns = new int[]{11, 0, 11};
        int[] rows = new int[0];
        HIGLayout layout = new HIGLayout(columns, rows);
        HIGConstraints constraints = new HIGConstraints();
        this.panel = new JPanel();
        this.panel.setLayout(layout);
        this.actionPanel = new ButtonRowPanel(context, this, this);
        this.panel.add(this.label, constraints.rc(2, 2));
        this.panel.add(this.actionPanel, constraints.rc(4, 2, ""));
        this.panel.setBackground(context.getBackgroundColor());
        this.getContentPane().add(this.panel);
        this.pack();
        this.setLocationRelativeTo(context.getOwnerFrame());
    }

    public ConfirmDialog(AppContext context, boolean restart, JFrame parent, String dialogTitle, String label) {
        super(parent, dialogTitle, true);
        this.context = context;
        this.restart = restart;
        context.registerDialog(this);
        this.setBackground(context.getDialogBackground());
        this.label = new JLabel(label);
        this.label.setForeground(context.getLabelColor());
        int[] columns = new int[]{11, 0, 11};
        int[] rows = new int[0];
        HIGLayout layout = new HIGLayout(columns, rows);
        HIGConstraints constraints = new HIGConstraints();
        this.panel = new JPanel();
        this.panel.setLayout(layout);
        this.actionPanel = new ButtonRowPanel(context, this, this);
        this.panel.setBackground(context.getBackgroundColor());
        this.panel.add(this.label, constraints.rc(2, 2));
        this.panel.add(this.actionPanel, constraints.rc(4, 2, ""));
        this.getContentPane().add(this.panel);
        this.pack();
        this.setLocationRelativeTo(context.getOwnerFrame());
    }

    public void actionPerformed(ActionEvent ae) {
        this.handleAction(ae);
    }

    public void keyReleased(KeyEvent ke) {
        if(ke.getKeyCode() == 10) {
            this.handleAction(ke);
        }

    }

    private void handleAction(AWTEvent ae) {
        int flag = AppContext.secondaryFlag();
        Object source = ae.getSource();
        if(source instanceof KeyedButton2) {
            if(this.restart) {
                this.dispose();
                this.context.onConfirmRestart();
                if(flag != 0) {
                    return;
                }
            }

            this.dispose();
            this.context.onConfirm();
            if(flag != 0) {
                return;
            }
        }

        if(source instanceof KeyedButton) {
            this.dispose();
        }

    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyTyped(KeyEvent ke) {
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 75;
        }

        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored string.
    private static String xorDecode(int key, char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int mask;
            switch(i % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 75;
                    break;
            }

            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
