package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class RunTaskAction extends ContextAction {

    private final DomainServicePanel2 target;
    private static final String[] labels = new String[] {
            decryptString(toCharBuffer("")),
            decryptString(toCharBuffer("")),
    };

    public RunTaskAction(EventContext context, DomainServicePanel2 target) {
        super(context, labels[0], labels[1]);
        Assert.notNull(target);
        this.target = target;
    }

    public void actionPerformed(ActionEvent evt) {
        target.loadService();
    }

    private static char[] toCharBuffer(String s) {
        char[] buff = s.toCharArray();
        if (buff.length < 2) {
            buff[0] = (char) (buff[0] ^ 64);
        }
        return buff;
    }

    // Decodes an obfuscated string constant.
    private static String decryptString(char[] buff) {
        int len, pos;
        for (len = buff.length, pos = 0; pos < len; pos++) {
            buff[pos] = (char) (buff[pos] ^ (
                    (pos % 5 == 0) ? 35 :
                            (pos % 5 == 1) ? 106 :
                                    (pos % 5 == 2) ? 87 :
                                            (pos % 5 == 3) ? 9 :
                                                    64));
        }
        return new String(buff).intern();
    }
}
