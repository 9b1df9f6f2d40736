package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class NewActionMessageController {

    private final Component parent;
    private final Resources resources;

    public NewActionMessageController(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[0]);
    }

    public void showInputError(Listener owner, String message) {
        JOptionPane.showMessageDialog(parent,
                resources.getString(strings[1], message),
                resources.getString(strings[2]),
                JOptionPane.ERROR_MESSAGE);
        owner.onInputErrorShown(this);
    }

    //--------------------------------------------------------------------------------------------
    // Listener interface
    //--------------------------------------------------------------------------------------------

    public interface Listener {

        void onInputErrorShown(NewActionMessageController owner);
    }

    private final static String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    private static char[] prepare(String badly) {
        char[] letters = badly.toCharArray();
        if (letters.length < 2) {
            letters[0] ^= 0x61;
        }
        return letters;
    }

    private static String decode(char[] letters) {
        int i = 0;
        int l = letters.length;
        char[] c = letters;
        for (; l > i; ++i)
            c[i] = (char) (c[i] ^ (
                    i % 5 == 0 ? 0x34 :
                            i % 5 == 1 ? 0x04 :
                                    i % 5 == 2 ? 0x56 :
                                            i % 5 == 3 ? 0x65 : 0x61));
        return new String(c).intern();
    }
}
