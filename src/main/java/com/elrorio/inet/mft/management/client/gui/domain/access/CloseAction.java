package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class CloseAction extends ContextAction {

    private final IPAccessPanel panel;
    private static final String[] labels = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };


    public CloseAction(EventContext context, IPAccessPanel panel) {
        super(context, labels[1], labels[0]);
        Assert.notNull(panel);
        this.panel = panel;
    }


    public void actionPerformed(ActionEvent e) {
        panel.pushRulesToTable();
    }


    // XOR decoding of the obfuscated string constants
    private static char[] toXorChars(String s) {
        char[] encodedChars = s.toCharArray();
        if (encodedChars.length < 2)
            encodedChars[0] ^= 0x1f;
        return encodedChars;
    }


    private static String decodeString(char[] encodedChars) {
        for (int i = 0, length = encodedChars.length; i < length; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 18;
                    break;
                case 1:
                    xor = 53;
                    break;
                case 2:
                    xor = 67;
                    break;
                case 3:
                    xor = 69;
                    break;
                case 4:
                    xor = 31;
                    break;
            }
            encodedChars[i] ^= xor;
        }
        return new String(encodedChars).intern();
    }

}
