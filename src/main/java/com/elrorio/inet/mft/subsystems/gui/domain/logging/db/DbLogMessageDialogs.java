package com.elrorio.inet.mft.subsystems.gui.domain.logging.db;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DbLogMessageDialogs {
    
    private final Component owner;
    private final Resources resources;
    
    private static final String[] lookupStrings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    public DbLogMessageDialogs(Component owner) {
        this.owner = owner;
        this.resources = new Resources(lookupStrings[2]);
    }
    
    public void showSavedMessage(DbLogDialogCallback callback) {
        JOptionPane.showMessageDialog(owner,
                resources.getString(lookupStrings[5]),
                resources.getString(lookupStrings[4]),
                JOptionPane.ERROR_MESSAGE
        );
        callback.onCancel();
    }

    public void showNotice(DbLogDialogCallback callback) {
        JOptionPane.showMessageDialog(owner,
                resources.getString(lookupStrings[3]),
                resources.getString(lookupStrings[4]),
                JOptionPane.ERROR_MESSAGE
        );
        callback.onCancel();
    }

    public void showWarning(DbLogDialogCallback callback) {
        JOptionPane.showMessageDialog(owner,
                resources.getString(lookupStrings[0]),
                resources.getString(lookupStrings[1]),
                JOptionPane.INFORMATION_MESSAGE
        );
        callback.onCancel();
    }
    
    private static char[] decodeChars(String text) {
        char chars[] = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }
    private static String decodeString(char chars[]) {
        int size = chars.length;
        char chars2[] = chars;
        for (int i = 0; size > i; ++i) {
            char ch = chars2[i];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 1;
                    break;
                }
                case 1: {
                    key = 70;
                    break;
                }
                case 2: {
                    key = 100;
                    break;
                }
                case 3: {
                    key = 108;
                    break;
                }
                default: {
                    key = 56;
                }
            }
            chars2[i] = (char)(ch ^ key);
        }
        return new String(chars2).intern();
    }
}
