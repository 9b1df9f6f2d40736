package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.util.TaggedProperties;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class LanguageCellRenderer extends DefaultListCellRenderer {
    private static final String defaultLocaleText = unmask(toMaskedChars(""));

    private final String defaultLocale = defaultLocaleText;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,boolean  isSelected, boolean cellHasFocus) {
        Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof TaggedProperties) {
            setText(getName((TaggedProperties) value));
            setIcon(null);
        }
        return component;
    }

    private String getName(TaggedProperties value) {

        return isDefault(value) ? defaultLocale : value.getDisplayName().length() != 0 ? value.getDisplayName() :
                                                  value.getTag();
    }

    private boolean isDefault(TaggedProperties value) {
        return "".equals(value.getTag());
    }

    // Splits the encoded constant into its characters, adjusting single-character values.
    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    // XOR-decodes an encoded constant with a repeating five-value key.
    private static String unmask(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
