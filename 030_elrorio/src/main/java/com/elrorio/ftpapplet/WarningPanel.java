package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.Font;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class WarningPanel extends JPanel {

    private static final String warningText =
            decode("");

    public WarningPanel(
            FtpAppletController controller) {
        setLayout(new FlowLayout(FlowLayout.CENTER));;
        setBackground(controller.getPanelBackground());
        JLabel warningLbl = new JLabel(warningText);
        warningLbl.setForeground(Color.RED);
        Font f = warningLbl.getFont().deriveFont(Font.BOLD);
        warningLbl.setFont(f);
        add(warningLbl);
    }

    // Reverses the XOR encoding applied to the string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
