package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class RefreshAction3 extends ContextAction {

    private static final String[] labels =
            new String[]{unmask(toMaskedCharArray("")), unmask(toMaskedCharArray(""))};

    private final LogServicesPanel target;

    public RefreshAction3(EventContext ctx, LogServicesPanel target) {
        super(ctx, labels[1], labels[0]);
        Assert.notNull(target);
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        target.revertChanges();
    }

    // String constant decoding

    private static char[] toMaskedCharArray(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) {
            cc[0] ^= 0x51;
        }
        return cc;
    }

    private static String unmask(char[] value) {
        for (int i = 0, len = value.length; i < len; i++) {
            int key = 0x51;
            switch (i % 5) {
                case 0:
                    key = 0x60;
                    break;
                case 1:
                    key = 0x49;
                    break;
                case 2:
                    key = 0x25;
                    break;
                case 3:
                    key = 0x2f;
                    break;
            }
            value[i] = (char) (value[i] ^ key);
        }
        return new String(value).intern();
    }

}
