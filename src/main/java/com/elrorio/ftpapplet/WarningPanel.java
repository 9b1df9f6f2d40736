package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class WarningPanel extends JPanel {

    public WarningPanel(AppContext application) {
        setLayout(new FlowLayout(FlowLayout.CENTER));
        setBackground(application.getBackgroundColor());
        JLabel label = new JLabel(warningText);
        label.setForeground(Color.RED);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        this.add(label);
    }

    private static final String warningText = unscramble(toCharKeys(""));

    private static char[] toCharKeys(String string) {
        char[] key = string.toCharArray();
        if (key.length < 2) {
            key[0] ^= 3;
        }
        return key;
    }

    private static String unscramble(char[] code) {
        int codeLen = code.length;
        for (int i = 0; codeLen > i; i++) {
            int keyChar;
            switch (i % 5) {
                case 0:
                    keyChar = 63;
                    break;
                case 1:
                    keyChar = 122;
                    break;
                case 2:
                    keyChar = 40;
                    break;
                case 3:
                    keyChar = 83;
                    break;
                default:
                    keyChar = 3;
                    break;
            }
            char o = code[i];
            code[i] = (char) (o ^ keyChar);
        }
        return new String(code).intern();
    }

}
