package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;

import javax.swing.JLabel;

/**
 * A label whose text combines two values with fixed text fragments.
 */
public class StyledLabel extends JLabel {
    private static final String[] parts = {xor(""), xor(""), xor("")};

    public StyledLabel() {
    }

    public StyledLabel(String header, String body) {
        setFormattedText(header, body);
    }

    public void setFormattedText(String header, String body) {
        Assert.notNull(header);
        Assert.notNull(body);
        super.setText(parts[2] + header + parts[1] + body + parts[0]);
    }

    private static String xor(final String encryptedPart) {
        char[] chars = encryptedPart.toCharArray();
        for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            int key;
            switch (charIndex % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[charIndex] = (char) (chars[charIndex] ^ key);
        }
        return new String(chars).intern();
    }
}
