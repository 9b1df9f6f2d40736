package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.util.TaggedProperties;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class LanguageCellRenderer extends DefaultListCellRenderer {
    private static final String defaultLocaleText = decode(xorChars(""));

    private final String defaultLocale = defaultLocaleText;


    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value instanceof TaggedProperties) {
            TaggedProperties properties = (TaggedProperties) value;
            setText(getName(properties));
            setIcon(null);
        }
        return c;
    }

    private String getName(TaggedProperties language) {
        return isDefault(language) ? defaultLocale :
                language.getDisplayName().length() != 0 ? language.getDisplayName() :
                        language.getTag();
    }

    private boolean isDefault(TaggedProperties language) {
        return "".equals(language.getTag());
    }

    // A single-character string gets an extra XOR with the key.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    // XORs every character with a five-value cycling key.
    private static String decode(char[] xorChars) {
        int length = xorChars.length;
        char[] clearChars = xorChars;
        for (int i = 0, xorCharsLength = length; i < xorCharsLength; i++) {
            switch (i % 5) {
                case 0:
                    clearChars[i] = (char) ((int) clearChars[i] ^ 'v');
                    break;
                case 1:
                    clearChars[i] = (char) ((int) clearChars[i] ^ 'A');
                    break;
                case 2:
                    clearChars[i] = (char) ((int) clearChars[i] ^ 'l');
                    break;
                case 3:
                    clearChars[i] = (char) ((int) clearChars[i] ^ '\r');
                    break;
                case 4:
                default:
                    clearChars[i] = (char) ((int) clearChars[i] ^ 'y');
                    break;
            }
        }
        return new String(clearChars).intern();
    }
}
