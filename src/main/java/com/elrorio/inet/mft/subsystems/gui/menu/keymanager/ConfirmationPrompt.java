package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.Component;
import java.io.File;

import javax.swing.JOptionPane;

import com.elrorio.util.Localizer;

public class ConfirmationPrompt {
    private final Component parent;
    private final Localizer messages;
    private File selectedFile;
    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    public ConfirmationPrompt(Component parent) {
        this.parent = parent;
        messages = new Localizer(STRINGS[0]);
    }

    public void confirm(ConfirmationCallback callback) {
        int result = JOptionPane.showConfirmDialog(parent, messages.getString(STRINGS[1]), messages.getString(STRINGS[2]), JOptionPane.YES_NO_OPTION);

        if (result == JOptionPane.YES_OPTION) {
            callback.confirmed();
        } else {
            callback.rejected();
        }
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 29;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
