package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;

import javax.swing.JLabel;

public class ContentLabel extends JLabel {

    public ContentLabel() {
        super();
    }

    public ContentLabel(String preTag, String postTag) {
        setText(preTag, postTag);
    }

    public void setText(String preTag, String postTag) {
        Assert.notNull(preTag);
        Assert.notNull(postTag);
        super.setText(markup[2] + preTag + markup[0] + postTag + markup[1]);
    }

    private static final String[] markup = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    // Reverses the XOR obfuscation applied to string constants
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
