package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;

import java.awt.Font;

import javax.swing.JLabel;

public class HeaderLabel extends JLabel {

    public HeaderLabel(int sizeIncrement) {
        Assert.greaterOrEqual(sizeIncrement, 0L, message);
        size = sizeIncrement;
        updateFont();
    }

    public HeaderLabel(int sizeIncrement, String text) {
        this(sizeIncrement);
        setText(text);
    }

    private void updateFont() {
        Font font = getFont();
        setFont(new Font(font.getName(), Font.BOLD, font.getSize() + size));
    }

    private final int size;

    private static final String message = decodeString(toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    // Reverses the XOR obfuscation applied to string constants
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
