package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class KeyConfirmationDialog {
    private final Component parentComponent;
    private final Localizer messages;
    private static final String[] STRINGS = {decode(""), decode(""), decode("")};

    public KeyConfirmationDialog(Component parentComponent) {
        this.parentComponent = parentComponent;
        this.messages = new Localizer(STRINGS[2]);
    }

    public void confirmKeyAction(KeyActionTarget target, String keyName) {
        if (JOptionPane.showConfirmDialog(this.parentComponent, this.messages.format(STRINGS[1], keyName), this.messages.getString(STRINGS[0]), 0) == 0) {
            target.performKeyAction(keyName);
            if (KeyManagerSettings.flag == 0) return;
        }
        target.cancel();
    }

    public void confirmKeyRemoval(KeyActionTarget target, String keyName) {
        if (JOptionPane.showConfirmDialog(this.parentComponent, this.messages.format(STRINGS[1], keyName), this.messages.getString(STRINGS[0]), 0) == 0) {
            target.removeKey(keyName);
            if (KeyManagerSettings.flag == 0) return;
        }
        target.cancel();
    }

    // Reverses the XOR mask applied to the stored string literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 53;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
