package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class AcknowledgedNotifier {

    private static final String[] strings = {
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars(""))
    };

    private final Component parent;
    private final Resources resources;

    public AcknowledgedNotifier(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[2]);
    }

    public void showMessageThen(CompletionListener completionListener) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[0]),
                resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        completionListener.onAcknowledged(this);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 15;
        }
        return chars;
    }

    // XOR with a repeating five-value key
    private static String decrypt(char[] dc) {
        int dl = dc.length;
        for (int i = 0; i < dl; i++) {
            dc[i] ^= i % 5 == 0 ? 47 :
                    i % 5 == 1 ? 94 :
                            i % 5 == 2 ? 46 :
                                    i % 5 == 3 ? 37 :
                                            15;
        }
        return new String(dc).intern();
    }

}
