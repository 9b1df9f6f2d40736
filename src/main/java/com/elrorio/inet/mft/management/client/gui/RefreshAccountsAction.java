package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class RefreshAccountsAction extends ContextAction {

    private static final String[] lookupKeys = {decode(prepare("")), decode(prepare(""))};

    private final AccountsPanel owner;

    public RefreshAccountsAction(EventContext context, AccountsPanel owner) {
        super(context, lookupKeys[1], lookupKeys[0]);
        Assert.notNull(owner);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.refresh();
    }

    // Removes the XOR mask from a string constant.
    private static String decode(char[] value) {
        final int length = value.length;
        final char[] chars = value;
        for (int i = 0, len = length; i < len; i++) {
            chars[i] ^= (i % 5 == 0 ? 79 : (i % 5 == 1 ? 35 : ((i % 5 == 2 ? 75 : (i % 5 == 3 ? 26 : 19)))));
        }
        return new String(chars).intern();
    }

    private static char[] prepare(String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 19;
        }
        return chars;
    }

}
