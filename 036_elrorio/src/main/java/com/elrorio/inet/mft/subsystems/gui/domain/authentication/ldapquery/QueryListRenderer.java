package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldapquery;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class QueryListRenderer extends DefaultListCellRenderer {

    private static final String KEY_PREFIX;

    static {
        KEY_PREFIX = decode("");
    }

    final LdapQueryPanel owner;

    QueryListRenderer(LdapQueryPanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel renderer = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        renderer.setIcon(null);
        renderer.setText(owner.bundle.getString(KEY_PREFIX + value));
        return renderer;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 1;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
