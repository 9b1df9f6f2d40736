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

public class MessageDialog extends
        JDialog implements ActionListener,
        KeyListener {

    private FtpAppletController app;
    private OkButton input;
    private JLabel messageLabel;

    public MessageDialog(
            FtpAppletController app,
            JFrame frame,
            String title,
            String message) {
        super(frame, title, true);

        this.app = app;

        int[] columnWidths =
                {11, 0, 11};
        int[] rowHeights = {};

        setBackground(
                app.getBackgroundColor());

        HIGLayout layout =
                new HIGLayout(columnWidths,
                        rowHeights);
        HIGConstraints constraints =
                new HIGConstraints();

        getContentPane().setLayout(layout);

        input =
                new OkButton(
                        this,
                        this,
                        app,
                        app.translate(okKey));
        input.setBackground(
                app.getButtonBackground());
        input.setForeground(
                app.getButtonForeground());

        messageLabel = new JLabel(message);
        messageLabel.setForeground(
                app.getLabelForeground());

        getContentPane()
                .add(messageLabel, constraints
                        .rc(
                                2,
                                2));
        getContentPane().add(input,
                constraints.rc(4, 2,
                ""));

        pack();
    }

    public void actionPerformed(
            ActionEvent event) {
        dismiss(event);
    }

    private void dismiss(AWTEvent event) {
        if (event.getSource() instanceof OkButton) {
            dispose();
        }
    }

    public void keyPressed(
            KeyEvent event) {
    }

    public void keyReleased(
            KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            dismiss(event);
        }
    }

    public void keyTyped(KeyEvent event) {
    }

    private static final String okKey = decode("");

    // Reverses the XOR encoding applied to the string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
