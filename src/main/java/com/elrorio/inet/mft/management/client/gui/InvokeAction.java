package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class InvokeAction extends ContextAction {
    private static final String[] labelKeys = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};
    private final DomainServicesPanel target;

    public InvokeAction(EventContext eventContext, DomainServicesPanel target) {
        super(eventContext, labelKeys[0], labelKeys[1]);
        Assert.notNull(target);
        this.target = target;
    }

    public void actionPerformed(ActionEvent event) {
        target.refreshControls();
    }

    // XOR-decodes a string constant
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> (char) 35;
                case 1 -> (char) 52;
                case 2 -> (char) 97;
                case 3 -> (char) 30;
                default -> (char) 33;
            };
        }
        return new String(chars).intern();
    }
}
