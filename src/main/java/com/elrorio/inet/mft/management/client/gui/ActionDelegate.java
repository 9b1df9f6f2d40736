package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class ActionDelegate extends ContextAction {

    private final DomainAuthenticationPanel delegate;
    private static final String[] keys;

    static {
        keys = new String[] {
                decode(decodeChars("")),
                decode(decodeChars(""))
        };
    }

    public ActionDelegate(EventContext context, DomainAuthenticationPanel delegate) {
        super(context, keys[1], keys[0]);
        Assert.notNull(delegate);
        this.delegate = delegate;
    }

    public void actionPerformed(ActionEvent e) {
        delegate.restoreDescriptor();
    }

    private static char[] decodeChars(String value) {
        char[] data = value.toCharArray();
        if ( data.length < 2 ) {
            data[0] ^= 52;
        }
        return data;
    }

    private static String decode(char[] data) {
        int length = data.length;
        for (int index = 0; length > index; index++) {
            char current = data[index];
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 61;
                    break;
                default:
                    mask = 52;
            }
            data[index] = (char) (current ^ mask);
        }
        return new String(data).intern();
    }
}
