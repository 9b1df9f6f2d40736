package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class RefreshAction extends ContextAction {

    private final DomainDescriptorPanel panel;

    private static final String[] labels = new String[] {
        decode(decodeChars("")),
        decode(decodeChars(""))
    };

    public RefreshAction(EventContext context, DomainDescriptorPanel panel) {
        super(context, labels[1], labels[0]);
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        panel.discardChanges2();
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }
    
    private static String decode(final char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 83; break;
                case 1: key = 45; break;
                case 2: key = 121; break;
                case 3: key = 93; break;
                default: key = 108; break;
            }
            xorChars[i] ^= key;
        }
        return new String(xorChars).intern();
    }

}
