package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.util.TaggedProperties;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class LanguageCellRenderer extends DefaultListCellRenderer {

    private final String defaultLocale = defaultLocaleKey;

    private static final String defaultLocaleKey = xorDecode(xorChars(""));

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof TaggedProperties) {
            setText(getName((TaggedProperties) value));
            setIcon(null);
        }
        return result;
    }

    private String getName(TaggedProperties keys) {
        return isDefault(keys) ? defaultLocale : keys.getDisplayName().length() != 0 ? keys.getDisplayName() : keys.getTag();
    }

    private boolean isDefault(TaggedProperties keys) {
        return "".equals(keys.getTag());
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\'');
        }
        return chars;
    }

    // Decodes an obfuscated string by XOR with a rotating five-char key
    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ "p\u0011_\u0003'".charAt(i % 5));
        }
        return new String(chars).intern();
    }
}
