package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDisplay {

    private final Component parent;
    private final Resources resources;

    public MessageDisplay(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[2]);
    }

    public void showMessage(MessageListener listener) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(strings[1]),
                resources.getString(strings[0]),
                JOptionPane.ERROR_MESSAGE
        );
        listener.messageShown();
    }

    private static final String[] strings = {
        xorDecode(xorPrepare("")),
        xorDecode(xorPrepare("")),
        xorDecode(xorPrepare(""))
    };

    private static char[] xorPrepare(String string) {
        final int length = 2;
        char[] chars = string.toCharArray();
        if (chars.length < length)
            chars[0] ^= 'r';
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i=0; i < chars.length; i++)
            chars[i] ^= "`\u0003-or".charAt(i % 5);
        return new String(chars).intern();
    }
}
