package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ConfirmDialog {

    private final Component parent;
    private final Resources resources;

    private static final String[] STRINGS = {decodeString(decodeChars("")),
                                             decodeString(decodeChars("")),
                                             decodeString(decodeChars(""))};
    public ConfirmDialog(Component parent) {
        this.parent = parent;
        resources = new Resources(STRINGS[2]);
    }

    public void confirm(ConfirmDialogListener listener, String domainName) {
        int response = JOptionPane.showConfirmDialog(parent,
                                                     resources.getString(STRINGS[1], domainName),
                                                     resources.getString(STRINGS[0]),
                                                     JOptionPane.YES_NO_OPTION);
        if (response == JOptionPane.YES_OPTION) {
            listener.onConfirmed(this, domainName);
            if (!DomainPanel.DEBUG_FLAG)
                return;
        }

        listener.onDeclined(this);
    }


    private static char[] decodeChars(String const_str) {
        char chars[] = const_str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x33;

        return chars;
    }

    private static String decodeString(char chars[]) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }
}
