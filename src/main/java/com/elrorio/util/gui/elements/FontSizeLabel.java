package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * A bold label whose font size is enlarged by a fixed offset.
 */
public class FontSizeLabel extends JLabel {
    private final int sizeOffset;
    private static final String message = xor("");

    public FontSizeLabel(int sizeOffset) {
        Assert.greaterOrEqual(sizeOffset, 0L, message);
        this.sizeOffset = sizeOffset;
        applyFont();
    }

    public FontSizeLabel(int sizeOffset, String text) {
        this(sizeOffset);
        setText(text);
    }

    private void applyFont() {
        Font currentFont = getFont();
        setFont(new Font(currentFont.getName(), Font.BOLD, currentFont.getSize() + sizeOffset));
    }

    private static String xor(final String encryptedPart) {
        char[] chars = encryptedPart.toCharArray();
        for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            int key;
            switch (charIndex % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[charIndex] = (char) (chars[charIndex] ^ key);
        }
        return new String(chars).intern();
    }
}
