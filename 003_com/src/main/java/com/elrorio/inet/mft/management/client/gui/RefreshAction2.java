package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class RefreshAction2 extends ContextAction {

    private static final String[] strings =
            {
                    decode(decodeChars("")), decode(decodeChars(""))
            };
    private final ServiceController controller;

    public RefreshAction2(EventContext context, ServiceController controller) {
        super(context, strings[0], strings[1]);
        Assert.notNull(controller);
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        controller.refresh();
    }

    private static char[] decodeChars(String text) {
        char[] c = text.toCharArray();
        if (c.length < 2) {
            c[0] ^= 126;
        }

        return c;
    }

    // XOR-decodes an entry of the string table
    private static String decode(char[] value) {
        final int M = value.length;
        for (int i = 0; M > i; i++) {
            value[i] ^= mask(i % 5);
        }

        return new String(value).intern();
    }

    private static char mask(int i) {
        switch (i) {
            case 0:
                return 35;
            case 1:
                return 67;
            case 2:
                return 89;
            case 3:
                return 27;
            default:
                return 126;
        }
    }
}
