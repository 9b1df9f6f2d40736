package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class DialogCloseAction extends ContextAction {

    private final DomainTab owner;
    private static final String[] labels = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public DialogCloseAction(EventContext context, DomainTab owner) {
        super(context, labels[1], labels[0]);
        Assert.notNull(owner);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.loadServiceDescriptor();
    }

    // XOR-decodes an obfuscated string literal
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, count = chars.length; i < count; i++) {
            char value = chars[i];
            switch (i % 5) {
                default:
                    value = (char) (value ^ 0xc);
                    break;
                case 1:
                    value = (char) (value ^ 0x1c);
                    break;
                case 2:
                    value = (char) (value ^ 0x22);
                    break;
                case 3:
                    value = (char) (value ^ 0x1c);
                    break;
                case 0:
                    value = (char) (value ^ 0x5b);
                    break;
            }
            chars[i] = value;
        }
        return new String(chars).intern();
    }
}
