package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AlertActionListener implements ActionListener {

    final MainWindow owner;

    AlertActionListener(MainWindow owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        boolean dirty =
                MainWindow.hasUnsavedChanges(
                        owner);
        if (!FtpAppletController.bypass &&
                !dirty) {
            return;
        }

        if (!FtpAppletController.bypass) {
            JOptionPane.showMessageDialog(
                    MainWindow.getController(owner)
                            .getParentFrame(),
                    MainWindow.getController(owner)
                            .getViewController()
                            .translate(keys[0]),
                    MainWindow.getController(owner)
                            .getViewController()
                            .translate(keys[1]),
                    JOptionPane.DEFAULT_OPTION);
        }

        MainWindow.discardChanges(owner);
    }

    private static final String[] keys =
            new String[]{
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
                    key = 90;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
