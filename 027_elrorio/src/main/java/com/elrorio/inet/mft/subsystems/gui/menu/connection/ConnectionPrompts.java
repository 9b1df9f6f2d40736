package com.elrorio.inet.mft.subsystems.gui.menu.connection;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ConnectionPrompts {


    private final Component parent;
    private final Resources resources;
    private static final String[] encodedStrings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    public ConnectionPrompts(Component parent) {
        this.parent = parent;
        resources = new Resources(encodedStrings[4]);
    }

    public void confirmAndNotify(ConnectionChoiceListener listener) {
        int confirm = JOptionPane.showConfirmDialog(
                parent,
                resources.getString(encodedStrings[0]),
                resources.getString(encodedStrings[1]),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.ERROR_MESSAGE
        );
        if (confirm == 0) {
            listener.onConfirmed(this);
            if (!ConnectionDialog.modeFlag) {
                return;
            }
        }
        listener.onDeclined(this);
    }

    public void showNotice() {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(encodedStrings[8]),
                resources.getString(encodedStrings[7]),
                JOptionPane.OK_OPTION
        );
    }

    public void showWarning() {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(encodedStrings[3]),
                resources.getString(encodedStrings[2]),
                JOptionPane.OK_OPTION
        );
    }

    public void reportFailure(ConnectionChoiceListener listener) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(encodedStrings[5]),
                resources.getString(encodedStrings[6]),
                JOptionPane.OK_OPTION
        );
        listener.onFailureShown(this);
    }

    private static char[] xorChars(final String string) {
        final char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x7c;
        }
        return charArray;
    }

    // XORs each character with a key cycling over five values
    private static String decodeString(final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int n;
            switch (i % 5) {
                case 0:
                    n = 100;
                    break;
                case 1:
                    n = 126;
                    break;
                case 2:
                    n = 56;
                    break;
                case 3:
                    n = 58;
                    break;
                default:
                    n = 124;
                    break;
            }
            array[i] = (char) (array[i] ^ n);
        }
        return new String(array).intern();
    }
}
