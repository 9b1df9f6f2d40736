package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialogs {
    private final Component parent;
    private final Resources resources;

    public MessageDialogs(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[0]);
    }

    public void showImportError(DialogCloseListener2 listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[3]),
                resources.getString(strings[2]), JOptionPane.ERROR_MESSAGE);
        listener.close();
    }

    public void showExportError(DialogCloseListener2 listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[1]),
                resources.getString(strings[2]), JOptionPane.ERROR_MESSAGE);
        listener.close();
    }

    private static final String[] strings = new String[]{
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) cs[0] = (char) (cs[0] ^ 48);
        return cs;
    }

    private static String decrypt(char[] cs) {
        for (int i = 0; cs.length > i; i++) cs[i] = (char) (cs[i] ^
                (i % 5 == 0 ? 10 : (i % 5 == 1 ? 73 : (i % 5 == 2 ? 124 : (i % 5 == 3 ? 127 : 48)))));
        return new String(cs).intern();
    }
}
