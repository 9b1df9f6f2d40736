package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.managedtransfer.LogSearch;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class LogSearchDialogs {

    private final Component parent;
    private final Resources resources;

    private static final String[] strings = {
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars(""))
    };

    public LogSearchDialogs(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[2]);
    }

    public void showError(LogSearchCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[4]), resources.getString(strings[3]), JOptionPane.ERROR_MESSAGE);
        callback.onErrorShown();
    }

    public void confirmDelete(LogSearchCallback callback, LogSearch search) {
        if (JOptionPane.showConfirmDialog(parent, resources.getString(strings[0], search.getName()), resources.getString(strings[1]), JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
            callback.onConfirmed(search);
            if (!CardSelectorPanel.controlFlag) {
                return;
            }
        }
        callback.onCancelled();
    }

    // Decodes the obfuscated string constants.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
