package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class DelegateAction extends ContextAction {

    private static final String[] labels = new String[]{
        /* 0 */ decryptString(toXorChars("")),
        /* 1 */ decryptString(toXorChars(""))
    };

    private final DomainLogPanel target;

    public DelegateAction(EventContext eventContext, DomainLogPanel target) {
        super(eventContext, labels[0], labels[1]);
        Assert.notNull(target);
        this.target = target;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        target.revert();
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x50);
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decryptString(final char[] buf) {
        for (int i = 0, n = buf.length; i < n; i++) {
            char c = buf[i];
            int key = 0x50;
            switch (i % 5) {
            case 0: key = 0x27; break;
            case 1: key = 0x7E; break;
            case 2: key = 0x5F; break;
            case 3: key = 0x52; break;
            }
            buf[i] = (char) (c ^ key);
        }
        return new String(buf).intern();
    }
}
