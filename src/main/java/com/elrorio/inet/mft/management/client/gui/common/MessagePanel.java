package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JLabel;

public class MessagePanel extends StandardPanel {

    private static final String singleFormat = xorDecode(toXorChars(""));
    private static final String pairFormat = xorDecode(toXorChars(""));

    private final JLabel messageLabel;

    public MessagePanel() {
        messageLabel = new JLabel();
        initLayout();
    }

    public MessagePanel(String name, String description) {
        this();
        setMessage(name, description);
    }

    public MessagePanel(String description) {
        this();
        setMessage(description);
    }

    public void setMessage(String name, String description) {
        messageLabel.setText(String.format(pairFormat, name, description));
    }

    public void setMessage(String description) {
        messageLabel.setText(String.format(singleFormat, description));
    }

    private void initLayout() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 12, 12));
        add(messageLabel);
        setBackground(Color.WHITE);
        setBorder(new ButtomEtchedBorder());
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) (37 + 5);
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int s = chars.length;
        for (int i = 0; s > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= (char) 88;
                    break;
                case 1:
                    chars[i] ^= (char) 106;
                    break;
                case 2:
                    chars[i] ^= (char) 30;
                    break;
                case 3:
                    chars[i] ^= (char) 38;
                    break;
                default:
                    chars[i] ^= (char) (37 + 5);
                    break;
            }
        }

        return new String(chars).intern();
    }

    public static int count;
}
