package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.util.TaggedProperties;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class LanguageCellRenderer extends DefaultListCellRenderer {

    /**
     * {@inheritDoc}
     * @see javax.swing.DefaultListCellRenderer
     * @see javax.swing.ListCellRenderer
     */
    @Override
    public Component getListCellRendererComponent(JList jList, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component component = super.getListCellRendererComponent(jList, value, index, isSelected, cellHasFocus);
        if (value instanceof TaggedProperties) {
            setText(getName((TaggedProperties) value));
            setIcon(null);
        }
        return component;
    }

    private String getName(TaggedProperties properties) {
        return isDefault(properties) ? defaultLocale : properties.getDisplayName().length() != 0 ? properties.getDisplayName() : properties.getTag();
    }

    private boolean isDefault(TaggedProperties properties) {
        return "".equals(properties.getTag());
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private final String defaultLocale = defaultLocaleLabel;

    private static final String defaultLocaleLabel = decode(prepare(""));
}
