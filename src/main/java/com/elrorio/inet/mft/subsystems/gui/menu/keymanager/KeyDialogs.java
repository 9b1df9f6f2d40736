package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class KeyDialogs {

    private final Component parent;
    private final Resources resources;

    public KeyDialogs(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[2]);
    }

    public void confirmAction(ProgressListener3 listener, String action) {
        int n = JOptionPane.showConfirmDialog(parent,
                resources.getString(strings[4], action),
                resources.getString(strings[3]),
                JOptionPane.YES_NO_OPTION);
        boolean flag = KeyManagerPanel.singleItemMode;
        if (n == JOptionPane.YES_OPTION) {
            listener.showMessage(action);
            if (!flag) {
                return;
            }
        }

        listener.onStart();
    }

    public void notifyResult(ProgressListener3 listener, String result) {
        JOptionPane.showMessageDialog(parent,
                resources.getString(strings[1], result),
                resources.getString(strings[0]),
                JOptionPane.ERROR_MESSAGE);
        listener.onFinish();
    }
    private static final String[] strings = {
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")),
            xorString(xorChars("")) };

    private static char[] xorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x48;
        }
        return c;
    }

    private static String xorString(char[] c) {
        int length = c.length;
        for (int i = 0; length>i; i++) {
            c[i] ^= (char) ((i % 5 == 0 ? 'L'
                    : i % 5 == 1 ? 11 
                            : i % 5 == 2 ? '$' 
                                    : i % 5 == 3 ? 19
                                            : 72));
        }
        return (new String(c)).intern();
    }
}
