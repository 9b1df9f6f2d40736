package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class OptionNotifier {

    private final Component parent;
    private final Resources resources;

    private static final String[] strings = new String[]{decodeString(OptionNotifier.toXorChars("")), decodeString(OptionNotifier.toXorChars("")), decodeString(OptionNotifier.toXorChars("")),
            decodeString(OptionNotifier.toXorChars(""))};

    public OptionNotifier(Component parent) {
        this.parent = parent;
        resources = new Resources(OptionNotifier.strings[3]);
    }

    public void notifyWarning(ExportCallback2 callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(OptionNotifier.strings[2]), resources.getString(OptionNotifier.strings[0]),
                JOptionPane.ERROR_MESSAGE);
        callback.onAction();
    }

    public void notifyWarningWithDetail(ExportCallback2 callback, String detail) {
        JOptionPane.showMessageDialog(parent, resources.getString(OptionNotifier.strings[1], detail), resources.getString(OptionNotifier.strings[0]),
                JOptionPane.ERROR_MESSAGE);
        callback.onAction();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x3f);
        }
        return chars;
    }

    // Decodes the obfuscated string constants with a rotating XOR key.
    private static String decodeString(char[] chars) {
        char[] obfuscatedString = chars;
        for (int i = 0, length = obfuscatedString.length; i < length; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (obfuscatedString[i] ^ 0x1d);
                    break;
                }
                case 1: {
                    chars[i] = (char) (obfuscatedString[i] ^ 0x01);
                    break;
                }
                case 2: {
                    chars[i] = (char) (obfuscatedString[i] ^ 0x1e);
                    break;
                }
                case 3: {
                    chars[i] = (char) (obfuscatedString[i] ^ 0x73);
                    break;
                }
                default: {
                    chars[i] = (char) (obfuscatedString[i] ^ 0x3f);
                    break;
                }
            }
        }
        return new String(obfuscatedString).intern();
    }
}
