package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class EditActionMessageController {

    private final Component parent;
    private final Resources resources;

    public EditActionMessageController(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[0]);
    }

    public void showInputError(Listener listener, String eventName) {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString(strings[1], eventName),
            resources.getString(strings[2]),
            JOptionPane.ERROR_MESSAGE
        );
        listener.onInputErrorShown(this);
    }

    public static interface Listener {
        void onInputErrorShown(EditActionMessageController controller);
    }

    // private statics

    private static final String[] strings;
    
    static {
        strings = new String[]{
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
        };
    }
    
    private static char[] prepareChars(String string) {
        char[] c = string.toCharArray();
        if (c.length < 2) {
            c[0] = (char)(15 ^ c[0]);
        }
        return c;
    }
    
    // XOR-decodes a string table entry with a repeating five-value key
    private static String decodeString(char[] c) {
        for (int n0 = 0; n0 < c.length; n0++) {
            int n4;
            switch (n0 % 5) {
                case 0: {
                    n4 = 120; break;
                }
                case 1: {
                    n4 = 38; break;
                }
                case 2: {
                    n4 = 28; break;
                }
                case 3: {
                    n4 = 73; break;
                }
                default: {
                    n4 = 15;
                }
            }
            c[n0] = (char)(c[n0] ^ n4);
        }
        return new String(c).intern();
    }
}
