package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class RunAction extends ContextAction {

    public RunAction(EventContext context, DomainPanel3 handler) {
        super(context, labels[0], labels[1]);
        Assert.notNull(handler);
        this.handler = handler;
    }

    public void actionPerformed(ActionEvent e) {
        handler.restoreDescription();
    }

    private final DomainPanel3 handler;
    private static final String[] labels = {fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};


    private static char[] toXorChars(String data) {
        char[] cs = data.toCharArray();
        if (cs.length < 2)
            cs[0] = (char)(0x00000065 ^ cs[0]);
        return cs;
    }

    // Decodes an obfuscated string constant.
    private static String fromXorChars(char[] data) {
        int n = data.length;
        char[] cs = data;
        for (int i = 0; n > i; ++i) {
            cs[i] = (char)(cs[i] ^ ((i % 5) == 0 ? 86 : ((i % 5) == 1 ? 90 : ((i % 5) == 2 ? 19 : ((i % 5) == 3 ? 4 : 101)))));
        }
        return new String(cs).intern();
    }
}
